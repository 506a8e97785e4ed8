/*
 * Tests the tool's pages through their beans: listing, adding and viewing data points, listing a
 * data point's submissions, and the Link and Rate actions that open the tagging helpers.
 */
package org.dalbetix.datapoint.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointManager;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.dalbetix.datapoint.tool.ListDataPointsBean.DecoratedDataPoint;
import org.dalbetix.datapoint.tool.ListSubmissionsBean.DecoratedSubmission;
import org.dalbetix.stub.CurrentRequest;
import org.dalbetix.stub.TaggingProviderImpl;
import org.junit.Test;

/**
 * Drives the tool's page beans as JSF would, through ToolTestCase: beans come from
 * faces-config.xml, and request(...) sets the parameters an action reads before it is called. Data
 * is set up through the service as inst1. Each test then calls a bean's getter or action and
 * checks the outcome string, the values listed, or what went into the tool session and which
 * helper the external context was told to redirect to. The Link and Rate actions return null and
 * redirect rather than name an outcome.
 */
public class ToolBeansTest extends ToolTestCase {

	/**
	 * Collects titles in list order, so the sort assertions compare plain strings.
	 */
	private static List<String> titles(List<DecoratedDataPoint> dataPoints) {
		List<String> titles = new ArrayList<String>();
		for (DecoratedDataPoint ddp : dataPoints) {
			titles.add(ddp.getDataPoint().getTitle());
		}
		return titles;
	}

	@Test
	public void listsDataPointsByTitleWithTheUsersOwnSubmission() throws Exception {
		service.addDataPoint("b", "", "site1");
		DataPoint a = service.addDataPoint("A", "", "site1");
		// site2's data point must not appear in site1's list.
		service.addDataPoint("c", "", "site2");
		// inst1 is the default user, so row "A" carries inst1's own submission and "b" carries
		// none.
		service.addDataPointSubmission("inst1", "Mine", a);
		ListDataPointsBean list = bean("ListDataPointsBean");

		assertEquals(Arrays.asList("A", "b"), titles(list.getDataPoints()));
		assertEquals("Mine", list.getDataPoints().get(0).getUserSubmission().getTitle());
		assertNull(list.getDataPoints().get(1).getUserSubmission());
		// Flipping the direction reorders the next getDataPoints call with no action in between.
		list.getDataPointSort().setAscending(false);
		assertEquals(Arrays.asList("b", "A"), titles(list.getDataPoints()));
	}

	@Test
	public void addsADataPointThatTheListThenShows() {
		ListDataPointsBean list = bean("ListDataPointsBean");
		AddDataPointBean add = bean("AddDataPointBean");
		assertEquals(0, list.getDataPoints().size());
		add.setTitle("Reading");
		add.setDescription("");
		// An empty request still installs a FacesContext before the action runs.
		request();

		// The outcome is "back", and the form's title is reset to "" after the add.
		assertEquals("back", add.addDataPoint());
		assertEquals(Arrays.asList("Reading"), titles(list.getDataPoints()));
		assertEquals("", list.getDataPoints().get(0).getDataPoint().getDescription());
		assertEquals("", add.getTitle());
	}

	@Test
	public void viewsADataPoint() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "Read a book", "site1");
		// The reference is passed as request parameter "dataPointRef", where the view action reads
		// it.
		request("dataPointRef", dp.getReference());

		ListSubmissionsBean subs = bean("ListSubmissionsBean");
		// The action is on the list bean but the data point is shown by the submissions bean; both
		// come from the same shared bean map.
		assertEquals("view", this.<ListDataPointsBean>bean("ListDataPointsBean").viewDataPoint());
		assertEquals("Read a book", subs.getDataPoint().getDescription());

		// One removed since the list was shown loads as nothing, on every read of the page.
		subs.back();
		service.removeDataPoint(dp);
		// Viewing again after the removal must not fail.
		this.<ListDataPointsBean>bean("ListDataPointsBean").viewDataPoint();
		assertNull(subs.getDataPoint());
		assertNull(subs.getDataPoint());
	}

	@Test
	public void listsOneSubmissionPerSubmitterSortedByEachColumn() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		// The access role decides who counts as a submitter in the listing.
		service.addSubmitterRole("site1", "access");
		// inst1 is not in the access role, so its submission is stray; the test expects listing to
		// delete it along with its tags.
		DataPointSubmission stray = service.addDataPointSubmission("inst1", "Stray", dp);
		TaggingProviderImpl provider = (TaggingProviderImpl) context.getBean("taggingProvider");
		provider.addTag(stray.getReference(), "good");
		request("dataPointRef", dp.getReference());
		ListSubmissionsBean subs = bean("ListSubmissionsBean");

		// After listing, the two expected rows are one per access-role member, titled with their
		// names and the data point title.
		assertEquals("listSubs", this.<ListDataPointsBean>bean("ListDataPointsBean").listSubmissions());
		assertEquals("Reading", subs.getDataPoint().getTitle());
		assertNull(((DataPointManager) context.getBean("dataPointManager")).getDataPointSubmission(stray.getId()));
		assertEquals(0, provider.getTags(stray.getReference()).size());
		// Each column call sets the sort and direction, then reads the list again.
		assertEquals(Arrays.asList("Sue Pupil Reading submission", "Tom Learner Reading submission"), column(subs, "title", true));
		assertEquals(Arrays.asList("student2", "student1"), column(subs, "username", false));
		assertEquals(Arrays.asList("Sue", "Tom"), column(subs, "firstname", true));
		assertEquals(Arrays.asList("Pupil", "Learner"), column(subs, "lastname", false));

		// back clears the cached data point and submissions, so the next visit reloads them.
		assertEquals("back", subs.back());
		assertNull(subs.dataPoint);
		assertNull(subs.submissions);
	}

	/**
	 * Reads, from each row, the value of the column being sorted.
	 */
	private static List<String> column(ListSubmissionsBean subs, String sort, boolean ascending) {
		subs.getSubsSort().setSort(sort);
		subs.getSubsSort().setAscending(ascending);
		List<String> values = new ArrayList<String>();
		for (DecoratedSubmission ds : subs.getSubmissions()) {
			values.add("title".equals(sort) ? ds.getSubmission().getTitle() : "username".equals(sort) ? ds.getUser().getEid()
					: "firstname".equals(sort) ? ds.getUser().getFirstName() : ds.getUser().getLastName());
		}
		return values;
	}

	@Test
	public void linkHandsTheDataPointToTheActivityHelper() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		request("dataPointRef", dp.getReference());

		// null outcome; the data point reference goes into the tool session as "activityRef".
		assertNull(this.<ListDataPointsBean>bean("ListDataPointsBean").linkDataPoint());
		assertEquals(dp.getReference(), toolSession().getAttribute("activityRef"));
		verify(external).redirect("tagging.activity.helper");
	}

	@Test
	public void rateHandsTheStudentsOwnSubmissionToTheItemHelper() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		DataPointSubmission mine = service.addDataPointSubmission("stu1", "Mine", dp);
		// Signs stu1 in directly, so Rate finds the signed-in user's own submission.
		CurrentRequest.set("stu1", "site1");
		request("dataPointRef", dp.getReference());

		assertNull(this.<ListDataPointsBean>bean("ListDataPointsBean").rateSubmission());
		assertEquals(mine.getReference(), toolSession().getAttribute("itemRef"));
		verify(external).redirect("tagging.item.helper");
	}

	@Test
	public void rateHandsAllOrOneSubmissionToTheHelpers() throws Exception {
		DataPoint dp = service.addDataPoint("Reading", "", "site1");
		DataPointSubmission yours = service.addDataPointSubmission("stu2", "Yours", dp);
		service.addSubmitterRole("site1", "access");
		// Here the data point reference sits in the tool session, not the request; getDataPoint
		// loads it before the request that carries submissionRef.
		toolSession().setAttribute("dataPointRef", dp.getReference());
		ListSubmissionsBean subs = bean("ListSubmissionsBean");
		subs.getDataPoint();
		request("submissionRef", yours.getReference());

		// Rating all puts the data point in "activityRef" for the items helper; rating one puts
		// the request's submission in "itemRef".
		assertNull(subs.rateSubmissions());
		assertEquals(dp.getReference(), toolSession().getAttribute("activityRef"));
		verify(external).redirect("tagging.items.helper");
		assertNull(subs.rateSubmission());
		assertEquals(yours.getReference(), toolSession().getAttribute("itemRef"));
		verify(external).redirect("tagging.item.helper");
	}
}
