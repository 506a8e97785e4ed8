/*
 * Stands in for the platform's API: a service that owns the references under one prefix.
 */
package org.dalbetix.entity.api;

import java.util.Collection;

public interface EntityProducer
{
	public Collection getEntityAuthzGroups(Reference ref, String userId);

	public boolean parseEntityReference(String reference, Reference ref);
}
