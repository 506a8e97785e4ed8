/*
 * Stands in for the platform's API: a tool; no member is called here.
 */
package org.dalbetix.tool.api;

public interface Tool
{
}
