/*
 * Stands in for the platform's API: a service told when a site is deleted (contextDeleted); the
 * stand-in platform calls no member of it.
 */
package org.dalbetix.entity.api;

public interface ContextObserver
{
}
