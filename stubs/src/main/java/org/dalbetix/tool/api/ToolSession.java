/*
 * Stands in for the platform's API: the attributes that a tool keeps for one user between
 * requests.
 */
package org.dalbetix.tool.api;

public interface ToolSession
{
	public Object getAttribute(String name);

	public void removeAttribute(String name);

	public void setAttribute(String name, Object value);
}
