/*
 * Adapts a DataPointSubmission to TaggableItem, passing reference, title and user id through to
 * the submission and keeping the activity it belongs to. getObject returns the submission itself,
 * and getContent always returns null.
 */
package org.dalbetix.datapoint.taggable.impl;

import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggableItem;

public class DataPointItemImpl implements TaggableItem {

	protected DataPointSubmission submission;
	protected TaggableActivity activity;
	
	public DataPointItemImpl(DataPointSubmission submission, TaggableActivity activity) {
		this.submission = submission;
		this.activity = activity;
	}
	
	public Object getObject() {
		return submission;
	}
	
	public TaggableActivity getActivity() {
		return activity;
	}
	
	public String getContent() {
		return null;
	}
	
	public String getReference() {
		return submission.getReference();
	}
	
	public String getTitle() {
		return submission.getTitle();
	}
	
	public String getUserId() {
		return submission.getUserId();
	}
}
