/*
 * Persistent data point of one context, with an editable title and description. Its reference is
 * "/datapoint/dp/<context>/<id>", the form that the service and the entity producer parse. Setters
 * of the id, version and context are protected, so other callers set the context through the
 * three-argument constructor.
 */
package org.dalbetix.datapoint.impl;

import java.io.Serializable;

import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointService;

/**
 * Entity used by Datapoint that stores a data point of a context.
 * 
 */
public class DataPointImpl implements DataPoint, Serializable
{
    private static final long serialVersionUID = 3519846622317305281L;

    protected String id;
    protected Integer version;
    protected String title;
    protected String description;
    protected String context;

    public DataPointImpl()
    {
    }

    public DataPointImpl(String title, String description, String context)
    {
        this.title = title;
        this.description = description;
        this.context = context;
    }

    public String getId()
    {
        return id;
    }

    protected void setId(String id)
    {
        this.id = id;
    }

    protected Integer getVersion()
    {
        return version;
    }

    protected void setVersion(Integer version)
    {
        this.version = version;
    }

    public String getContext()
    {
        return context;
    }

    protected void setContext(String context)
    {
        this.context = context;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getReference()
    {
        return DataPointService.REFERENCE_ROOT + "/" + DataPointService.DP_REF + "/" + context + "/" + id;
    }
}
