/*
 * Stands in for the platform's request handling in front of the web tool: takes the current user
 * and site from the request parameters "user" and "site", keeps them for the rest of the browser
 * session, and keeps the tool session in the browser session.
 */
package org.dalbetix.stub;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestFilter implements Filter
{
	protected static final String USER = "user";
	protected static final String SITE = "site";
	protected static final String TOOL_SESSION = "toolSession";

	public void init(FilterConfig config)
	{
	}

	public void destroy()
	{
	}

	@SuppressWarnings("unchecked")
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException
	{
		HttpSession session = ((HttpServletRequest) request).getSession();
		for (String name : new String[] { USER, SITE })
		{
			if (request.getParameter(name) != null)
			{
				session.setAttribute(name, request.getParameter(name));
			}
		}
		Map<String, Object> attributes = (Map<String, Object>) session.getAttribute(TOOL_SESSION);
		if (attributes == null)
		{
			attributes = Collections.synchronizedMap(new HashMap<String, Object>());
			session.setAttribute(TOOL_SESSION, attributes);
		}
		CurrentRequest.set((String) session.getAttribute(USER), (String) session.getAttribute(SITE), attributes);
		try
		{
			chain.doFilter(request, response);
		}
		finally
		{
			CurrentRequest.clear();
		}
	}
}
