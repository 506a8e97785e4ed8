/*
 * Stands in for the platform's API: an authorization group id that cannot be used.
 */
package org.dalbetix.authz.api;

public class GroupIdInvalidException extends Exception
{
	public GroupIdInvalidException(String id)
	{
		super(id);
	}
}
