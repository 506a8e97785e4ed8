/*
 * Stands in for the platform's API: an authorization group with this id exists already.
 */
package org.dalbetix.authz.api;

public class GroupAlreadyDefinedException extends Exception
{
	public GroupAlreadyDefinedException(String id)
	{
		super(id);
	}
}
