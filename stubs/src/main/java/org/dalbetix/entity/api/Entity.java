/*
 * Stands in for the platform's API: anything with an id and a reference string.
 */
package org.dalbetix.entity.api;

public interface Entity
{
	public String getId();

	public String getReference();
}
