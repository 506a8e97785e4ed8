/*
 * Lists the data points of the current site, each wrapped with its tagging helper info and the
 * current user's own submission. The list is built on first read and cached until something sets
 * dataPoints to null, as AddDataPointBean does after an add. It is re-sorted on every read.
 * Actions either hand a data point reference to the next page through the tool session, or copy a
 * tagging helper's parameters into the session and redirect to that helper.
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
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.gmt.tool.util.Pager;
import org.dalbetix.gmt.tool.util.Sort;
import org.dalbetix.taggable.api.TaggingHelperInfo;
import org.dalbetix.tool.api.ToolSession;

public class ListDataPointsBean extends BaseBean {
	/**
	 * Package-visible so that AddDataPointBean can null it and force a reload.
	 */
	List<DecoratedDataPoint> dataPoints;
	Pager dataPointPager;
	Sort dataPointSort;
	
	
	protected static final Log logger = LogFactory.getLog(ListDataPointsBean.class);
	
	static final String TITLE = "title";
	static final String LIST_SUBS = "listSubs";
	static final String VIEW = "view";
	
	public List<DecoratedDataPoint> getDataPoints() {
		if(dataPoints == null) {
			dataPoints = new ArrayList<DecoratedDataPoint>();
			// A PermissionException stops the loop and is only logged, leaving whatever was added
			// so far, which may be an empty list.
			try {
				for(DataPoint dp : getDataPointService().getDataPoints(getContext()))
					dataPoints.add(new DecoratedDataPoint(dp));
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		
		sortDataPoints(dataPoints, getDataPointSort());
		
		return dataPoints;
	}
	
	public Pager getDataPointPager() {
		if(dataPointPager == null) {
			// Sized from the list count on the first call only, so later changes to the list don't
			// change it.
			dataPointPager = new Pager(getDataPoints().size(), 0, 20);
		}
		
		return dataPointPager;
	}
	
	public Sort getDataPointSort() {
		if(dataPointSort == null)
			dataPointSort = new Sort("", true);
		
		return dataPointSort;
	}

	/**
	 * The sort key is ignored here: data points are always ordered by title, ignoring case, and
	 * descending just swaps the operands. For titles "b" and "A", ascending compares "A" with "b",
	 * which is negative, so "A" comes first; descending compares "b" with "A" and puts "b" first.
	 */
	public void sortDataPoints(List<DecoratedDataPoint> list, final Sort sort) {
		Collections.sort(list, new Comparator<DecoratedDataPoint>() {
			public int compare(DecoratedDataPoint o1, DecoratedDataPoint o2) {
				DecoratedDataPoint dp1 = null, dp2 = null;
				
				if(sort.isAscending()) {
					dp1 = o1;
					dp2 = o2;
				} else {
					dp2 = o1;
					dp1 = o2;
				}
				
				return dp1.getDataPoint().getTitle().compareToIgnoreCase(dp2.getDataPoint().getTitle());
			}});
	}
	
	public String listSubmissions() {
		// Stored in the tool session for the submissions page, whose bean reads it once and
		// removes it.
		String ref = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get(DP_REF);
		ToolSession session = getSessionManager().getCurrentToolSession();
		session.setAttribute(DP_REF, ref);
		
		return LIST_SUBS;
	}

	public String viewDataPoint() {
		String ref = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get(DP_REF);
		ToolSession session = getSessionManager().getCurrentToolSession();
		session.setAttribute(DP_REF, ref);
		
		return VIEW;
	}
	
	/**
	 * Finds the data point whose reference matches the request parameter, copies its activity
	 * helper's parameters into the tool session, and redirects to the helper id plus ".helper".
	 * responseComplete ends the JSF lifecycle after the redirect. Returning null keeps the current
	 * view, which is also the result when no data point matches.
	 */
	public String linkDataPoint() {
		FacesContext context = FacesContext.getCurrentInstance();
		String ref = context.getExternalContext().getRequestParameterMap().get(DP_REF);
		
		for(DecoratedDataPoint ddp : getDataPoints()) {
			if(ddp.getDataPoint().getReference().equals(ref)) {
				ToolSession session = getSessionManager().getCurrentToolSession();
				TaggingHelperInfo helperInfo = ddp.getActivityHelperInfo();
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
	
	/**
	 * Same flow as linkDataPoint, but it uses the item helper for the current user's own
	 * submission, which is set only when that user has one.
	 */
	public String rateSubmission() {
		FacesContext context = FacesContext.getCurrentInstance();
		String ref = context.getExternalContext().getRequestParameterMap().get(DP_REF);
		
		for(DecoratedDataPoint ddp : getDataPoints()) {
			if(ddp.getDataPoint().getReference().equals(ref)) {
				ToolSession session = getSessionManager().getCurrentToolSession();
				TaggingHelperInfo helperInfo = ddp.getItemHelperInfo();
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

	public class DecoratedDataPoint {
		DataPoint dataPoint;
		DataPointSubmission userSubmission;
		TaggingHelperInfo activityHelperInfo;
		TaggingHelperInfo itemHelperInfo;
		
		public DecoratedDataPoint(DataPoint dataPoint) {
			this.dataPoint = dataPoint;
			
			activityHelperInfo = getGmtProvider().getActivityHelperInfo(getDataPointActivityProducer().getActivity(dataPoint).getReference());
			
			try {
				userSubmission = getDataPointService().getDataPointSubmission(dataPoint, getUser().getId());
				
				// Without a submission by the current user, itemHelperInfo stays null.
				if(userSubmission != null)
					itemHelperInfo = getGmtProvider().getItemHelperInfo(getDataPointActivityProducer().getItem(userSubmission).getReference());
					
			} catch (PermissionException pe) {
				logger.error(pe.getMessage(), pe);
			}
		}
		
		public DataPoint getDataPoint() {
			return dataPoint;
		}
		
		public DataPointSubmission getUserSubmission() {
			return userSubmission;
		}
		
		public TaggingHelperInfo getActivityHelperInfo() {
			return activityHelperInfo;
		}
		
		public TaggingHelperInfo getItemHelperInfo() {
			return itemHelperInfo;			
		}
	}
}
