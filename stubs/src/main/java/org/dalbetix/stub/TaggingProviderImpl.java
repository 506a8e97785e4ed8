/*
 * Stands in for the platform's tagging provider: keeps the tags of each reference in memory. Its
 * helper infos name one of its three helper pages and hand it the activity or item reference;
 * TaggingHelperServlet is that page, where tags are added.
 */
package org.dalbetix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dalbetix.gmt.tagging.api.GmtTaggingProvider;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggableItem;
import org.dalbetix.taggable.api.TaggingHelperInfo;

public class TaggingProviderImpl implements GmtTaggingProvider
{
	public static final String ACTIVITY_HELPER = "tagging.activity";
	public static final String ITEM_HELPER = "tagging.item";
	public static final String ITEMS_HELPER = "tagging.items";
	public static final String ACTIVITY_REF = "activityRef";
	public static final String ITEM_REF = "itemRef";

	/** Tags by reference. */
	protected Map<String, List<String>> tags = new ConcurrentHashMap<String, List<String>>();

	/**
	 * The name of the tool session attribute that hands a helper its reference.
	 */
	public static String parameterOf(String helperId)
	{
		return ITEM_HELPER.equals(helperId) ? ITEM_REF : ACTIVITY_REF;
	}

	protected TaggingHelperInfo helperInfo(final String helperId, String ref)
	{
		final Map<String, String> parameters = Collections.singletonMap(parameterOf(helperId), ref);
		return new TaggingHelperInfo()
		{
			public String getHelperId()
			{
				return helperId;
			}

			public Map<String, ? extends Object> getParameterMap()
			{
				return parameters;
			}
		};
	}

	public TaggingHelperInfo getActivityHelperInfo(String activityRef)
	{
		return helperInfo(ACTIVITY_HELPER, activityRef);
	}

	public TaggingHelperInfo getItemHelperInfo(String itemRef)
	{
		return helperInfo(ITEM_HELPER, itemRef);
	}

	public TaggingHelperInfo getItemsHelperInfo(String activityRef)
	{
		return helperInfo(ITEMS_HELPER, activityRef);
	}

	public void addTag(String ref, String tag)
	{
		getTags(ref).add(tag);
	}

	public List<String> getTags(String ref)
	{
		return tags.computeIfAbsent(ref, key -> Collections.synchronizedList(new ArrayList<String>()));
	}

	public void removeTags(TaggableItem item)
	{
		tags.remove(item.getReference());
	}

	public void transferCopyTags(TaggableActivity fromActivity, TaggableActivity toActivity)
	{
		getTags(toActivity.getReference()).addAll(getTags(fromActivity.getReference()));
	}
}
