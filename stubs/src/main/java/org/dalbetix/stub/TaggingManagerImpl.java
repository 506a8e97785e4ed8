/*
 * Stands in for the platform's tagging manager: holds the tagging provider and the registered
 * activity producers.
 */
package org.dalbetix.stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dalbetix.gmt.tagging.api.GmtTaggingProvider;
import org.dalbetix.taggable.api.TaggableActivityProducer;
import org.dalbetix.taggable.api.TaggingManager;
import org.dalbetix.taggable.api.TaggingProvider;

public class TaggingManagerImpl implements TaggingManager
{
	protected GmtTaggingProvider provider;
	protected List<TaggableActivityProducer> producers = new CopyOnWriteArrayList<TaggableActivityProducer>();

	public TaggingManagerImpl(GmtTaggingProvider provider)
	{
		this.provider = provider;
	}

	public TaggingProvider findProviderById(String id)
	{
		return GmtTaggingProvider.PROVIDER_ID.equals(id) ? provider : null;
	}

	/**
	 * The registered producer that takes this reference, or null.
	 */
	public TaggableActivityProducer findProducerByRef(String ref)
	{
		for (TaggableActivityProducer producer : producers)
		{
			if (producer.checkReference(ref))
			{
				return producer;
			}
		}
		return null;
	}

	public void registerProducer(TaggableActivityProducer producer)
	{
		producers.add(producer);
	}
}
