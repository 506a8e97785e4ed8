/*
 * Stands in for the platform's API: reads display text from a resource bundle on the class path.
 */
package org.dalbetix.util;

import java.util.ResourceBundle;

public class ResourceLoader
{
	protected String baseName;

	public ResourceLoader(String baseName)
	{
		this.baseName = baseName;
	}

	public String getString(String key)
	{
		return ResourceBundle.getBundle(baseName).getString(key);
	}
}
