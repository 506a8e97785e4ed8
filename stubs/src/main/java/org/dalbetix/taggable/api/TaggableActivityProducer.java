/*
 * Stands in for the platform's API: a service that offers its objects to tagging as activities
 * and items.
 */
package org.dalbetix.taggable.api;

public interface TaggableActivityProducer
{
	public boolean checkReference(String ref);
}
