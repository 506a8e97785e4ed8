/*
 * Stands in for the platform's API: tells whether the current user holds a function on a
 * reference.
 */
package org.dalbetix.authz.api;

public interface SecurityService
{
	public boolean unlock(String function, String reference);
}
