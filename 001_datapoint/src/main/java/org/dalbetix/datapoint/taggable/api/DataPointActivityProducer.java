/*
 * Declares the adapter that exposes data points to the taggable framework. Each data point maps to
 * a TaggableActivity and each submission to a TaggableItem, under a producer id taken from this
 * interface's class name.
 */
package org.dalbetix.datapoint.taggable.api;

import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggableActivityProducer;
import org.dalbetix.taggable.api.TaggableItem;

public interface DataPointActivityProducer extends TaggableActivityProducer
{
	/** Identifier of this activity producer. */
	public static final String PRODUCER_ID = DataPointActivityProducer.class.getName();

	public TaggableActivity getActivity(DataPoint dp);

	public TaggableItem getItem(DataPointSubmission dps);
}
