/*
 * Stands in for the platform's API: a page of a list, given by the list's size, the first item
 * shown and the page size.
 */
package org.dalbetix.gmt.tool.util;

public class Pager
{
	protected int totalItems;
	protected int firstItem;
	protected int pageSize;

	public Pager(int totalItems, int firstItem, int pageSize)
	{
		this.totalItems = totalItems;
		this.firstItem = firstItem;
		this.pageSize = pageSize;
	}
}
