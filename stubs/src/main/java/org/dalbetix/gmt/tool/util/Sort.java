/*
 * Stands in for the platform's API: the key a list is sorted by and its direction; a page changes
 * them through the setters.
 */
package org.dalbetix.gmt.tool.util;

public class Sort
{
	protected String sort;
	protected boolean ascending;

	public Sort(String sort, boolean ascending)
	{
		this.sort = sort;
		this.ascending = ascending;
	}

	public String getSort()
	{
		return sort;
	}

	public void setSort(String sort)
	{
		this.sort = sort;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}
}
