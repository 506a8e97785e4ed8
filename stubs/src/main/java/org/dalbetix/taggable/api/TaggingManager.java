/*
 * Stands in for the platform's API: the registry of tagging providers and activity producers.
 */
package org.dalbetix.taggable.api;

public interface TaggingManager
{
	public TaggingProvider findProviderById(String id);

	public void registerProducer(TaggableActivityProducer producer);
}
