/*
 * Stands in for the platform's server configuration: the access URL comes from a setting.
 */
package org.dalbetix.stub;

import org.dalbetix.component.api.ServerConfigurationService;

public class ServerConfigurationServiceImpl implements ServerConfigurationService
{
	protected String accessUrl;

	public ServerConfigurationServiceImpl(String accessUrl)
	{
		this.accessUrl = accessUrl;
	}

	public String getAccessUrl()
	{
		return accessUrl;
	}
}
