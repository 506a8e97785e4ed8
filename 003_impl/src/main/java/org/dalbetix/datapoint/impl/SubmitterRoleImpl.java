/*
 * Serializable value object that pairs an authorization group id with a role id. Equality and hash
 * code depend only on those two ids, so instances that differ only in version are equal and land
 * in the same hash bucket. Setters are protected, so other callers set the ids through the
 * two-argument constructor.
 */
package org.dalbetix.datapoint.impl;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Entity used by Datapoint that stores a role for a given authorization group,
 * identified by the group id and the role id.
 * 
 */
public class SubmitterRoleImpl implements Serializable
{
    private static final long serialVersionUID = -8628860229587974579L;

    protected String azgId;
    protected String roleId;
    /**
     * Null until setVersion is called; shown by toString but ignored by equals and hashCode.
     */
    protected Integer version;
    
    public SubmitterRoleImpl()
    {
    }
    
    public SubmitterRoleImpl(String azgId, String roleId)
    {
    	this.azgId = azgId;
    	this.roleId = roleId;
    }
    
    protected Integer getVersion()
    {
        return version;
    }

    protected void setVersion(Integer version)
    {
        this.version = version;
    }

    public String getAzgId()
    {
		return azgId;
	}

	protected void setAzgId(String azgId)
	{
		this.azgId = azgId;
	}
	
    public String getRoleId()
    {
		return roleId;
	}

	protected void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	public String toString()
    {
        ToStringBuilder sb = new ToStringBuilder(this);
        
        sb.append("version", version);
        sb.append("azgId", azgId);
        sb.append("roleId", roleId);
        return sb.toString();
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Also returns false for null and accepts subclasses.
        if (!(obj instanceof SubmitterRoleImpl))
        {
            return false;
        }
        SubmitterRoleImpl other = (SubmitterRoleImpl) obj;
        EqualsBuilder eb = new EqualsBuilder();
        // The other object is read through its getters, so a subclass overriding them changes the
        // comparison.
        eb.append(azgId, other.getAzgId());
        eb.append(roleId, other.getRoleId());
        return eb.isEquals();
    }

    public int hashCode()
    {
        // HashCodeBuilder needs odd seed and multiplier. Hashing exactly the fields equals
        // compares keeps equal objects' hashes equal.
        HashCodeBuilder hb = new HashCodeBuilder(33, 3);
        hb.append(this.azgId);
        hb.append(this.roleId);
        return hb.toHashCode();
    }
}
