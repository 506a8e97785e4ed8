/*
 * Stands in for the platform's API: the sessions of the current request.
 */
package org.dalbetix.tool.api;

public interface SessionManager
{
	public ToolSession getCurrentToolSession();
}
