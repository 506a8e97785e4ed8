/*
 * Stores data points, per-user submissions and submitter role ids through Spring's
 * HibernateTemplate. Every public method rejects null required arguments with
 * IllegalArgumentException before it touches the session. Lookups by id use get, and list queries
 * use Criteria restricted on the property-name constants below. Role ids come back as plain
 * strings. Deleting a data point first deletes its submissions, so callers need not remove those
 * themselves.
 */
package org.dalbetix.datapoint.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointManager;
import org.dalbetix.datapoint.api.DataPointSubmission;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of DataPointManager.
 */
public class DataPointManagerImpl extends HibernateDaoSupport implements DataPointManager {

  /** "Null Argument" Exception */
  private static final String NULL_ARG = "Null Argument";

  /**
   * Property paths for Criteria queries. DATAPOINT_ID goes from a submission to its data point's
   * id, and AZG_ID is also the named parameter of the bulk delete query.
   */
  protected static final String DATAPOINT_ID = "dataPoint.id";
  protected static final String USER_ID = "userId";
  protected static final String CONTEXT = "context";
  protected static final String AZG_ID = "azgId";

  /** {@inheritDoc} */
  public DataPoint addDataPoint(final String title, final String description, final String context) {
    // The description may be null, but the title and context may not.
    if (title == null || context == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    final DataPointImpl dataPoint = new DataPointImpl(title, description, context);
    // save makes the new instance persistent, so the object returned is the one the session now
    // tracks.
    getHibernateTemplate().save(dataPoint);
    return dataPoint;
  }

  /** {@inheritDoc} */
  public DataPointSubmission addDataPointSubmission(final String userId, final String title, final DataPoint dataPoint) {
    if (userId == null || title == null || dataPoint == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // The submission is created for the given user id, title and data point, then saved in the
    // same way.
    final DataPointSubmission dataPointSubmission = new DataPointSubmissionImpl(userId, title, dataPoint);
    getHibernateTemplate().save(dataPointSubmission);
    return dataPointSubmission;
  }

  /** {@inheritDoc} */
  public void addSubmitterRoleId(final String azgId, final String roleId) {
    if (azgId == null || roleId == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // No lookup comes before the save, so whether a repeated azgId/roleId pair is accepted is left
    // to the mapping and database.
    getHibernateTemplate().save(new SubmitterRoleImpl(azgId, roleId));
  }

  /** {@inheritDoc} */
  public DataPoint getDataPoint(final String id) {
    if (id == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // get returns null when no data point has this id.
    return getHibernateTemplate().get(DataPointImpl.class, id);
  }

  /** {@inheritDoc} */
  public DataPointSubmission getDataPointSubmission(final String id) {
    if (id == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    return getHibernateTemplate().get(DataPointSubmissionImpl.class, id);
  }

  /** {@inheritDoc} */
  public DataPointSubmission getDataPointSubmission(final DataPoint dataPoint, final String userId) {
    if (dataPoint == null || userId == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    return (DataPointSubmission) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // uniqueResult gives null when this user has no submission for the data point, and
        // Hibernate throws if more than one row matches.
        return session.createCriteria(DataPointSubmissionImpl.class)
            .add(Restrictions.eq(DATAPOINT_ID, dataPoint.getId()))
            .add(Restrictions.eq(USER_ID, userId))
            .uniqueResult();
      }
    });
  }

  /** {@inheritDoc} */
  public List<DataPointSubmission> getDataPointSubmissions(final DataPoint dataPoint) {
    if (dataPoint == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    return (List<DataPointSubmission>) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // Returns an empty list when the data point has no submissions, which removeDataPoint
        // relies on when it calls deleteAll.
        return session.createCriteria(DataPointSubmissionImpl.class)
            .add(Restrictions.eq(DATAPOINT_ID, dataPoint.getId()))
            .list();
      }
    });
  }

  /** {@inheritDoc} */
  public List<DataPoint> getDataPoints(final String context) {
    if (context == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    return (List<DataPoint>) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        // Returns an empty list for a context with no data points, so loops in the callers simply
        // do nothing.
        return session.createCriteria(DataPointImpl.class).add(Restrictions.eq(CONTEXT, context)).list();
      }
    });
  }

  /** {@inheritDoc} */
  public List<String> getSubmitterRoleIds(final String azgId) {
    if (azgId == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // Loads the role rows for the group and keeps only their role ids, in the order the query
    // returns them.
    List<SubmitterRoleImpl> submitterRoles = (List<SubmitterRoleImpl>) getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) {
        return session.createCriteria(SubmitterRoleImpl.class).add(Restrictions.eq(AZG_ID, azgId)).list();
      }
    });
    List<String> roleIds = new ArrayList<String>();
    for (SubmitterRoleImpl role : submitterRoles) {
      roleIds.add(role.getRoleId());
    }
    return roleIds;
  }

  /** {@inheritDoc} */
  public void removeDataPoint(final DataPoint dataPoint) {
    if (dataPoint == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // The submission deletes are flushed to the database before the data point row goes. clear
    // then empties the session, so the deleted submissions are no longer tracked when the data
    // point itself is deleted.
    getHibernateTemplate().deleteAll(getDataPointSubmissions(dataPoint));
    getHibernateTemplate().flush();
    getHibernateTemplate().clear();
    getHibernateTemplate().delete(dataPoint);
  }

  /** {@inheritDoc} */
  public void removeDataPointSubmission(DataPointSubmission dataPointSubmission) {
    if (dataPointSubmission == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    getHibernateTemplate().delete(dataPointSubmission);
  }

  /** {@inheritDoc} */
  public void removeSubmitterRoleId(final String azgId, final String roleId) {
    if (azgId == null || roleId == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // The lookup key is a SubmitterRoleImpl built from the same pair. When no such row exists,
    // nothing is deleted and no error is raised.
    SubmitterRoleImpl role = getHibernateTemplate().get(SubmitterRoleImpl.class, new SubmitterRoleImpl(azgId, roleId));
    if (role != null) {
      getHibernateTemplate().delete(role);
    }
  }

  /** {@inheritDoc} */
  public void removeSubmitterRoleIds(final String azgId) {
    if (azgId == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) {
        // This HQL bulk delete removes every role row for the group in one statement without
        // loading the rows; the affected-row count is returned to execute and then dropped.
        String query = "delete from SubmitterRoleImpl submitterRole where submitterRole.azgId = :azgId";
        return session.createQuery(query).setString(AZG_ID, azgId).executeUpdate();
      }
    });
  }

  /** {@inheritDoc} */
  public DataPoint updateDataPoint(final DataPoint dataPoint) {
    if (dataPoint == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // update reattaches the given object and writes its state, so it expects an object that
    // already has an id.
    getHibernateTemplate().update(dataPoint);
    return dataPoint;
  }

  /** {@inheritDoc} */
  public DataPointSubmission updateDataPointSubmission(final DataPointSubmission dataPointSubmission) {
    if (dataPointSubmission == null) {
      throw new IllegalArgumentException(NULL_ARG);
    }
    // Same as updateDataPoint: the submission must already be persistent, and the same instance is
    // returned.
    getHibernateTemplate().update(dataPointSubmission);
    return dataPointSubmission;
  }

}
