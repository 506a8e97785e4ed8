/*
 * Stands in for the platform's request state and its tool manager and session manager: the
 * current user, the current site (the context of the tool's placement) and the tool session of
 * the request on this thread. The web tool's RequestFilter sets them for each request; tests set
 * them directly.
 */
package org.dalbetix.stub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.dalbetix.tool.api.ActiveToolManager;
import org.dalbetix.tool.api.Placement;
import org.dalbetix.tool.api.SessionManager;
import org.dalbetix.tool.api.Tool;
import org.dalbetix.tool.api.ToolSession;

public class CurrentRequest implements ActiveToolManager, SessionManager
{
	protected static final Tool TOOL = new Tool()
	{
	};

	protected static final ThreadLocal<String> userId = new ThreadLocal<String>();
	protected static final ThreadLocal<String> siteId = new ThreadLocal<String>();
	protected static final ThreadLocal<ToolSession> toolSession = new ThreadLocal<ToolSession>();

	/**
	 * Sets the request on this thread, with a tool session of its own kept in memory.
	 */
	public static void set(String user, String site)
	{
		set(user, site, Collections.synchronizedMap(new HashMap<String, Object>()));
	}

	/**
	 * Sets the request on this thread, with a tool session over these attributes.
	 */
	public static void set(String user, String site, final Map<String, Object> attributes)
	{
		userId.set(user);
		siteId.set(site);
		toolSession.set(new ToolSession()
		{
			public Object getAttribute(String name)
			{
				return attributes.get(name);
			}

			public void removeAttribute(String name)
			{
				attributes.remove(name);
			}

			public void setAttribute(String name, Object value)
			{
				attributes.put(name, value);
			}
		});
	}

	public static void clear()
	{
		userId.remove();
		siteId.remove();
		toolSession.remove();
	}

	public static String getUserId()
	{
		return userId.get() == null ? "" : userId.get();
	}

	public Placement getCurrentPlacement()
	{
		final String context = siteId.get();
		return new Placement()
		{
			public String getContext()
			{
				return context;
			}
		};
	}

	public Tool getCurrentTool()
	{
		return TOOL;
	}

	public ToolSession getCurrentToolSession()
	{
		return toolSession.get();
	}
}
