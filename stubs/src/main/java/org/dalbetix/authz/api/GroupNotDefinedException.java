/*
 * Stands in for the platform's API: no authorization group has this id.
 */
package org.dalbetix.authz.api;

public class GroupNotDefinedException extends Exception
{
	public GroupNotDefinedException(String id)
	{
		super(id);
	}
}
