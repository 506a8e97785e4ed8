/*
 * Stands in for the platform's API: finds, counts, adds and removes authorization groups.
 */
package org.dalbetix.authz.api;

public interface AuthzGroupService
{
	public AuthzGroup addAuthzGroup(String id, AuthzGroup other, String maintainRole)
		throws GroupIdInvalidException, GroupAlreadyDefinedException, AuthzPermissionException;

	public boolean allowAdd(String id);

	public boolean allowRemove(String id);

	public int countAuthzGroups(String criteria);

	public AuthzGroup getAuthzGroup(String id) throws GroupNotDefinedException;

	public void removeAuthzGroup(String id) throws AuthzPermissionException;
}
