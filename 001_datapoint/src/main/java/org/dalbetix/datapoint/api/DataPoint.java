/*
 * Declares an entity tied to a context, with a read-only context and an editable title and
 * description.
 */
package org.dalbetix.datapoint.api;

import org.dalbetix.entity.api.Entity;

public interface DataPoint extends Entity
{
	public String getContext();

	public String getDescription();

	public String getTitle();

	public void setDescription(String description);

	public void setTitle(String title);
}
