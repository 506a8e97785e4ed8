/*
 * Declares a user's titled submission to one data point; only its title can be set.
 */
package org.dalbetix.datapoint.api;

import org.dalbetix.entity.api.Entity;

public interface DataPointSubmission extends Entity
{
	public DataPoint getDataPoint();

	public String getTitle();

	public String getUserId();

	public void setTitle(String title);
}
