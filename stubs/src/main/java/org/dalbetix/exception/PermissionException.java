/*
 * Stands in for the platform's API: a user does not hold a function (lock) on a resource.
 */
package org.dalbetix.exception;

public class PermissionException extends Exception
{
	public PermissionException(String user, String lock, String resource)
	{
		super(user + " may not " + lock + " " + resource);
	}
}
