/*
 * Stands in for the platform's API: the tool placement and tool of the current request.
 */
package org.dalbetix.tool.api;

public interface ActiveToolManager
{
	public Placement getCurrentPlacement();

	public Tool getCurrentTool();
}
