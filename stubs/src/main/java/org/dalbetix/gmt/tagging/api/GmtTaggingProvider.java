/*
 * Stands in for the platform's API: the tagging provider that data points and submissions are
 * tagged and rated through.
 */
package org.dalbetix.gmt.tagging.api;

import org.dalbetix.taggable.api.TaggingProvider;

public interface GmtTaggingProvider extends TaggingProvider
{
	/** Identifier of this provider. */
	public static final String PROVIDER_ID = GmtTaggingProvider.class.getName();
}
