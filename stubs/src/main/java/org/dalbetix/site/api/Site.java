/*
 * Stands in for the platform's API: a course or project site; no member is called here.
 */
package org.dalbetix.site.api;

public interface Site
{
}
