/*
 * Stands in for the platform's API: the current user may not change an authorization group.
 */
package org.dalbetix.authz.api;

public class AuthzPermissionException extends Exception
{
	public AuthzPermissionException(String id)
	{
		super(id);
	}
}
