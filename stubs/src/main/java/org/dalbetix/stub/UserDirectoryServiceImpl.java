/*
 * Stands in for the platform's user directory: the users of the data file, and the current user
 * of the request, who is an anonymous user with an empty id when the request names none.
 */
package org.dalbetix.stub;

import org.dalbetix.user.api.User;
import org.dalbetix.user.api.UserDirectoryService;
import org.dalbetix.user.api.UserNotDefinedException;

public class UserDirectoryServiceImpl implements UserDirectoryService
{
	protected static final User ANONYMOUS = new UserImpl("", "", "", "");

	protected PlatformData data;

	public UserDirectoryServiceImpl(PlatformData data)
	{
		this.data = data;
	}

	public User getCurrentUser()
	{
		User user = data.users.get(CurrentRequest.getUserId());
		return user == null ? ANONYMOUS : user;
	}

	public User getUser(String id) throws UserNotDefinedException
	{
		User user = data.users.get(id);
		if (user == null)
		{
			throw new UserNotDefinedException(id);
		}
		return user;
	}

	public static class UserImpl implements User
	{
		protected String id, eid, firstName, lastName;

		public UserImpl(String id, String eid, String firstName, String lastName)
		{
			this.id = id;
			this.eid = eid;
			this.firstName = firstName;
			this.lastName = lastName;
		}

		public String getId()
		{
			return id;
		}

		public String getEid()
		{
			return eid;
		}

		public String getFirstName()
		{
			return firstName;
		}

		public String getLastName()
		{
			return lastName;
		}
	}
}
