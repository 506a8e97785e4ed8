/*
 * Shared base for the tool's JSF beans. Services arrive through the setters, and every site-keyed
 * lookup goes through getContext, which reads the context of the current tool placement. The
 * current user, the current tool and the four permission flags are fetched on first use and kept
 * on the instance. Later calls on the same bean return that first answer without asking the
 * services again.
 */
package org.dalbetix.datapoint.tool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.datapoint.taggable.api.DataPointActivityProducer;
import org.dalbetix.exception.IdUnusedException;
import org.dalbetix.gmt.tagging.api.GmtTaggingProvider;
import org.dalbetix.site.api.Site;
import org.dalbetix.site.api.SiteService;
import org.dalbetix.taggable.api.TaggingManager;
import org.dalbetix.taggable.api.TaggingProvider;
import org.dalbetix.tool.api.ActiveToolManager;
import org.dalbetix.tool.api.SessionManager;
import org.dalbetix.tool.api.Tool;
import org.dalbetix.user.api.User;
import org.dalbetix.user.api.UserDirectoryService;
import org.dalbetix.util.ResourceLoader;

public class BaseBean {
	private static final Log logger = LogFactory.getLog(BaseBean.class);
	
	/**
	 * Navigation outcomes returned by the action methods.
	 */
	protected static final String BACK = "back";
	protected static final String SAVE = "save";
	protected static final String CANCEL = "cancel";

	/**
	 * Names of the request parameter and tool session attribute that carry a data point or
	 * submission reference from one page to the next.
	 */
	protected static final String DP_REF = "dataPointRef";
	protected static final String SUB_REF = "submissionRef";

	protected static final String HELPER_ID = "sakai.tool.helper.id";

	protected final String MAIN_PANEL = "Main";

	private ActiveToolManager toolManager;
	private SessionManager sessionManager;
	private SiteService siteService;
	private UserDirectoryService userDirectoryService;
	private AuthzGroupService authzGroupService;
	private DataPointService dataPointService;
	private TaggingManager taggingManager;
	private DataPointActivityProducer dataPointActivityProducer;
	
	private User user;
	private Tool tool;

	/**
	 * Boxed so that null can mean "not yet asked". Each permission getter fills its flag on the
	 * first call and unboxes it on return.
	 */
	private Boolean allowViewDataPoint;
	private Boolean allowModifyDataPoint;
	private Boolean allowViewSubmissions;
	private Boolean allowModifyPermissions;
	
	protected static ResourceLoader messages = new ResourceLoader("datapoint-tool");

	protected BaseBean() { }

	/**
	 * Asks the data point service for a reference built from the context alone, with the other two
	 * arguments left null.
	 */
	public String getTargetRef() {
		return getDataPointService().dataPointReference(null, getContext(), null);
	}

	/**
	 * The site reference also serves as the authz group id whose roles decide who counts as a
	 * submitter in ListSubmissionsBean.
	 */
	public String getRolesRef() {
		return getSiteService().siteReference(getContext());
	}
	
	/**
	 * Returns null when the context names no existing site, because the IdUnusedException is only
	 * logged.
	 */
	public Site getSite() {
		Site site = null;
		try {
			site = getSiteService().getSite(getContext());
		} catch (IdUnusedException iue) {
			logger.error(iue.getMessage(), iue);
		}
		return site;
	}

	public String getContext() {
		// Must be called within a request that has a current tool placement, since the placement
		// is used without a null check.
		return getToolManager().getCurrentPlacement().getContext();
	}

	public Tool getTool() {
		if (tool == null) {
			tool = toolManager.getCurrentTool();
		}
		
		return tool;
	}

	public User getUser() {
		if (user == null) {
			user = userDirectoryService.getCurrentUser();
		}
						
		return user;
	}

	public DataPointService getDataPointService() {
		return dataPointService;
	}

	public void setDataPointService(DataPointService dataPointService) {
		this.dataPointService = dataPointService;
	}

	public SiteService getSiteService() {
		return siteService;
	}

	public void setSiteService(SiteService siteService) {
		this.siteService = siteService;
	}

	public ActiveToolManager getToolManager() {
		return toolManager;
	}

	public void setToolManager(ActiveToolManager toolManager) {
		this.toolManager = toolManager;
	}
	
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public UserDirectoryService getUserDirectoryService() {
		return userDirectoryService;
	}

	public void setUserDirectoryService(UserDirectoryService userDirectoryService) {
		this.userDirectoryService = userDirectoryService;
	}

	public AuthzGroupService getAuthzGroupService() {
		return authzGroupService;
	}

	public void setAuthzGroupService(AuthzGroupService authzGroupService) {
		this.authzGroupService = authzGroupService;
	}

	public TaggingManager getTaggingManager() {
		return taggingManager;
	}

	public void setTaggingManager(TaggingManager taggingManager) {
		this.taggingManager = taggingManager;
	}
	
	/**
	 * Looks up the tagging provider registered under GmtTaggingProvider.PROVIDER_ID. Every
	 * helper-info and tag-removal call in the list beans goes through it.
	 */
	public TaggingProvider getGmtProvider() {
		return taggingManager.findProviderById(GmtTaggingProvider.PROVIDER_ID);
	}
	
	public boolean getAllowViewDataPoint() {
		if(allowViewDataPoint == null)
			allowViewDataPoint = getDataPointService().allowViewDataPoint(getContext());

		return allowViewDataPoint;
	}

	public boolean getAllowModifyDataPoint() {
		if(allowModifyDataPoint == null)
			allowModifyDataPoint = getDataPointService().allowModifyDataPoint(getContext());
		
		return allowModifyDataPoint;
	}

	public boolean getAllowViewSubmissions() {
		if(allowViewSubmissions == null)
			allowViewSubmissions = getDataPointService().allowViewSubmissions(getContext());
		
		return allowViewSubmissions;
	}
	
	public boolean getAllowModifyPermissions() {
		if(allowModifyPermissions == null) {
			allowModifyPermissions = getDataPointService().allowModifyPermissions(getContext());
		}
		
		return allowModifyPermissions;
	}

	/**
	 * The activity producer maps data points to activities and submissions to items, and their
	 * references are what the tagging provider is given.
	 */
	public DataPointActivityProducer getDataPointActivityProducer() {
		return dataPointActivityProducer;
	}

	public void setDataPointActivityProducer(DataPointActivityProducer dataPointActivityProducer) {
		this.dataPointActivityProducer = dataPointActivityProducer;
	}
}
