/*
 * Stands in for the platform's API: a reference string parsed by its producer into its parts.
 */
package org.dalbetix.entity.api;

import java.util.Collection;

public interface Reference
{
	public void addSiteContextAuthzGroup(Collection rv);

	public String getContext();

	public String getId();

	public String getType();

	public void set(String type, String subType, String id, String container, String context);
}
