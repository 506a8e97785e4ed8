/*
 * Tests the storage of data points, submissions and submitter role ids through the
 * DataPointManager bean that the Spring file creates.
 */
package org.dalbetix.datapoint.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dalbetix.datapoint.ComponentsTestCase;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Covers the manager bean directly. It saves and reads data points by id and context, updates
 * them, links submissions to a data point and removes them with it. It keeps submitter role ids
 * per group id and refuses null arguments with IllegalArgumentException. Each test gets a fresh
 * in-memory database from ComponentsTestCase, so every count asserted here starts from zero.
 */
public class DataPointManagerImplTest extends ComponentsTestCase {

	@Test
	public void storesAndFindsDataPointsByIdAndContext() {
		DataPoint dp = manager.addDataPoint("Reading", "Read a book", "site1");
		// A null description is accepted, unlike a null title or context (see
		// refusesNullArguments).
		manager.addDataPoint("Writing", null, "site1");
		// The site2 entry shows getDataPoints filters by context: 2 for site1, not 3.
		manager.addDataPoint("Talking", "", "site2");

		DataPoint found = manager.getDataPoint(dp.getId());
		assertEquals("Reading", found.getTitle());
		assertEquals("Read a book", found.getDescription());
		assertEquals("site1", found.getContext());
		// The reference is built from the stored context and the generated id.
		assertEquals("/datapoint/dp/site1/" + dp.getId(), found.getReference());
		assertEquals(2, manager.getDataPoints("site1").size());
		// An unknown id gives null, not an exception.
		assertNull(manager.getDataPoint("missing"));

		found.setTitle("Reading aloud");
		manager.updateDataPoint(found);
		// Re-reading by id proves the change was stored, not just set on the object in hand.
		assertEquals("Reading aloud", manager.getDataPoint(dp.getId()).getTitle());
	}

	@Test
	public void findsSubmissionsAndRemovesThemWithTheirDataPoint() {
		DataPoint dp = manager.addDataPoint("Reading", "", "site1");
		DataPoint other = manager.addDataPoint("Writing", "", "site1");
		DataPointSubmission mine = manager.addDataPointSubmission("stu1", "Mine", dp);
		manager.addDataPointSubmission("stu2", "Yours", dp);
		// Same user on another data point: it must not be found for dp and must survive dp's
		// removal.
		DataPointSubmission kept = manager.addDataPointSubmission("stu1", "Kept", other);

		// Lookup by data point and user picks stu1's submission out of dp's two.
		DataPointSubmission found = manager.getDataPointSubmission(dp, "stu1");
		assertEquals(mine.getId(), found.getId());
		assertEquals("Mine", found.getTitle());
		// Read after the session has closed, so the data point must not be a lazy proxy.
		assertEquals("Reading", found.getDataPoint().getTitle());
		assertEquals("/datapoint/dps/site1/" + mine.getId(), found.getReference());
		// A user with no submission on dp gives null.
		assertNull(manager.getDataPointSubmission(dp, "stu3"));
		// Only dp's two submissions count, not the one on other.
		assertEquals(2, manager.getDataPointSubmissions(dp).size());

		// Removing the data point also removes stu1's "Mine" and stu2's "Yours".
		manager.removeDataPoint(dp);
		assertNull(manager.getDataPoint(dp.getId()));
		assertNull(manager.getDataPointSubmission(mine.getId()));
		assertNotNull(manager.getDataPointSubmission(kept.getId()));
	}

	@Test
	public void keepsSubmitterRoleIdsPerGroup() {
		manager.addSubmitterRoleId("/site/site1", "access");
		manager.addSubmitterRoleId("/site/site1", "maintain");
		manager.addSubmitterRoleId("/site/site2", "access");
		// The test does not rely on the order the ids come back in, so they are sorted first.
		assertEquals(Arrays.asList("access", "maintain"), sorted(manager.getSubmitterRoleIds("/site/site1")));

		manager.removeSubmitterRoleId("/site/site1", "access");
		// Removing a role id that was never added is accepted without error.
		manager.removeSubmitterRoleId("/site/site1", "unknown");
		assertEquals(Arrays.asList("maintain"), manager.getSubmitterRoleIds("/site/site1"));

		// Drops every role id of site1's group and leaves site2's untouched.
		manager.removeSubmitterRoleIds("/site/site1");
		assertEquals(Collections.emptyList(), manager.getSubmitterRoleIds("/site/site1"));
		assertEquals(Arrays.asList("access"), manager.getSubmitterRoleIds("/site/site2"));
	}

	@Test
	public void refusesNullArguments() {
		final DataPoint dp = manager.addDataPoint("Reading", null, "site1");
		// Each call is checked on its own; one that does not throw fails the test there. dp itself
		// shows a null description is allowed.
		for (ThrowingRunnable call : new ThrowingRunnable[] {
				() -> manager.addDataPoint(null, "", "site1"),
				() -> manager.addDataPoint("Reading", "", null),
				() -> manager.addDataPointSubmission("stu1", "Mine", null),
				() -> manager.addSubmitterRoleId("/site/site1", null),
				() -> manager.getDataPoint(null),
				() -> manager.getDataPointSubmission(dp, null),
				() -> manager.getDataPoints(null),
				() -> manager.removeDataPoint(null),
				() -> manager.removeSubmitterRoleIds(null),
				() -> manager.updateDataPointSubmission(null) }) {
			assertThrows(IllegalArgumentException.class, call);
		}
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place, so the caller's list is changed and returned as is.
		Collections.sort(list);
		return list;
	}
}
