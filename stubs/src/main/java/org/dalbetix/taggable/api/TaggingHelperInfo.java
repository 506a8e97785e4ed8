/*
 * Stands in for the platform's API: which helper page to open and the parameters to hand it in
 * the tool session.
 */
package org.dalbetix.taggable.api;

import java.util.Map;

public interface TaggingHelperInfo
{
	public String getHelperId();

	public Map<String, ? extends Object> getParameterMap();
}
