/*
 * Stands in for the platform's authorization group service: the groups of the data file, each
 * with its roles, the functions each role holds and the role of each member. Adding or removing a
 * group needs site update permission on it.
 */
package org.dalbetix.stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.authz.api.AuthzPermissionException;
import org.dalbetix.authz.api.GroupAlreadyDefinedException;
import org.dalbetix.authz.api.GroupIdInvalidException;
import org.dalbetix.authz.api.GroupNotDefinedException;
import org.dalbetix.authz.api.Role;
import org.dalbetix.authz.api.SecurityService;
import org.dalbetix.site.api.SiteService;

public class AuthzGroupServiceImpl implements AuthzGroupService
{
	protected PlatformData data;
	protected SecurityService securityService;

	public AuthzGroupServiceImpl(PlatformData data, SecurityService securityService)
	{
		this.data = data;
		this.securityService = securityService;
	}

	/**
	 * The new group gets copies of the other group's roles, with their functions, and no members.
	 */
	public AuthzGroup addAuthzGroup(String id, AuthzGroup other, String maintainRole)
		throws GroupIdInvalidException, GroupAlreadyDefinedException, AuthzPermissionException
	{
		if (id == null || id.length() == 0)
		{
			throw new GroupIdInvalidException(id);
		}
		if (data.groups.containsKey(id))
		{
			throw new GroupAlreadyDefinedException(id);
		}
		if (!allowAdd(id))
		{
			throw new AuthzPermissionException(id);
		}
		AuthzGroupImpl group = new AuthzGroupImpl(id, maintainRole);
		for (RoleImpl role : ((AuthzGroupImpl) other).roles.values())
		{
			group.roles.put(role.id, new RoleImpl(role.id, new HashSet<String>(role.functions)));
		}
		data.groups.put(id, group);
		return group;
	}

	public boolean allowAdd(String id)
	{
		return securityService.unlock(SiteService.SECURE_UPDATE_SITE, id);
	}

	public boolean allowRemove(String id)
	{
		return securityService.unlock(SiteService.SECURE_UPDATE_SITE, id);
	}

	public int countAuthzGroups(String criteria)
	{
		return data.groups.containsKey(criteria) ? 1 : 0;
	}

	public AuthzGroup getAuthzGroup(String id) throws GroupNotDefinedException
	{
		AuthzGroup group = data.groups.get(id);
		if (group == null)
		{
			throw new GroupNotDefinedException(id);
		}
		return group;
	}

	public void removeAuthzGroup(String id) throws AuthzPermissionException
	{
		if (!allowRemove(id))
		{
			throw new AuthzPermissionException(id);
		}
		data.groups.remove(id);
	}

	public static class AuthzGroupImpl implements AuthzGroup
	{
		protected String id;
		protected String maintainRole;
		protected Map<String, RoleImpl> roles = new HashMap<String, RoleImpl>();
		/** Role ids by member user id. */
		protected Map<String, String> members = new HashMap<String, String>();

		public AuthzGroupImpl(String id, String maintainRole)
		{
			this.id = id;
			this.maintainRole = maintainRole;
		}

		public String getId()
		{
			return id;
		}

		public String getMaintainRole()
		{
			return maintainRole;
		}

		public Role getRole(String id)
		{
			return roles.get(id);
		}

		public Set<String> getUsersHasRole(String role)
		{
			Set<String> users = new HashSet<String>();
			for (Map.Entry<String, String> member : members.entrySet())
			{
				if (member.getValue().equals(role))
				{
					users.add(member.getKey());
				}
			}
			return users;
		}

		/**
		 * True when the user is a member whose role holds the function.
		 */
		public boolean isAllowed(String userId, String function)
		{
			RoleImpl role = roles.get(members.get(userId));
			return role != null && role.functions.contains(function);
		}
	}

	public static class RoleImpl implements Role
	{
		protected String id;
		protected Set<String> functions;

		public RoleImpl(String id, Set<String> functions)
		{
			this.id = id;
			this.functions = functions;
		}

		public String getId()
		{
			return id;
		}
	}
}
