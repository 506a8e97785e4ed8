/*
 * Stands in for the platform's API: an entity's properties; no member is called here.
 */
package org.dalbetix.entity.api;

public interface ResourceProperties
{
}
