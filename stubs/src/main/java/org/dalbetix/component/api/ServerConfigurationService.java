/*
 * Stands in for the platform's API: the server's settings.
 */
package org.dalbetix.component.api;

public interface ServerConfigurationService
{
	public String getAccessUrl();
}
