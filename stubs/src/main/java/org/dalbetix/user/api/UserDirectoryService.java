/*
 * Stands in for the platform's API: finds users and tells who the current user is.
 */
package org.dalbetix.user.api;

public interface UserDirectoryService
{
	public User getCurrentUser();

	public User getUser(String id) throws UserNotDefinedException;
}
