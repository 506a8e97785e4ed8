/*
 * Base of the web tool's tests: starts the Spring files as web.xml names them, creates the beans
 * as faces-config.xml declares them, once for the browser session, and stands in a minimal
 * FacesContext for the actions that read request parameters, look up a bean or redirect.
 */
package org.dalbetix.datapoint.tool;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.stub.CurrentRequest;
import org.dalbetix.tool.api.ToolSession;
import org.junit.After;
import org.junit.Before;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ToolTestCase {
	/**
	 * A relative path, so the tests must run with the module directory as the working directory.
	 */
	protected static final String WEB_INF = "src/main/webapp/WEB-INF/";

	protected ClassPathXmlApplicationContext context;
	protected DataPointService service;
	protected Map<String, Object> beans = new HashMap<String, Object>();
	protected ExternalContext external;

	@Before
	public void start() throws Exception {
		// Set before the context is created, so it is in place when the Spring files are read.
		System.setProperty("platform.db.url", "jdbc:hsqldb:mem:" + UUID.randomUUID());
		// Takes the first param-value in web.xml as the space-separated list of Spring file
		// locations.
		String locations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEB_INF + "web.xml"))
				.getElementsByTagName("param-value").item(0).getTextContent();
		// Split on single spaces; each part is a classpath location.
		context = new ClassPathXmlApplicationContext(locations.split(" "));
		service = (DataPointService) context.getBean("dataPointService");
		// inst1 in site1 is the default user for every tool test.
		CurrentRequest.set("inst1", "site1");
		NodeList declared = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEB_INF + "faces-config.xml"))
				.getElementsByTagName("managed-bean");
		for (int i = 0; i < declared.getLength(); i++) {
			Element declaration = (Element) declared.item(i);
			BeanWrapperImpl bean = new BeanWrapperImpl(Class.forName(text(declaration, "managed-bean-class")));
			NodeList properties = declaration.getElementsByTagName("managed-property");
			for (int j = 0; j < properties.getLength(); j++) {
				Element property = (Element) properties.item(j);
				String value = text(property, "value");
				// A value such as "#{dataPointService}" loses its first two and last character,
				// leaving the Spring bean name.
				bean.setPropertyValue(text(property, "property-name"), context.getBean(value.substring(2, value.length() - 1)));
			}
			// Stored under the managed-bean name, which bean(name) and request(...) use.
			beans.put(text(declaration, "managed-bean-name"), bean.getWrappedInstance());
		}
	}

	@After
	public void stop() {
		context.close();
		CurrentRequest.clear();
		// Clears JSF's current instance for this thread.
		CurrentFaces.set(null);
	}

	private static String text(Element element, String tag) {
		// First matching descendant's text, trimmed; a missing tag raises NullPointerException.
		return element.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	@SuppressWarnings("unchecked")
	protected <T> T bean(String name) {
		return (T) beans.get(name);
	}

	protected ToolSession toolSession() {
		// The session manager bean is the CurrentRequest class, which holds the current tool
		// session.
		return ((CurrentRequest) context.getBean("sessionManager")).getCurrentToolSession();
	}

	/**
	 * Makes a request with these parameters the current one for the beans.
	 */
	@SuppressWarnings("deprecation")
	protected void request(String... parameters) {
		Map<String, String> map = new HashMap<String, String>();
		// Parameters come as name, value pairs; an odd count raises
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}
		FacesContext faces = mock(FacesContext.class);
		// Replaced on every request, so verify(external) in a test sees only the last request's
		// context.
		external = mock(ExternalContext.class);
		Application application = mock(Application.class);
		when(faces.getExternalContext()).thenReturn(external);
		when(faces.getApplication()).thenReturn(application);
		when(external.getRequestParameterMap()).thenReturn(map);
		// Binds each bean to "#{name}", so an action that looks up another bean gets the shared
		// instance.
		for (String name : beans.keySet()) {
			ValueBinding binding = mock(ValueBinding.class);
			when(binding.getValue(faces)).thenReturn(beans.get(name));
			when(application.createValueBinding("#{" + name + "}")).thenReturn(binding);
		}
		CurrentFaces.set(faces);
	}

	/**
	 * setCurrentInstance is protected in FacesContext; this abstract subclass, never instantiated,
	 * exists only to reach it.
	 */
	private abstract static class CurrentFaces extends FacesContext {
		static void set(FacesContext faces) {
			setCurrentInstance(faces);
		}
	}
}
