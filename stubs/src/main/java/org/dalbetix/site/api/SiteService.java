/*
 * Stands in for the platform's API: finds sites and builds their references.
 */
package org.dalbetix.site.api;

import org.dalbetix.exception.IdUnusedException;

public interface SiteService
{
	/** Permission to update a site. */
	public static final String SECURE_UPDATE_SITE = "site.upd";

	public Site getSite(String id) throws IdUnusedException;

	public String siteReference(String id);
}
