/*
 * Stands in for the platform's API: a role of an authorization group.
 */
package org.dalbetix.authz.api;

public interface Role
{
	public String getId();
}
