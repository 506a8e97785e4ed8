/*
 * Stands in for the platform's API: something of a site that can be tagged, with items of its
 * own.
 */
package org.dalbetix.taggable.api;

public interface TaggableActivity
{
	public String getContext();

	public Object getObject();

	public String getReference();
}
