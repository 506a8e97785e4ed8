/*
 * Exposes data points as taggable activities and their submissions as taggable items for the
 * tagging manager. Every lookup goes through DataPointService, which enforces permissions.
 * PermissionException and IdUnusedException are logged and become an empty list or a null result
 * rather than being passed on. The allow methods map tagging actions onto data point permissions
 * or the site-update permission. init registers this producer with the tagging manager, so
 * taggingManager must be injected first.
 */
package org.dalbetix.datapoint.taggable.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.authz.api.SecurityService;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.datapoint.taggable.api.DataPointActivityProducer;
import org.dalbetix.entity.api.EntityManager;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.site.api.SiteService;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggableItem;
import org.dalbetix.taggable.api.TaggingManager;
import org.dalbetix.taggable.api.TaggingProvider;
import org.dalbetix.util.ResourceLoader;

public class DataPointActivityProducerImpl implements DataPointActivityProducer {

	private static final Log logger = LogFactory.getLog(DataPointActivityProducerImpl.class);
	
	/**
	 * Resource bundle for display text; getName reads the "service_name" key from it.
	 */
	protected static ResourceLoader messages = new ResourceLoader("datapoint-impl");
	
	protected DataPointService dataPointService;
	protected EntityManager entityManager;
	protected TaggingManager taggingManager;
	protected SiteService siteService;
	protected SecurityService securityService;

	public boolean allowGetItems(TaggableActivity activity, TaggingProvider provider) {
		return dataPointService.allowViewSubmissions(activity.getContext());
	}
	
	/**
	 * Removing tags from an activity needs modify_dp in the activity's site.
	 */
	public boolean allowRemoveTags(TaggableActivity activity) {
		return dataPointService.allowModifyDataPoint(activity.getContext());
	}
	
	/**
	 * Removing tags from one item needs site update permission instead, through
	 * allowModifyPermissions on the activity's context.
	 */
	public boolean allowRemoveTags(TaggableItem item) {
		return dataPointService.allowModifyPermissions(item.getActivity().getContext());
	}
	
	public boolean allowTransferCopyTags(TaggableActivity activity) {
		return securityService.unlock(SiteService.SECURE_UPDATE_SITE, siteService.siteReference(activity.getContext()));
	}

	/**
	 * Only the "/datapoint" prefix is tested here; the type segment and the segment count are
	 * checked later by the service.
	 */
	public boolean checkReference(String ref) {
		return ref.startsWith(DataPointService.REFERENCE_ROOT);
	}
	
	/**
	 * Checking view permission first gives an unauthorized caller an empty list without an
	 * exception. A PermissionException from getDataPoints is still logged and leaves the list
	 * empty. Each data point is wrapped with this producer as its owner.
	 */
	public List<TaggableActivity> getActivities(String context, TaggingProvider provider) {
		List<TaggableActivity> activities = new ArrayList<TaggableActivity>();
		if (dataPointService.allowViewDataPoint(context)) {
			try {
				List<DataPoint> dps = dataPointService.getDataPoints(context);
				for (Iterator<DataPoint> i = dps.iterator(); i.hasNext();) {
					DataPoint dp = i.next();
					activities.add(new DataPointActivityImpl(dp, this));
				}
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		return activities;
	}
	
	public TaggableActivity getActivity(DataPoint dataPoint) {
		return new DataPointActivityImpl(dataPoint, this);
	}
	
	/**
	 * Returns null for references without the "/datapoint" prefix, and when the data point is
	 * missing or the caller may not view it.
	 */
	public TaggableActivity getActivity(String activityRef, TaggingProvider provider) {
		TaggableActivity activity = null;
		if (checkReference(activityRef)) {
			try {
				activity = new DataPointActivityImpl(dataPointService.getDataPoint(activityRef), this);
			} catch (IdUnusedException iue) {
				logger.error(iue.getMessage(), iue);
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		return activity;
	}
	
	/**
	 * The context comes from the entity manager's parsing of ref, not from typeId.
	 */
	public String getContext(String ref) {
		return entityManager.newReference(ref).getContext();
	}
	
	public String getId() {
		return PRODUCER_ID;
	}
	
	public TaggableItem getItem(DataPointSubmission submission) {
		return new DataPointItemImpl(submission, new DataPointActivityImpl(submission.getDataPoint(), this));
	}
	
	/**
	 * Gives null for references without the prefix and for missing or unreadable submissions; the
	 * item's activity is rebuilt from the submission's data point.
	 */
	public TaggableItem getItem(String itemRef, TaggingProvider provider) {
		TaggableItem item = null;
		if (checkReference(itemRef)) {
			try {
				DataPointSubmission dps = dataPointService.getDataPointSubmission(itemRef);
				item = new DataPointItemImpl(dps, new DataPointActivityImpl(dps.getDataPoint(), this));
			} catch (IdUnusedException iue) {
				logger.error(iue.getMessage(), iue);
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		return item;
	}
	
	/**
	 * The cast expects an activity whose object is a DataPoint, as DataPointActivityImpl provides.
	 * The list holds at most one item: the given user's submission, if it exists and the current
	 * user may read it.
	 */
	public List<TaggableItem> getItems(TaggableActivity activity, String userId, TaggingProvider provider) {
		List<TaggableItem> items = new ArrayList<TaggableItem>();
		try {
			DataPoint dataPoint = (DataPoint) activity.getObject();
			DataPointSubmission dataPointSubmission = dataPointService.getDataPointSubmission(dataPoint, userId);
			if (dataPointSubmission != null) {
				items.add(new DataPointItemImpl(dataPointSubmission, activity));
			}
		} catch (PermissionException pe) {
			logger.error(pe.getMessage(), pe);
		}
		return items;
	}
	
	/**
	 * Gives an empty list when the caller lacks submissions-view permission in the activity's
	 * context; otherwise every submission of the data point is wrapped with the given activity.
	 */
	public List<TaggableItem> getItems(TaggableActivity activity, TaggingProvider provider) {
		List<TaggableItem> items = new ArrayList<TaggableItem>();
		try {
			if (dataPointService.allowViewSubmissions(activity.getContext())) {
				DataPoint dataPoint = (DataPoint) activity.getObject();
				List<DataPointSubmission> submissions = dataPointService.getDataPointSubmissions(dataPoint);
				for (Iterator<DataPointSubmission> i = submissions.iterator(); i.hasNext();) {
					DataPointSubmission dps = i.next();
					items.add(new DataPointItemImpl(dps, activity));
				}
			}
		} catch (PermissionException pe) {
			logger.error(pe.getMessage(), pe);
		}
		return items;
	}
	
	public String getName() {
		return messages.getString("service_name");
	}

	public void init() {
		logger.info("init()");
		taggingManager.registerProducer(this);
	}
	
	public void setDataPointService(DataPointService ds) {
		dataPointService = ds;
	}
	
	public void setEntityManager(EntityManager em) {
		entityManager = em;
	}
	
	public void setSecurityService(SecurityService ss) {
		securityService = ss;
	}
	
	public void setSiteService(SiteService ss) {
		siteService = ss;
	}
	
	public void setTaggingManager(TaggingManager tm) {
		taggingManager = tm;
	}
}
