/*
 * Stands in for the platform's API: hands references to the producer registered for their prefix.
 */
package org.dalbetix.entity.api;

public interface EntityManager
{
	public Reference newReference(String refString);

	public void registerEntityProducer(EntityProducer producer, String referenceRoot);
}
