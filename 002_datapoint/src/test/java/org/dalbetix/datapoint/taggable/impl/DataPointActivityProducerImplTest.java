/*
 * Tests what the tagging framework asks of DataPointActivityProducerImpl, found through the
 * tagging manager that its init registers it with.
 */
package org.dalbetix.datapoint.taggable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.dalbetix.datapoint.ComponentsTestCase;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.stub.TaggingManagerImpl;
import org.dalbetix.taggable.api.TaggableActivity;
import org.dalbetix.taggable.api.TaggingProvider;
import org.junit.Test;

/**
 * Checks the tagging side of data points: each data point is an activity and each submission an
 * item of it. The producer is found through the tagging manager from a data point reference, not
 * taken from Spring. Results depend on the signed-in user: inst1 sees every item and may remove
 * and copy tags, stu1 sees only its own item, and with no user nothing comes back.
 */
public class DataPointActivityProducerImplTest extends ComponentsTestCase {

	@Test
	public void exposesDataPointsAsActivitiesAndSubmissionsAsItems() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		DataPointSubmission mine = service.addDataPointSubmission("stu1", "Mine", dp);
		service.addDataPointSubmission("stu2", "Yours", dp);
		TaggingProvider provider = bean("taggingProvider");
		// findProducerByRef must return this class for a data point reference, or the cast fails.
		DataPointActivityProducerImpl producer = (DataPointActivityProducerImpl)
				this.<TaggingManagerImpl>bean("taggingManager").findProducerByRef(dp.getReference());

		assertEquals("Data points", producer.getName());
		// One data point in site1, so one activity.
		assertEquals(1, producer.getActivities("site1", provider).size());
		TaggableActivity activity = producer.getActivity(dp.getReference(), provider);
		assertEquals(dp.getReference(), activity.getReference());
		assertEquals(dp.getReference(), producer.getActivity(dp).getReference());
		assertEquals(mine.getReference(), producer.getItem(mine.getReference(), provider).getReference());
		assertEquals(mine.getReference(), producer.getItem(mine).getReference());
		// Both students' submissions to dp.
		assertEquals(2, producer.getItems(activity, provider).size());
		// Filtered by user id, only stu1's submission.
		assertEquals(mine.getReference(), producer.getItems(activity, "stu1", provider).get(0).getReference());
		assertTrue(producer.allowGetItems(activity, provider));
		assertTrue(producer.allowRemoveTags(activity));
		assertTrue(producer.allowRemoveTags(producer.getItem(mine)));
		assertTrue(producer.allowTransferCopyTags(activity));

		signIn("stu1", "site1");
		// The student gets nothing from the all-items call, its own item through the by-user call,
		// and nothing for stu2.
		assertEquals(0, producer.getItems(activity, provider).size());
		assertEquals(1, producer.getItems(activity, "stu1", provider).size());
		assertEquals(0, producer.getItems(activity, "stu2", provider).size());
		assertFalse(producer.allowGetItems(activity, provider));
		assertFalse(producer.allowRemoveTags(activity));
		assertFalse(producer.allowTransferCopyTags(activity));

		signIn("stu1", "site2");
		// No data point was added to site2, so it has no activities.
		assertEquals(0, producer.getActivities("site2", provider).size());
		signIn(null, "site1");
		assertEquals(0, producer.getActivities("site1", provider).size());
		// With no user, lookups by reference give null instead of raising an error.
		assertNull(producer.getActivity(dp.getReference(), provider));
		assertNull(producer.getItem(mine.getReference(), provider));
	}
}
