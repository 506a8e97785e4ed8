/*
 * Stands in for the platform's API: a service whose content is copied when a site's content is
 * copied (transferCopyEntities); the stand-in platform calls no member of it.
 */
package org.dalbetix.entity.api;

public interface EntityTransferrer
{
}
