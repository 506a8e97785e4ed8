/*
 * Stands in for the platform's API: a service that tags activities and items, through helper
 * pages of its own.
 */
package org.dalbetix.taggable.api;

import org.dalbetix.exception.PermissionException;

public interface TaggingProvider
{
	public TaggingHelperInfo getActivityHelperInfo(String activityRef);

	public TaggingHelperInfo getItemHelperInfo(String itemRef);

	public TaggingHelperInfo getItemsHelperInfo(String activityRef);

	public void removeTags(TaggableItem item) throws PermissionException;

	public void transferCopyTags(TaggableActivity fromActivity, TaggableActivity toActivity)
		throws PermissionException;
}
