/*
 * Declares the permission-checked operations on data points, their submissions and submitter roles
 * within a context. Reads and changes throw PermissionException, and lookups by reference also
 * throw IdUnusedException. The allow* methods take a context and answer with a boolean instead of
 * throwing. The permission names are built from APPLICATION_ID; for example, SECURE_VIEW_DATAPOINT
 * becomes "datapoint.view_dp", and REFERENCE_ROOT becomes "/datapoint".
 */
package org.dalbetix.datapoint.api;

import java.util.List;

import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.Role;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.PermissionException;

public interface DataPointService
{
	/** Key to identify the application. */
	public static final String APPLICATION_ID = "datapoint";

	/** Key to identify a data point resource type. */
	public static final String DP_REF = "dp";

	/** Key to identify a data point submission resource type. */
	public static final String DPS_REF = "dps";

	/** The name of the data point service. */
	public static final String SERVICE_NAME = DataPointService.class.getName();

	/** Root of data point references. */
	public static final String REFERENCE_ROOT = "/" + APPLICATION_ID;

	/** Permission to view data points. */
	public static final String SECURE_VIEW_DATAPOINT = APPLICATION_ID + ".view_dp";

	/** Permission to modify data points. */
	public static final String SECURE_MODIFY_DATAPOINT = APPLICATION_ID + ".modify_dp";

	/** Permission to view data point submissions. */
	public static final String SECURE_VIEW_SUBMISSIONS = APPLICATION_ID + ".view_dp_submissions";

	public DataPoint addDataPoint(String title, String description, String context)
		throws PermissionException;

	public DataPointSubmission addDataPointSubmission(String userId, String title, DataPoint dp)
		throws PermissionException;

	/**
	 * The role is given as a string name here, while getSubmitterRoles returns Role objects.
	 */
	public void addSubmitterRole(String contextId, String role)
		throws PermissionException;

	public boolean allowModifyDataPoint(String context);

	public boolean allowModifyPermissions(String context);

	public boolean allowViewDataPoint(String context);

	public boolean allowViewSubmissions(String context);

	/**
	 * resourceType pairs with the DP_REF and DPS_REF keys declared above, which tell data point
	 * references apart from submission references.
	 */
	public String dataPointReference(String resourceType, String context, String id);

	public DataPoint getDataPoint(String ref)
		throws IdUnusedException, PermissionException;

	public List<DataPoint> getDataPoints(String context)
		throws PermissionException;

	public DataPointSubmission getDataPointSubmission(String ref)
		throws IdUnusedException, PermissionException;

	/**
	 * Lookup by data point and user, which declares no IdUnusedException, unlike the lookup by
	 * reference.
	 */
	public DataPointSubmission getDataPointSubmission(DataPoint dp, String userId)
		throws PermissionException;

	public List<DataPointSubmission> getDataPointSubmissions(DataPoint dp)
		throws PermissionException;

	/**
	 * Takes an AuthzGroup rather than a context id and declares no exceptions.
	 */
	public List<Role> getSubmitterRoles(AuthzGroup ag);

	public void removeDataPoint(DataPoint dp)
		throws PermissionException;

	public void removeDataPointSubmission(DataPointSubmission dps)
		throws PermissionException;

	public void removeSubmitterRole(String contextId, String role)
		throws PermissionException;

	public DataPoint updateDataPoint(DataPoint dp)
		throws PermissionException;

	public DataPointSubmission updateDataPointSubmission(DataPointSubmission dps)
		throws PermissionException;
}
