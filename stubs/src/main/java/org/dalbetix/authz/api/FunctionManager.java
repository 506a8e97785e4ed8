/*
 * Stands in for the platform's API: the functions (permissions) that roles can be granted.
 */
package org.dalbetix.authz.api;

public interface FunctionManager
{
	public void registerFunction(String function);
}
