/*
 * Stands in for the tagging provider's helper pages, at "<helper id>.helper": shows the helper id,
 * the reference handed to it in the tool session and that reference's tags, and adds the tag that
 * the user posts.
 */
package org.dalbetix.stub;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetix.tool.api.SessionManager;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class TaggingHelperServlet extends HttpServlet
{
	protected static final String SUFFIX = ".helper";

	protected String handedRef(HttpServletRequest request)
	{
		return (String) bean(SessionManager.class).getCurrentToolSession().getAttribute(TaggingProviderImpl.parameterOf(helperId(request)));
	}

	protected String helperId(HttpServletRequest request)
	{
		String path = request.getServletPath();
		return path.substring(path.lastIndexOf('/') + 1, path.length() - SUFFIX.length());
	}

	protected <T> T bean(Class<T> type)
	{
		return WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()).getBean(type);
	}

	protected static String escape(String text)
	{
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String helperId = helperId(request);
		String ref = handedRef(request);
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Tagging helper</title></head><body>");
		out.println("<h1>Helper " + escape(helperId) + "</h1>");
		out.println("<p>" + escape(TaggingProviderImpl.parameterOf(helperId)) + ": <span id=\"ref\">" + escape(ref) + "</span></p>");
		out.println("<ul id=\"tags\">");
		if (ref != null)
		{
			for (String tag : bean(TaggingProviderImpl.class).getTags(ref))
			{
				out.println("<li>" + escape(tag) + "</li>");
			}
		}
		out.println("</ul>");
		out.println("<form method=\"post\"><input name=\"tag\"/> <input type=\"submit\" value=\"Add tag\"/></form>");
		out.println("<p><a href=\"list.jsf\">Back to the data points</a></p></body></html>");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String ref = handedRef(request);
		String tag = request.getParameter("tag");
		if (ref != null && tag != null && tag.trim().length() > 0)
		{
			bean(TaggingProviderImpl.class).addTag(ref, tag.trim());
		}
		response.sendRedirect(helperId(request) + SUFFIX);
	}
}
