/*
 * Stands in for the platform's API: a service told when a site is deleted.
 */
package org.dalbetix.entity.api;

public interface ContextObserver
{
	public void contextDeleted(String context, boolean toolPlacement);
}
