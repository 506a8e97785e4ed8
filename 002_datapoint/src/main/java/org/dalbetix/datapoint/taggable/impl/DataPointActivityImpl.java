/*
 * Adapts a DataPoint to the tagging framework's TaggableActivity by passing context, title,
 * description and reference through to it. getObject returns the data point itself, which the
 * producer casts back to DataPoint when listing items. getActivityDetailUrl always returns null.
 */
package org.dalbetix.datapoint.taggable.impl;

import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggableActivityProducer;

public class DataPointActivityImpl implements TaggableActivity {

	protected DataPoint dataPoint;
	protected TaggableActivityProducer producer;
	
	public DataPointActivityImpl(DataPoint dataPoint, TaggableActivityProducer producer) {
		this.dataPoint = dataPoint;
		this.producer = producer;
	}
	
	public Object getObject() {
		return dataPoint;
	}
	
	public String getContext() {
		return dataPoint.getContext();
	}

	public String getDescription() {
		return dataPoint.getDescription();
	}
	
	public TaggableActivityProducer getProducer() {
		return producer;
	}
	
	public String getReference() {
		return dataPoint.getReference();
	}
	
	public String getTitle() {
		return dataPoint.getTitle();
	}
	
	public DataPoint getDataPoint() {
		return dataPoint;
	}
	
	public String getActivityDetailUrl() {
		return null;
	}
}
