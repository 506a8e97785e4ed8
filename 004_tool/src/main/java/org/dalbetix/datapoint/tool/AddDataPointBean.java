/*
 * Creates a data point from the form's title and description in the current site context, then
 * empties the list bean's cached data points so the list page reloads them with the new one
 * included.
 */
package org.dalbetix.datapoint.tool;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.exception.PermissionException;

public class AddDataPointBean extends BaseBean {
	String title = "";
	String description = "";

	private static final Log logger = LogFactory.getLog(AddDataPointBean.class);

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String addDataPoint() {
		try {
			getDataPointService().addDataPoint(title, description, getContext());
			FacesContext context = FacesContext.getCurrentInstance();
			ListDataPointsBean bean = (ListDataPointsBean)context.getApplication().createValueBinding("#{ListDataPointsBean}").getValue(context);
			bean.dataPoints = null;
		} catch (PermissionException pe) {
			logger.error(pe.getMessage(), pe);
			// The form stays, with its input and the reason, when the add is refused.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(messages.getString("add_refused")));
			return null;
		}
		// The fields are cleared after an add, so the form starts blank next time.
		title = "";
		description = "";
		return BACK;
	}
}
