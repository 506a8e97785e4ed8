/*
 * Stands in for the platform's API: a user, with an internal id and the eid that the user signs in
 * with.
 */
package org.dalbetix.user.api;

public interface User
{
	public String getEid();

	public String getFirstName();

	public String getId();

	public String getLastName();
}
