/*
 * Stands in for the platform's API: a tool placed in a site, whose context is the site's id.
 */
package org.dalbetix.tool.api;

public interface Placement
{
	public String getContext();
}
