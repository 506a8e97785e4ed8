/*
 * Stands in for the platform's API: serves an entity over HTTP; no member is called here.
 */
package org.dalbetix.entity.api;

public interface HttpAccess
{
}
