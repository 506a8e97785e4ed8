/*
 * Stands in for the platform's API: a service whose content is copied when a site's content is
 * copied.
 */
package org.dalbetix.entity.api;

import java.util.List;

public interface EntityTransferrer
{
	public void transferCopyEntities(String fromContext, String toContext, List ids);
}
