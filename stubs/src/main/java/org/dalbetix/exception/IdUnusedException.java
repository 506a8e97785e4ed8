/*
 * Stands in for the platform's API: nothing has the id asked for.
 */
package org.dalbetix.exception;

public class IdUnusedException extends Exception
{
	public IdUnusedException(String id)
	{
		super(id);
	}
}
