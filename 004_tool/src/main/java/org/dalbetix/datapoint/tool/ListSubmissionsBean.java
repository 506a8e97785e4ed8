/*
 * Shows the submissions for one data point and keeps them in line with the site's submitter roles.
 * getDataPoint takes the reference the list page left in the tool session and loads the data
 * point. It then creates a submission for every submitter-role user who lacks one, and untags and
 * deletes submissions by anyone else. The pager, the submission list and the helper info all read
 * dataPoint, so getDataPoint must run first. back() clears all cached state so the next visit
 * reloads from a fresh reference.
 */
package org.dalbetix.datapoint.tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.GroupNotDefinedException;
import org.dalbetix.authz.api.Role;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.gmt.tool.util.Pager;
import org.dalbetix.gmt.tool.util.Sort;
import org.dalbetix.taggable.api.TaggingHelperInfo;
import org.dalbetix.tool.api.ToolSession;
import org.dalbetix.user.api.User;
import org.dalbetix.user.api.UserNotDefinedException;

public class ListSubmissionsBean extends BaseBean {
	Pager subsPager;
	Sort subsSort;
	DataPoint dataPoint;
	List<DecoratedSubmission> submissions;
	TaggingHelperInfo itemsHelperInfo;
	
	protected static final Log logger = LogFactory.getLog(ListSubmissionsBean.class);
	
	static final String TITLE = "title";
	static final String USERNAME = "username";
	static final String FIRSTNAME = "firstname";
	static final String LASTNAME = "lastname";
	
	/**
	 * Counts submissions for the current dataPoint field, so it relies on getDataPoint having
	 * loaded it first. On a PermissionException the pager stays null.
	 */
	public Pager getSubsPager() {
		if(subsPager == null) {
			try {
				subsPager = new Pager(getDataPointService().getDataPointSubmissions(dataPoint).size(), 0, 20);
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		
		return subsPager;
	}
	
	/**
	 * The empty default key falls through to title ordering in sortSubmissions.
	 */
	public Sort getSubsSort() {
		if(subsSort == null)
			subsSort = new Sort("", true);
		
		return subsSort;
	}
	
	public DataPoint getDataPoint() {
		if(dataPoint == null) {
			try {
				ToolSession session = getSessionManager().getCurrentToolSession();
				String ref = (String)session.getAttribute(DP_REF);
				// The attribute is consumed here, so only this load sees it; after a failed load the
				// later reads find none and load nothing.
				session.removeAttribute(DP_REF);
				if(ref != null)
					dataPoint = getDataPointService().getDataPoint(ref);
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			} catch (IdUnusedException iue) {
				logger.error(iue.getMessage(), iue);
			}
			
			AuthzGroup azg = null;
			try {
				azg = getAuthzGroupService().getAuthzGroup(getRolesRef());
			} catch (GroupNotDefinedException gnde) {
				logger.error(gnde.getMessage(), gnde);
			}
			
			if(azg != null && dataPoint != null) {
				// Gathers the ids of every user holding any role that the service reports as a
				// submitter role.
				List<String> submitters = new ArrayList<String>();
				
				for(Role role : getDataPointService().getSubmitterRoles(azg)) {
					submitters.addAll(azg.getUsersHasRole(role.getId()));
				}
				
				List<DataPointSubmission> removeList = new ArrayList<DataPointSubmission>();
				
				try {
					// A submission whose user is still in submitters is kept and removes that user
					// from the list; any other submission is queued for deletion. With submitters
					// [a, b, c] and submissions by a, a and d, the first a matches, the second a
					// and d are queued, and b and c are left to get new submissions.
					for(DataPointSubmission dps : getDataPointService().getDataPointSubmissions(dataPoint)) {
						boolean match = false;
						String userId = null;
						for(String id : submitters) {
							if(id.equals(dps.getUserId())) {
								match = true;
								userId = id;
								break;
							}
						}

						if(match) {
							submitters.remove(userId);
						} else {
							removeList.add(dps);
						}
					}
				} catch (PermissionException pe) {
					logger.error(pe.getMessage(), pe);
				}
				
				// Each leftover user has no submission yet and gets one titled with first name,
				// last name, data point title and the localized "submission" text, separated by
				// spaces.
				for(String userId : submitters) {
					StringBuffer sb = new StringBuffer();
					try {
						User user = getUserDirectoryService().getUser(userId);
						sb.append(user.getFirstName());
						sb.append(' ');
						sb.append(user.getLastName());
						sb.append(' ');
						sb.append(dataPoint.getTitle());
						sb.append(' ');
						sb.append(messages.getString("submission"));
						try {
							getDataPointService().addDataPointSubmission(user.getId(), sb.toString(), dataPoint);
						} catch (PermissionException pe) {
							logger.error(pe.getMessage(), pe);
						}
					} catch (UserNotDefinedException unde) {
						logger.error(unde.getMessage(), unde);
					}
				}

				// Deletions run after all creations. A PermissionException on one submission is
				// logged, and the rest are still processed.
				for(DataPointSubmission dps : removeList) {
					try {
						getGmtProvider().removeTags(getDataPointActivityProducer().getItem(dps));
						getDataPointService().removeDataPointSubmission(dps);
					} catch (PermissionException pe) {
						logger.error(pe.getMessage(), pe);
					}
				}
			}
		}
		
		return dataPoint;
	}
	
	/**
	 * Wraps each submission of the loaded data point; each wrapper resolves its user and item
	 * helper info once. The list is cached and re-sorted on every read.
	 */
	public List<DecoratedSubmission> getSubmissions() {
		if(submissions == null) {
			submissions = new ArrayList<DecoratedSubmission>();
			try {
				for(DataPointSubmission dps : getDataPointService().getDataPointSubmissions(dataPoint))
					submissions.add(new DecoratedSubmission(dps));
				
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}

		sortSubmissions(submissions, getSubsSort());

		return submissions;
	}

	/**
	 * Dispatches on the sort key, ignoring case: title, username (the user's eid), firstname or
	 * lastname. Any other key, including the empty default, sorts by title. Descending swaps the
	 * operands rather than negating the result.
	 */
	public void sortSubmissions(List<DecoratedSubmission> list, final Sort sort) {
		Collections.sort(list, new Comparator<DecoratedSubmission>() {
			public int compare(DecoratedSubmission o1, DecoratedSubmission o2) {
				DecoratedSubmission dps1 = null, dps2 = null;
				
				if(sort.isAscending()) {
					dps1 = o1;
					dps2 = o2;
				} else {
					dps2 = o1;
					dps1 = o2;
				}

				if(sort.getSort().equalsIgnoreCase(TITLE)) {
					return dps1.getSubmission().getTitle().compareToIgnoreCase(dps2.getSubmission().getTitle());
				} else if(sort.getSort().equalsIgnoreCase(USERNAME)) {
					return dps1.getUser().getEid().compareToIgnoreCase(dps2.getUser().getEid());
				} else if(sort.getSort().equalsIgnoreCase(FIRSTNAME)) {
					return dps1.getUser().getFirstName().compareToIgnoreCase(dps2.getUser().getFirstName());
				} else if(sort.getSort().equalsIgnoreCase(LASTNAME)) {
					return dps1.getUser().getLastName().compareToIgnoreCase(dps2.getUser().getLastName());
				} else {
					return dps1.getSubmission().getTitle().compareToIgnoreCase(dps2.getSubmission().getTitle());
				}
			}});
	}

	/**
	 * Clears every cached field, so the next page load calls getDataPoint afresh and reconciles
	 * the submissions again.
	 */
	public String back() {
		dataPoint = null;
		submissions = null;
		itemsHelperInfo = null;
		subsPager = null;
		subsSort = null;

		return BACK;
	}
	
	public TaggingHelperInfo getItemsHelperInfo() {
		if(itemsHelperInfo == null) {
			itemsHelperInfo = getGmtProvider().getItemsHelperInfo(getDataPointActivityProducer().getActivity(getDataPoint()).getReference());
		}
		
		return itemsHelperInfo;
	}
	
	/**
	 * Copies the all-items helper parameters for this data point's activity into the tool session
	 * and redirects to that helper. Returning null avoids JSF navigation, since the response is
	 * already complete.
	 */
	public String rateSubmissions() {
		ToolSession session = getSessionManager().getCurrentToolSession();
		TaggingHelperInfo helperInfo = getItemsHelperInfo();
		Map<String, ? extends Object> helperParms = helperInfo.getParameterMap();
		for(String key : helperParms.keySet())
			session.setAttribute(key, helperParms.get(key));
		
		try {
			FacesContext context = FacesContext.getCurrentInstance();
			context.getExternalContext().redirect(helperInfo.getHelperId() + ".helper");
			context.responseComplete();
		} catch (IOException ioe) {
			logger.error(ioe.getMessage(), ioe);
		}
		return null;
	}

	/**
	 * Matches the request's submission reference against the loaded list and opens the item helper
	 * for that one submission. With no match nothing happens and the view stays as it is.
	 */
	public String rateSubmission() {
		FacesContext context = FacesContext.getCurrentInstance();
		String ref = context.getExternalContext().getRequestParameterMap().get(SUB_REF);
		
		for(DecoratedSubmission ds : getSubmissions()) {
			if(ds.getSubmission().getReference().equals(ref)) {
				ToolSession session = getSessionManager().getCurrentToolSession();
				TaggingHelperInfo helperInfo = ds.getItemHelperInfo();
				Map<String, ? extends Object> helperParms = helperInfo.getParameterMap();
				for(String key : helperParms.keySet())
					session.setAttribute(key, helperParms.get(key));
				
				try {
					context.getExternalContext().redirect(helperInfo.getHelperId() + ".helper");
					context.responseComplete();
				} catch (IOException ioe) {
					logger.error(ioe.getMessage(), ioe);
				}
				
				break;
			}
		}
		
		return null;
	}
	
	public class DecoratedSubmission {
		DataPointSubmission submission;
		User user;
		TaggingHelperInfo itemHelperInfo;
		
		public DecoratedSubmission(DataPointSubmission submission) {
			this.submission = submission;
			
			try {
				// If the user no longer exists, the failure is logged and user stays null.
				user = getUserDirectoryService().getUser(submission.getUserId());
			} catch (UserNotDefinedException unde) {
				logger.error(unde.getMessage(), unde);
			}
			
			itemHelperInfo = getGmtProvider().getItemHelperInfo(getDataPointActivityProducer().getItem(submission).getReference());
		}
		
		public DataPointSubmission getSubmission() {
			return submission;
		}
		
		public User getUser() {
			return user;
		}
		
		public TaggingHelperInfo getItemHelperInfo() {
			return itemHelperInfo;
		}
	}
}
