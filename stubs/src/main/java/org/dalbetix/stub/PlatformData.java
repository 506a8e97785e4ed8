/*
 * Stands in for the platform's user, site and authorization group directories: reads them from a
 * plain data file on the class path (see platform-data.txt) and keeps them in memory. Each site has
 * one authorization group, whose id is the site's reference.
 */
package org.dalbetix.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformData
{
	/** The prefix of a site's reference, and so of its authorization group's id. */
	public static final String SITE_ROOT = "/site/";

	/** Users by id. */
	protected final Map<String, UserDirectoryServiceImpl.UserImpl> users = new HashMap<String, UserDirectoryServiceImpl.UserImpl>();

	/** Site ids. */
	protected final Set<String> sites = new HashSet<String>();

	/** Authorization groups by id. */
	protected final Map<String, AuthzGroupServiceImpl.AuthzGroupImpl> groups = new ConcurrentHashMap<String, AuthzGroupServiceImpl.AuthzGroupImpl>();

	public PlatformData(String resource) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(
			getClass().getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] f = line.trim().split("\\s+");
				if ("user".equals(f[0]))
				{
					users.put(f[1], new UserDirectoryServiceImpl.UserImpl(f[1], f[2], f[3], f[4]));
				}
				else if ("site".equals(f[0]))
				{
					sites.add(f[1]);
					groups.put(SITE_ROOT + f[1], new AuthzGroupServiceImpl.AuthzGroupImpl(SITE_ROOT + f[1], f[2]));
				}
				else if ("role".equals(f[0]))
				{
					groups.get(SITE_ROOT + f[1]).roles.put(f[2], new AuthzGroupServiceImpl.RoleImpl(f[2],
						new HashSet<String>(Arrays.asList(f).subList(3, f.length))));
				}
				else if ("member".equals(f[0]))
				{
					groups.get(SITE_ROOT + f[1]).members.put(f[2], f[3]);
				}
			}
		}
		finally
		{
			reader.close();
		}
	}
}
