/*
 * Stands in for the platform's API: no user has this id.
 */
package org.dalbetix.user.api;

public class UserNotDefinedException extends Exception
{
	public UserNotDefinedException(String id)
	{
		super(id);
	}
}
