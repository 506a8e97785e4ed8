/*
 * Stands in for the platform's entity manager: hands each reference to the producer registered for
 * its prefix, which parses it and names its authorization groups.
 */
package org.dalbetix.stub;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dalbetix.entity.api.EntityManager;
import org.dalbetix.entity.api.EntityProducer;
import org.dalbetix.entity.api.Reference;
import org.dalbetix.site.api.SiteService;

public class EntityManagerImpl implements EntityManager
{
	protected SiteService siteService;
	/** Producers by reference prefix. */
	protected Map<String, EntityProducer> producers = new ConcurrentHashMap<String, EntityProducer>();

	public EntityManagerImpl(SiteService siteService)
	{
		this.siteService = siteService;
	}

	public void registerEntityProducer(EntityProducer producer, String referenceRoot)
	{
		producers.put(referenceRoot, producer);
	}

	/**
	 * A reference that no producer parses is left empty.
	 */
	public Reference newReference(String refString)
	{
		ReferenceImpl ref = new ReferenceImpl();
		for (Map.Entry<String, EntityProducer> entry : producers.entrySet())
		{
			if (refString.startsWith(entry.getKey()) && entry.getValue().parseEntityReference(refString, ref))
			{
				ref.producer = entry.getValue();
				break;
			}
		}
		return ref;
	}

	/**
	 * The ids of the reference's authorization groups, as its producer names them for the user.
	 */
	public Collection<?> getAuthzGroups(String refString, String userId)
	{
		ReferenceImpl ref = (ReferenceImpl) newReference(refString);
		Collection<?> groups = ref.producer == null ? null : ref.producer.getEntityAuthzGroups(ref, userId);
		return groups == null ? Collections.emptyList() : groups;
	}

	protected class ReferenceImpl implements Reference
	{
		protected EntityProducer producer;
		protected String type, id, context;

		public void set(String type, String subType, String id, String container, String context)
		{
			this.type = type;
			this.id = id;
			this.context = context;
		}

		public void addSiteContextAuthzGroup(Collection rv)
		{
			if (context != null)
			{
				rv.add(siteService.siteReference(context));
			}
		}

		public String getContext()
		{
			return context;
		}

		public String getId()
		{
			return id;
		}

		public String getType()
		{
			return type;
		}
	}
}
