/*
 * Declares the storage operations for data points, their per-user submissions and the submitter
 * role ids of each authz group. Unlike DataPointService, none of its methods declares
 * PermissionException or IdUnusedException. Roles are handled as plain string ids.
 */
package org.dalbetix.datapoint.api;

import java.util.List;

public interface DataPointManager
{
	public DataPoint addDataPoint(String title, String description, String context);

	public DataPointSubmission addDataPointSubmission(String userId, String title, DataPoint dp);

	public void addSubmitterRoleId(String azgId, String roleId);

	public DataPoint getDataPoint(String id);

	public List<DataPoint> getDataPoints(String context);

	public DataPointSubmission getDataPointSubmission(String id);

	public DataPointSubmission getDataPointSubmission(DataPoint dp, String userId);

	public List<DataPointSubmission> getDataPointSubmissions(DataPoint dp);

	public List<String> getSubmitterRoleIds(String azgId);

	public void removeDataPoint(DataPoint dp);

	public void removeDataPointSubmission(DataPointSubmission dps);

	public void removeSubmitterRoleId(String azgId, String roleId);

	/**
	 * Clears every submitter role id of an authz group in one call, where removeSubmitterRoleId
	 * takes a single id.
	 */
	public void removeSubmitterRoleIds(String azgId);

	public DataPoint updateDataPoint(DataPoint dp);

	public DataPointSubmission updateDataPointSubmission(DataPointSubmission dps);
}
