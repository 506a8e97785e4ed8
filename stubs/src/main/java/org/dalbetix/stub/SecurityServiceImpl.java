/*
 * Stands in for the platform's security service and function manager. The current user holds a
 * function on a reference when the user's role, in an authorization group of that reference, holds
 * it. A site reference is its own group; any other reference gets its groups from the entity
 * producer registered for it. A function that nobody registered is held by nobody, except the
 * platform's own site update function. The super user "admin" holds every function everywhere.
 */
package org.dalbetix.stub;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dalbetix.authz.api.FunctionManager;
import org.dalbetix.authz.api.SecurityService;
import org.dalbetix.site.api.SiteService;

public class SecurityServiceImpl implements SecurityService, FunctionManager
{
	protected static final String SUPER_USER = "admin";

	protected PlatformData data;
	protected EntityManagerImpl entityManager;
	protected Set<String> functions = ConcurrentHashMap.newKeySet();

	public SecurityServiceImpl(PlatformData data, EntityManagerImpl entityManager)
	{
		this.data = data;
		this.entityManager = entityManager;
	}

	public void registerFunction(String function)
	{
		functions.add(function);
	}

	public boolean unlock(String function, String reference)
	{
		String userId = CurrentRequest.getUserId();
		if (SUPER_USER.equals(userId))
		{
			return true;
		}
		if (!functions.contains(function) && !SiteService.SECURE_UPDATE_SITE.equals(function))
		{
			return false;
		}
		Collection<?> groupIds = reference.startsWith(PlatformData.SITE_ROOT)
			? Collections.singleton(reference) : entityManager.getAuthzGroups(reference, userId);
		for (Object groupId : groupIds)
		{
			AuthzGroupServiceImpl.AuthzGroupImpl group = data.groups.get(groupId);
			if (group != null && group.isAllowed(userId, function))
			{
				return true;
			}
		}
		return false;
	}
}
