/*
 * Tests what the platform asks of DataPointEntityProducerImpl: parsing references, the authz
 * groups that a data point's permissions follow, site deletion and site copy.
 */
package org.dalbetix.datapoint.entity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.authz.api.GroupNotDefinedException;
import org.dalbetix.authz.api.SecurityService;
import org.dalbetix.datapoint.ComponentsTestCase;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.entity.api.EntityManager;
import org.dalbetix.entity.api.Reference;
import org.dalbetix.stub.TaggingProviderImpl;
import org.junit.Test;

/**
 * Checks, through the beans that ComponentsTestCase starts, what the platform relies on from the
 * data point entity producer. It turns "/datapoint/..." strings into references and maps them to
 * the site's authz group, so permissions follow the site roles. It cleans up a deleted site and
 * copies data points, with their tags and submitter roles, into another site. Each test starts as
 * inst1 in site1 on its own in-memory database, and calls signIn before any check that needs
 * another user.
 */
public class DataPointEntityProducerImplTest extends ComponentsTestCase {

	@Test
	public void parsesReferencesRegisteredForDatapoint() {
		EntityManager entityManager = bean("entityManager");
		// The path splits into root, the "dp" kind, the context, and everything after the context
		// as the id.
		Reference ref = entityManager.newReference("/datapoint/dp/site1/a/b");
		assertEquals("datapoint", ref.getType());
		assertEquals("site1", ref.getContext());
		// The id keeps its inner slash, so "a/b" stays one id and is not cut at the next segment.
		assertEquals("a/b", ref.getId());
		// A data point reference yields just the site group "/site/site1", which is how site roles
		// decide data point permissions.
		assertEquals(Arrays.asList("/site/site1"),
				this.<DataPointEntityProducerImpl>bean("dataPointEntityProducer").getEntityAuthzGroups(ref, "stu1"));
		// With nothing after the context, the parsed reference has a null id rather than an empty
		// one.
		assertNull(entityManager.newReference("/datapoint/dp/site1").getId());
	}

	@Test
	public void dataPointPermissionsFollowTheSiteRoles() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		DataPointSubmission dps = service.addDataPointSubmission("stu1", "Mine", dp);
		SecurityService security = bean("securityService");
		// inst1, signed in by the base class, holds modify through its site1 role.
		assertTrue(security.unlock("datapoint.modify_dp", dp.getReference()));

		// Switching user only changes the current request; the data stays as inst1 created it.
		signIn("stu1", "site1");
		assertTrue(security.unlock("datapoint.view_dp", dps.getReference()));
		// The same student may view its own submission but not modify the data point it belongs
		// to.
		assertFalse(security.unlock("datapoint.modify_dp", dp.getReference()));
	}

	@Test
	public void contextDeletedRemovesTheSitesDataPointsRolesAndGroup() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		DataPointSubmission dps = service.addDataPointSubmission("stu1", "Mine", dp);
		// The role is saved under the site's group, so deletion must drop it too.
		service.addSubmitterRole("site1", "access");
		// site2's data point is the control: deletion must stay within the context it is given.
		service.addDataPoint("Writing", "", "site2");

		// Called directly on the producer, with true as the second argument, the only value tested
		// here.
		this.<DataPointEntityProducerImpl>bean("dataPointEntityProducer").contextDeleted("site1", true);

		assertEquals(0, manager.getDataPoints("site1").size());
		assertNull(manager.getDataPointSubmission(dps.getId()));
		// Submitter roles are keyed by the group id "/site/site1", not by the bare site id.
		assertEquals(Collections.emptyList(), manager.getSubmitterRoleIds("/site/site1"));
		// The site's authz group itself must be gone, not only the data points.
		assertThrows(GroupNotDefinedException.class,
				() -> this.<AuthzGroupService>bean("authzGroupService").getAuthzGroup("/site/site1"));
		assertEquals(1, manager.getDataPoints("site2").size());
	}

	@Test
	public void transferCopyEntitiesRecreatesDataPointsWithTagsAndRoles() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "Read a book", "site1");
		service.addSubmitterRole("site1", "access");
		TaggingProviderImpl provider = bean("taggingProvider");
		// The tag hangs on the original's reference, so the copy only has it if the producer
		// carries tags across to the new reference.
		provider.addTag(dp.getReference(), "literacy");

		// null third argument, the only value tested.
		this.<DataPointEntityProducerImpl>bean("dataPointEntityProducer").transferCopyEntities("site1", "site2", null);

		List<DataPoint> copies = manager.getDataPoints("site2");
		assertEquals(1, copies.size());
		assertEquals("Reading", copies.get(0).getTitle());
		assertEquals("Read a book", copies.get(0).getDescription());
		assertEquals(Arrays.asList("literacy"), provider.getTags(copies.get(0).getReference()));
		// The role is expected under the target group id, so roles move from "/site/site1" to
		// "/site/site2".
		assertEquals(Arrays.asList("access"), manager.getSubmitterRoleIds("/site/site2"));
	}

	@Test
	public void transferCopyEntitiesCopiesTheGroupWhenTheTargetHasNone() throws Exception {
		AuthzGroupService groups = bean("authzGroupService");
		// Signs in as admin before removing site2's group, so the copy has to recreate it.
		signIn("admin", "site1");
		groups.removeAuthzGroup("/site/site2");

		this.<DataPointEntityProducerImpl>bean("dataPointEntityProducer").transferCopyEntities("site1", "site2", null);

		// The recreated group must carry site1's maintain role and its access role.
		assertEquals("maintain", groups.getAuthzGroup("/site/site2").getMaintainRole());
		assertEquals("access", groups.getAuthzGroup("/site/site2").getRole("access").getId());
	}
}
