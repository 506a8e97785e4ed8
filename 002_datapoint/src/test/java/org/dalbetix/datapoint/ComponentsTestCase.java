/*
 * Base of the component tests: starts the platform's and the project's Spring files, as the
 * program joins them, over a fresh in-memory database for each test, and signs a user in to a
 * site of the platform's data file.
 */
package org.dalbetix.datapoint;

import static org.junit.Assert.assertThrows;

import java.util.UUID;

import org.dalbetix.datapoint.api.DataPointManager;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.stub.CurrentRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public abstract class ComponentsTestCase {
	protected ClassPathXmlApplicationContext context;
	protected DataPointManager manager;
	protected DataPointService service;

	@Before
	public void start() {
		System.setProperty("platform.db.url", "jdbc:hsqldb:mem:" + UUID.randomUUID());
		context = new ClassPathXmlApplicationContext("platform-components.xml", "datapoint-components.xml");
		manager = bean("dataPointManager");
		service = bean("dataPointService");
		signIn("inst1", "site1");
	}

	@After
	public void stop() {
		context.close();
		CurrentRequest.clear();
	}

	@SuppressWarnings("unchecked")
	protected <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	protected void signIn(String userId, String siteId) {
		CurrentRequest.set(userId, siteId);
	}

	protected void refused(ThrowingRunnable call) {
		assertThrows(PermissionException.class, call);
	}
}
