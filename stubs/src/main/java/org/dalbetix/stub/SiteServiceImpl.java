/*
 * Stands in for the platform's site service: the sites of the data file, each referenced as
 * "/site/<id>".
 */
package org.dalbetix.stub;

import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.site.api.Site;
import org.dalbetix.site.api.SiteService;

public class SiteServiceImpl implements SiteService
{
	protected PlatformData data;

	public SiteServiceImpl(PlatformData data)
	{
		this.data = data;
	}

	public Site getSite(String id) throws IdUnusedException
	{
		if (!data.sites.contains(id))
		{
			throw new IdUnusedException(id);
		}
		return new Site()
		{
		};
	}

	public String siteReference(String id)
	{
		return PlatformData.SITE_ROOT + id;
	}
}
