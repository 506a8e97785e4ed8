/*
 * Stands in for the platform's API: an authorization group, whose members each hold one role.
 */
package org.dalbetix.authz.api;

import java.util.Set;

public interface AuthzGroup
{
	public String getId();

	public String getMaintainRole();

	public Role getRole(String id);

	public Set<String> getUsersHasRole(String role);
}
