/*
 * Guards every data point operation with a permission check for the current user, then hands the
 * actual work to the DataPointManager. Write methods require "datapoint.modify_dp". Read methods
 * accept either a view permission or modify, through unlockAny or unlockCheckAny, and submission
 * reads skip the extra check when the caller owns the submission. Checks run either on the site
 * reference built by dataPointReference or on an object's own getReference. Data point references
 * have the form /datapoint/type/context/id and are parsed by typeId and objectId.
 */
package org.dalbetix.datapoint.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.authz.api.FunctionManager;
import org.dalbetix.authz.api.GroupNotDefinedException;
import org.dalbetix.authz.api.Role;
import org.dalbetix.authz.api.SecurityService;
import org.dalbetix.component.api.ServerConfigurationService;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointManager;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.entity.api.EntityManager;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.site.api.SiteService;
import org.dalbetix.user.api.UserDirectoryService;

public class DataPointServiceImpl implements DataPointService {

	private static final Log logger = LogFactory.getLog(DataPointServiceImpl.class);
	
	/**
	 * Either permission grants viewing, so anyone who may modify data points may also view them;
	 * unlockAny tries them in this order and names the first one when all fail.
	 */
	protected static final String[] VIEW_DATAPOINT_PERMS = {
		SECURE_VIEW_DATAPOINT,
		SECURE_MODIFY_DATAPOINT
	};

	/**
	 * Same pattern for viewing other users' submissions: holding modify also counts.
	 */
	protected static final String[] VIEW_SUBMISSIONS_PERMS = {
		SECURE_VIEW_SUBMISSIONS,
		SECURE_MODIFY_DATAPOINT
	};
	
	protected static final String[] TOOL_IDS = {
		"sakai.datapoint"
	};
	
	private EntityManager entityManager;
	private SecurityService securityService;
	private FunctionManager functionManager;
	private ServerConfigurationService serverConfigurationService;
	private UserDirectoryService userDirectoryService;
	private AuthzGroupService authzGroupService;
	private SiteService siteService;
	private DataPointManager dataPointManager;
	
	/**
	 * Creation is checked against the whole site, because dataPointReference reduces the context
	 * to the site reference.
	 */
	public DataPoint addDataPoint(String title, String description, String context)
			throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT, dataPointReference(null, context, null));
		return dataPointManager.addDataPoint(title, description, context);
	}
	
	/**
	 * The check uses the context of the parent data point, so modify permission on that site is
	 * enough to add a submission for any user id.
	 */
	public DataPointSubmission addDataPointSubmission(String userId, String title,
			DataPoint dataPoint) throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT,
				dataPointReference(null, dataPoint.getContext(), null));
		return dataPointManager.addDataPointSubmission(userId, title, dataPoint);
	}

	/**
	 * Needs site update permission rather than modify_dp, and roles are stored against the id of
	 * the site's AuthzGroup. If the site has no AuthzGroup, the error is logged and the method
	 * returns normally with nothing stored.
	 */
	public void addSubmitterRole(String context, String roleId)
			throws PermissionException {
		if (allowModifyPermissions(context)) {
			try {
				AuthzGroup azg = authzGroupService.getAuthzGroup(siteService.siteReference(context));
				dataPointManager.addSubmitterRoleId(azg.getId(), roleId);
			} catch (GroupNotDefinedException gnde) {
				logger.error(gnde.getMessage(), gnde);
			}
		} else {
			throw new PermissionException(getUserEid(), "allowModifyPermissions", context);
		}
	}
	
	public boolean allowModifyDataPoint(String context) {
		return unlockCheck(SECURE_MODIFY_DATAPOINT,
				dataPointReference(null, context, null));
	}
	
	/**
	 * Checks the platform's site-update permission on the site reference, not any datapoint
	 * permission.
	 */
	public boolean allowModifyPermissions(String context) {
		return securityService.unlock(SiteService.SECURE_UPDATE_SITE, siteService.siteReference(context));
	}
	
	public boolean allowViewDataPoint(String context) {
		return unlockCheckAny(VIEW_DATAPOINT_PERMS,
				dataPointReference(null, context, null));
	}
			
	public boolean allowViewSubmissions(String context) {
		return unlockCheckAny(VIEW_SUBMISSIONS_PERMS,
				dataPointReference(null, context, null));
	}
	
	/**
	 * Only context affects the result: type and id are accepted but not read, so every call
	 * returns the site reference for context. A null context fails with IllegalArgumentException
	 * before the site service is called.
	 */
	public String dataPointReference(String type, String context, String id) {
		if (context == null) {
			throw new IllegalArgumentException(this + ".dataPointReference(): context is null");
		}
		return siteService.siteReference(context);
	}
	
	/**
	 * With relative true the result is "/datapoint"; otherwise the server access URL is put in
	 * front of "/datapoint".
	 */
	protected String getAccessPoint(boolean relative) {
		return (relative ? "" : serverConfigurationService.getAccessUrl()) + REFERENCE_ROOT;
	}
	
	/**
	 * A reference whose type segment is not "dp" returns null without any permission check. The
	 * view check runs on the reference itself before loading, and a missing data point becomes
	 * IdUnusedException carrying the parsed id.
	 */
	public DataPoint getDataPoint(String ref) throws PermissionException,
			IdUnusedException {
		if (!DP_REF.equals(typeId(ref))) {
			return null;
		}
		unlockAny(VIEW_DATAPOINT_PERMS, ref);
		DataPoint dataPoint = dataPointManager.getDataPoint(objectId(ref));
		if (dataPoint == null) {
			throw new IdUnusedException(objectId(ref));
		}
		return dataPoint;
	}
	
	public List<DataPoint> getDataPoints(String context) throws PermissionException {
		unlockAny(VIEW_DATAPOINT_PERMS, dataPointReference(null, context, null));
		return dataPointManager.getDataPoints(context);
	}
	
	/**
	 * A null result is returned as is. When the submission belongs to someone other than the
	 * current user, the caller also needs a submissions-view permission on the submission's
	 * reference, so users can always read their own.
	 */
	public DataPointSubmission getDataPointSubmission(DataPoint dataPoint, String userId)
			throws PermissionException {
		DataPointSubmission dataPointSubmission = dataPointManager.getDataPointSubmission(dataPoint,
				userId);
		if (dataPointSubmission != null &&
				!dataPointSubmission.getUserId().equals(userDirectoryService.getCurrentUser().getId())) {
			unlockAny(VIEW_SUBMISSIONS_PERMS, dataPointSubmission.getReference());
		}
		return dataPointSubmission;
	}
	
	/**
	 * Stricter than the object overload: the caller must first hold a data point view permission
	 * on the reference, then, for someone else's submission, a submissions-view permission too.
	 * References whose type is not "dps" return null before any check.
	 */
	public DataPointSubmission getDataPointSubmission(String ref) throws PermissionException,
			IdUnusedException {
		if (!DPS_REF.equals(typeId(ref))) {
			return null;
		}
		unlockAny(VIEW_DATAPOINT_PERMS, ref);
		DataPointSubmission dataPointSubmission =
				dataPointManager.getDataPointSubmission(objectId(ref));
		if (dataPointSubmission == null) {
			throw new IdUnusedException(objectId(ref));
		}
		if (!dataPointSubmission.getUserId().equals(userDirectoryService.getCurrentUser().getId())) {
			unlockAny(VIEW_SUBMISSIONS_PERMS, dataPointSubmission.getReference());
		}
		return dataPointSubmission;
	}
	
	/**
	 * Checked on the data point's own reference rather than on the site reference.
	 */
	public List<DataPointSubmission> getDataPointSubmissions(DataPoint dataPoint)
			throws PermissionException {
		unlockAny(VIEW_SUBMISSIONS_PERMS, dataPoint.getReference());
		return dataPointManager.getDataPointSubmissions(dataPoint);
	}
	
	/**
	 * Resolves each stored role id against the given group and keeps the order in which the
	 * manager returns the ids.
	 */
	public List<Role> getSubmitterRoles(AuthzGroup azg) {
		List<Role> roles = new ArrayList<Role>();
		List<String> roleIds = dataPointManager.getSubmitterRoleIds(azg.getId());
		for (Iterator<String> i = roleIds.iterator(); i.hasNext();) {
			String id = i.next();
			roles.add(azg.getRole(id));
		}
		return roles;
	}
	
	protected String getUserEid() {
		return userDirectoryService.getCurrentUser().getEid();
	}
	
	/**
	 * Registers the three permission names with the function manager so they can be granted to
	 * roles; functionManager must already be injected.
	 */
	public void init() {
		logger.info(this + ".init()");
		functionManager.registerFunction(SECURE_VIEW_DATAPOINT);
		functionManager.registerFunction(SECURE_MODIFY_DATAPOINT);
		functionManager.registerFunction(SECURE_VIEW_SUBMISSIONS);
	}
	
	/**
	 * Parsing is left to the entity manager; the result is the id part of the reference.
	 */
	protected String objectId(String ref) {
		return entityManager.newReference(ref).getId();
	}
	
	/**
	 * Any exception from the manager is logged and rethrown, so the caller learns that nothing was
	 * removed.
	 */
	public void removeDataPoint(DataPoint dataPoint) throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT, dataPoint.getReference());
		try {
			dataPointManager.removeDataPoint(dataPoint);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public void removeDataPointSubmission(DataPointSubmission dataPointSubmission)
			throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT, dataPointSubmission.getReference());
		try {
			dataPointManager.removeDataPointSubmission(dataPointSubmission);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}	
	}

	public void removeSubmitterRole(String context, String roleId) throws PermissionException {
		if (allowModifyPermissions(context)) {
			try {
				AuthzGroup azg = authzGroupService.getAuthzGroup(siteService.siteReference(context));
				dataPointManager.removeSubmitterRoleId(azg.getId(), roleId);
			} catch (GroupNotDefinedException gnde) {
				logger.error(gnde.getMessage(), gnde);
			}
		} else {
			throw new PermissionException(getUserEid(), "allowModifyPermissions", context);
		}
	}
	
	public void setAuthzGroupService(AuthzGroupService ags) {
		authzGroupService = ags;
	}
	
	public void setDataPointManager(DataPointManager dpm) {
		dataPointManager = dpm;
	}
	
	public void setEntityManager(EntityManager em) {
		entityManager = em;
	}
	
	public void setFunctionManager(FunctionManager fm) {
		functionManager = fm;
	}
	
	public void setSecurityService(SecurityService ss) {
		securityService = ss;
	}
	
	public void setServerConfigurationService(ServerConfigurationService scs) {
		serverConfigurationService = scs;
	}
	
	public void setSiteService(SiteService ss) {
		siteService = ss;
	}
	
	public void setUserDirectoryService(UserDirectoryService uds) {
		userDirectoryService = uds;
	}
	
	/**
	 * Example: "/datapoint/dp/site1/42" splits with limit 5 into "", "datapoint", "dp", "site1",
	 * "42", giving "dp". Because of the limit, an id containing slashes stays whole in the last
	 * part. "/datapoint/dp/site1" gives only four parts and so null, as does any ref not starting
	 * with "/datapoint".
	 */
	protected String typeId(String ref) {
		if (!ref.startsWith(REFERENCE_ROOT)) {
			return null;
		}
		// format: /datapoint/type/context/id
		String[] parts = ref.split("/", 5);
		if (parts.length < 5) {
			return null;
		}
		return parts[2];
	}
	
	/**
	 * The exception carries the current user's eid along with the failing lock and resource.
	 */
	protected void unlock(String lock, String resource) throws PermissionException {
		if (!unlockCheck(lock, resource)) {
			throw new PermissionException(getUserEid(), lock, resource);
		}		
	}
	
	/**
	 * Returns at the first lock the user holds, so order only affects how many checks run. locks
	 * must be non-empty, since the exception names locks[0].
	 */
	protected void unlockAny(String[] locks, String resource) throws PermissionException {
		for (int i = 0; i < locks.length; i++) {
			if (securityService.unlock(locks[i], resource)) {
				return;
			}
		}
		throw new PermissionException(getUserEid(), locks[0], resource);
	}
	
	protected boolean unlockCheck(String lock, String resource) {
		return securityService.unlock(lock, resource);
	}
	
	/**
	 * Boolean form of unlockAny for callers that branch instead of throwing; an empty array gives
	 * false.
	 */
	protected boolean unlockCheckAny(String[] locks, String resource) {
		for (int i = 0; i < locks.length; i++) {
			if (securityService.unlock(locks[i], resource)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Checked on the data point's own reference, not the site reference.
	 */
	public DataPoint updateDataPoint(DataPoint dataPoint) throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT, dataPoint.getReference());
		return dataPointManager.updateDataPoint(dataPoint);
	}
	
	public DataPointSubmission updateDataPointSubmission(DataPointSubmission dataPointSubmission)
			throws PermissionException {
		unlock(SECURE_MODIFY_DATAPOINT, dataPointSubmission.getReference());
		return dataPointManager.updateDataPointSubmission(dataPointSubmission);	
	}
}
