/*
 * Tests the permission checks of DataPointService for an instructor and a student of site1, as
 * the platform's data file gives them their roles.
 */
package org.dalbetix.datapoint.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.datapoint.ComponentsTestCase;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.exception.IdUnusedException;
import org.junit.Test;

/**
 * Checks that DataPointService lets each user do only what its site1 role allows. inst1, the base
 * class's default sign-in, adds, edits and removes data points and submissions and sets submitter
 * roles. stu1 may read data points and only its own submission. Refusals are asserted as
 * PermissionException through refused. The kind and id in a reference decide the outcome: a
 * submission reference asked for as a data point gives null, and an unknown data point id gives
 * IdUnusedException.
 */
public class DataPointServiceImplTest extends ComponentsTestCase {

	@Test
	public void instructorModifiesDataPointsAndStudentOnlyViewsThem() throws Exception {
		// Created as inst1 before switching to the student.
		final DataPoint dp = service.addDataPoint("Reading", "Read a book", "site1");

		signIn("stu1", "site1");
		assertEquals("Reading", service.getDataPoint(dp.getReference()).getTitle());
		assertEquals(1, service.getDataPoints("site1").size());
		// The student cannot add even in its own site.
		refused(() -> service.addDataPoint("Writing", "", "site1"));
		refused(() -> service.updateDataPoint(dp));
		refused(() -> service.removeDataPoint(dp));
		// Listing another site is refused even though no data point was added there.
		refused(() -> service.getDataPoints("site2"));

		signIn("inst1", "site1");
		// The object is changed locally and saved through the service; the re-read by reference
		// proves it was stored.
		dp.setDescription("Read two books");
		service.updateDataPoint(dp);
		assertEquals("Read two books", service.getDataPoint(dp.getReference()).getDescription());
	}

	@Test
	public void readsDataPointsByReference() throws Exception {
		final DataPoint dp = service.addDataPoint("Reading", "", "site1");
		// A "dps" reference carrying a data point's id is not taken as a data point: null, not an
		// exception.
		assertNull(service.getDataPoint("/datapoint/dps/site1/" + dp.getId()));
		// A data point reference with an unknown id raises IdUnusedException.
		assertThrows(IdUnusedException.class, () -> service.getDataPoint("/datapoint/dp/site1/missing"));
	}

	@Test
	public void usersReadTheirOwnSubmissionsAndOnlyStaffReadOthers() throws Exception {
		final DataPoint dp = service.addDataPoint("Reading", "", "site1");
		final DataPointSubmission mine = service.addDataPointSubmission("stu1", "Mine", dp);
		final DataPointSubmission yours = service.addDataPointSubmission("stu2", "Yours", dp);

		signIn("stu1", "site1");
		assertEquals("Mine", service.getDataPointSubmission(dp, "stu1").getTitle());
		assertEquals("Mine", service.getDataPointSubmission(mine.getReference()).getTitle());
		// The student's own submission is readable by user id and by reference, but another's is
		// refused either way.
		refused(() -> service.getDataPointSubmission(dp, "stu2"));
		refused(() -> service.getDataPointSubmission(yours.getReference()));
		refused(() -> service.getDataPointSubmissions(dp));
		// stu1 cannot add or change even its own submission through the service.
		refused(() -> service.addDataPointSubmission("stu1", "Another", dp));
		refused(() -> service.updateDataPointSubmission(mine));
		refused(() -> service.removeDataPointSubmission(mine));

		signIn("inst1", "site1");
		assertEquals("Yours", service.getDataPointSubmission(yours.getReference()).getTitle());
		yours.setTitle("Renamed");
		service.updateDataPointSubmission(yours);
		assertEquals("Renamed", service.getDataPointSubmission(dp, "stu2").getTitle());
		// Removing "Mine" leaves only "Yours", hence 1.
		service.removeDataPointSubmission(mine);
		assertEquals(1, service.getDataPointSubmissions(dp).size());

		service.removeDataPoint(dp);
		// Removing the data point through the service also removes its remaining submission,
		// checked through the manager.
		assertNull(manager.getDataPointSubmission(yours.getId()));
		assertThrows(IdUnusedException.class, () -> service.getDataPoint(dp.getReference()));
	}

	@Test
	public void submitterRolesNeedSiteUpdatePermission() throws Exception {
		// The group is fetched once, up front; getSubmitterRoles takes the group object, while add
		// and remove take the site id.
		AuthzGroup site1 = this.<AuthzGroupService>bean("authzGroupService").getAuthzGroup("/site/site1");
		service.addSubmitterRole("site1", "access");
		// The role id saved by site id comes back as a role of the group.
		assertEquals("access", service.getSubmitterRoles(site1).get(0).getId());

		signIn("stu1", "site1");
		refused(() -> service.addSubmitterRole("site1", "maintain"));
		refused(() -> service.removeSubmitterRole("site1", "access"));

		signIn("inst1", "site1");
		service.removeSubmitterRole("site1", "access");
		// After removal the group has no submitter roles left.
		assertEquals(Collections.emptyList(), service.getSubmitterRoles(site1));
	}

	@Test
	public void answersAllowQuestionsFromTheSiteRoles() {
		// inst1 gets all four permissions in site1.
		assertTrue(service.allowViewDataPoint("site1"));
		assertTrue(service.allowModifyDataPoint("site1"));
		assertTrue(service.allowViewSubmissions("site1"));
		assertTrue(service.allowModifyPermissions("site1"));

		signIn("stu1", "site1");
		assertTrue(service.allowViewDataPoint("site1"));
		assertFalse(service.allowModifyDataPoint("site1"));
		assertFalse(service.allowViewSubmissions("site1"));
		assertFalse(service.allowModifyPermissions("site1"));
		// stu1 has no view permission in site2.
		assertFalse(service.allowViewDataPoint("site2"));

		// With no user signed in, even viewing site1 is refused.
		signIn(null, "site1");
		assertFalse(service.allowViewDataPoint("site1"));
	}
}
