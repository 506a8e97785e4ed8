/*
 * Stands in for the platform's API: one user's taggable item of an activity.
 */
package org.dalbetix.taggable.api;

public interface TaggableItem
{
	public TaggableActivity getActivity();

	public String getReference();
}
