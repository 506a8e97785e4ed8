/*
 * Persistent submission of one user to one data point, with an editable title. Its reference is
 * "/datapoint/dps/<the data point's context>/<id>". Setters of the id, version, user id and data
 * point are protected, so other callers set those through the three-argument constructor.
 */
package org.dalbetix.datapoint.impl;

import java.io.Serializable;

import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.datapoint.api.DataPointSubmission;

/**
 * Entity used by Datapoint that stores a user's submission to a data point.
 * 
 */
public class DataPointSubmissionImpl implements DataPointSubmission, Serializable
{
    private static final long serialVersionUID = -2760183924520637018L;

    protected String id;
    protected Integer version;
    protected String userId;
    protected String title;
    protected DataPoint dataPoint;

    public DataPointSubmissionImpl()
    {
    }

    public DataPointSubmissionImpl(String userId, String title, DataPoint dataPoint)
    {
        this.userId = userId;
        this.title = title;
        this.dataPoint = dataPoint;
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

    public String getUserId()
    {
        return userId;
    }

    protected void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public DataPoint getDataPoint()
    {
        return dataPoint;
    }

    protected void setDataPoint(DataPoint dataPoint)
    {
        this.dataPoint = dataPoint;
    }

    public String getReference()
    {
        return DataPointService.REFERENCE_ROOT + "/" + DataPointService.DPS_REF + "/" + dataPoint.getContext() + "/" + id;
    }
}
