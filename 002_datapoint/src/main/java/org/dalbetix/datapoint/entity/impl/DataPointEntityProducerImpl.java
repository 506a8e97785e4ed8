/*
 * Connects data points to the site framework. At init it registers for references under
 * "/datapoint", and it parses those references into type, subtype, context and id. It reports the
 * site's authz group for references of type "datapoint". When a site context is deleted, it
 * removes every data point there, the site group's submitter role ids and the context's data point
 * authz group. When content is copied between contexts, it clones that authz group if the target
 * has none, recreates each data point, carries tags across through the GMT tagging provider when
 * one is found, and copies submitter role ids. The remaining producer and transfer hooks return
 * null or false, or do nothing.
 */
package org.dalbetix.datapoint.entity.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetix.authz.api.AuthzGroup;
import org.dalbetix.authz.api.AuthzGroupService;
import org.dalbetix.authz.api.AuthzPermissionException;
import org.dalbetix.authz.api.GroupAlreadyDefinedException;
import org.dalbetix.authz.api.GroupIdInvalidException;
import org.dalbetix.authz.api.GroupNotDefinedException;
import org.dalbetix.datapoint.api.DataPoint;
import org.dalbetix.datapoint.api.DataPointManager;
import org.dalbetix.datapoint.api.DataPointService;
import org.dalbetix.datapoint.taggable.api.DataPointActivityProducer;
import org.dalbetix.entity.api.ContextObserver;
import org.dalbetix.entity.api.Entity;
import org.dalbetix.entity.api.EntityManager;
import org.dalbetix.entity.api.EntityProducer;
import org.dalbetix.entity.api.EntityTransferrer;
import org.dalbetix.entity.api.HttpAccess;
import org.dalbetix.entity.api.Reference;
import org.dalbetix.entity.api.ResourceProperties;
import org.dalbetix.exception.PermissionException;
import org.dalbetix.gmt.tagging.api.GmtTaggingProvider;
import org.dalbetix.site.api.SiteService;
import org.dalbetix.taggable.api.TaggingManager;
import org.dalbetix.taggable.api.TaggingProvider;
import org.dalbetix.user.api.UserDirectoryService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataPointEntityProducerImpl implements EntityProducer, EntityTransferrer, ContextObserver {

  /** The logger */
  private static final Log logger = LogFactory.getLog(DataPointEntityProducerImpl.class);

  /**
   * Returned as is by myToolIds, so every caller receives this same array instance.
   */
  private static final String[] TOOL_IDS = new String[] { "sakai.datapoint" };

  /** Dependency: EntityManager */
  private EntityManager entityManager;

  /** Dependency: UserDirectoryService */
  private UserDirectoryService userDirectoryService;

  /**
   * Collaborators injected through the setters below. None is checked for null, so each must be
   * wired before the methods that use it run.
   */
  private AuthzGroupService authzGroupService;
  private SiteService siteService;
  private DataPointManager dataPointManager;
  private DataPointService dataPointService;
  private TaggingManager taggingManager;
  private DataPointActivityProducer dataPointActivityProducer;

  /** {@inheritDoc} */
  public String archive(String siteId, Document doc, Stack stack, String archivePath, List attachments) {
    // Nothing is written to the archive, which matches willArchiveMerge answering false.
    return null;
  }

  /** {@inheritDoc} */
  public void contextCreated(String context, boolean toolPlacement) {

  }

  /** {@inheritDoc} */
  public void contextDeleted(String context, boolean toolPlacement) {
    // Data points are removed first; removeDataPoint also deletes each one's submissions, so no
    // submission rows outlive the context.
    List<DataPoint> dataPoints = dataPointManager.getDataPoints(context);
    for (DataPoint dataPoint : dataPoints) {
      dataPointManager.removeDataPoint(dataPoint);
    }
    try {
      // Submitter role ids are keyed here by the id of the site's authz group. If that group is
      // already gone, the error is logged and the remaining cleanup still runs.
      AuthzGroup azg = authzGroupService.getAuthzGroup(siteService.siteReference(context));
      dataPointManager.removeSubmitterRoleIds(azg.getId());
    } catch (GroupNotDefinedException gnde) {
      logger.error(gnde.getMessage(), gnde);
    }
    // The data point authz group is addressed by dataPointReference(null, context, null). It is
    // removed only when the current user is allowed to remove it; otherwise it is left in place
    // without a log entry.
    if (authzGroupService.allowRemove(dataPointService.dataPointReference(null, context, null))) {
      try {
        authzGroupService.removeAuthzGroup(dataPointService.dataPointReference(null, context, null));
      } catch (AuthzPermissionException ape) {
        logger.error(ape.getMessage(), ape);
      }
    }
  }

  /** {@inheritDoc} */
  public void contextUpdated(String context, boolean toolPlacement) {

  }

  /** {@inheritDoc} */
  public Entity getEntity(Reference ref) {
    return null;
  }

  /** {@inheritDoc} */
  public Collection getEntityAuthzGroups(Reference ref, String userId) {
    // References of any other type get null rather than an empty collection.
    if (!ref.getType().equals(DataPointService.APPLICATION_ID)) {
      return null;
    }
    Collection groups = new ArrayList();
    // The collection holds only the enclosing site's authz group, so access to a data point
    // follows the site's roles and permissions.
    ref.addSiteContextAuthzGroup(groups);
    return groups;
  }

  /** {@inheritDoc} */
  public String getEntityDescription(Reference ref) {
   return null;
  }

  /** {@inheritDoc} */
  public ResourceProperties getEntityResourceProperties(Reference ref) {
    return null;
  }

  /** {@inheritDoc} */
  public String getEntityUrl(Reference ref) {
    return null;
  }

  /** {@inheritDoc} */
  public HttpAccess getHttpAccess() {
    return null;
  }

  /** {@inheritDoc} */
  public String getLabel() {
    return DataPointService.APPLICATION_ID;
  }

  /**
   * Looks up the current user on every call; nothing is cached in this object.
   */
  protected String getUserEid() {
    return userDirectoryService.getCurrentUser().getEid();
  }

  /**
   * Initialise entity producer and register with EntityManager. 
   */
  public void init() {
    logger.info(this + ".init()");
    // After this call the entity manager hands references beginning "/datapoint" to this producer,
    // so every setter must already have been called.
    entityManager.registerEntityProducer(this, DataPointService.REFERENCE_ROOT);
  }

  /** {@inheritDoc} */
  public String merge(String siteId, Element root, String archivePath, String fromSiteId, Map attachmentNames, Map userIdTrans, Set userListAllowImport) {
    return null;
  }

  /** {@inheritDoc} */
  public String[] myToolIds() {
    return TOOL_IDS;
  }

  /** {@inheritDoc} */
  public boolean parseEntityReference(String reference, Reference ref) {
    // Splitting with a limit of 5 keeps any further slashes in the id. For example,
    // "/datapoint/dp/site1/a/b" gives ["", "datapoint", "dp", "site1", "a/b"], so type
    // "datapoint", subtype "dp", context "site1" and id "a/b".
    if (reference.startsWith(DataPointService.REFERENCE_ROOT)) {

      // split the remaining reference into parts
      String[] parts = reference.split("/", 5);

      // A reference with too few segments, such as "/datapoint/dp/site1" (four parts), is refused
      // and ref is left untouched.
      if (parts.length < 5) {
        return false;
      }

      String type = parts[1];
      String subtype = parts[2];
      String context = parts[3];
      String id = parts[4];

      // The argument order is type, subtype, id, container (none) and context, so the id goes
      // third and the context last.
      ref.set(type, subtype, id, null, context);

      return true;

    } else {
      return false;
    }

  }

  /**
   * Dependency: AuthzGroupService
   */
  public void setAuthzGroupService(AuthzGroupService authzGroupService) {
    this.authzGroupService = authzGroupService;
  }

  /**
   * Dependency: DataPointActivityProducer
   */
  public void setDataPointActivityProducer(DataPointActivityProducer dataPointActivityProducer) {
    this.dataPointActivityProducer = dataPointActivityProducer;
  }

  /**
   * Dependency: DataPointManager
   */
  public void setDataPointManager(DataPointManager dataPointManager) {
    this.dataPointManager = dataPointManager;
  }

  /**
   * Dependency: DataPointService
   */
  public void setDataPointService(DataPointService dataPointService) {
    this.dataPointService = dataPointService;
  }

  /**
   * Dependency: EntityManager
   */
  public void setEntityManager(EntityManager entityManager) {
    this.entityManager = entityManager;
  }

  /**
   * Dependency: SiteService
   */
  public void setSiteService(SiteService siteService) {
    this.siteService = siteService;
  }

  /**
   * Dependency: TaggingManager
   */
  public void setTaggingManager(TaggingManager taggingManager) {
    this.taggingManager = taggingManager;
  }

  /**
   * Dependency: UserDirectoryService
   */
  public void setUserDirectoryService(UserDirectoryService userDirectoryService) {
    this.userDirectoryService = userDirectoryService;
  }

  /** {@inheritDoc} */
  public void transferCopyEntities(String fromContext, String toContext, List ids) {
    // The target's data point group is copied only when no group with this id exists yet and the
    // current user may add it; otherwise the existing group is kept as it is.
    String toAuthzGroupId = dataPointService.dataPointReference(null, toContext, null);
    if (authzGroupService.countAuthzGroups(toAuthzGroupId) == 0 && authzGroupService.allowAdd(toAuthzGroupId)) {
      try {
        AuthzGroup fromAuthzGroup = authzGroupService.getAuthzGroup(dataPointService.dataPointReference(null, fromContext, null));
        try {
          // The new group is built from the source group and keeps its maintain role. Each
          // failure, including a missing source group, is only logged, and the data point copy
          // below still runs.
          authzGroupService.addAuthzGroup(toAuthzGroupId, fromAuthzGroup, fromAuthzGroup.getMaintainRole());
        } catch (AuthzPermissionException ape) {
          logger.error(ape.getMessage(), ape);
        } catch (GroupAlreadyDefinedException gade) {
          logger.error(gade.getMessage(), gade);
        } catch (GroupIdInvalidException giie) {
          logger.error(giie.getMessage(), giie);
        }
      } catch (GroupNotDefinedException gnde) {
        logger.error(gnde.getMessage(), gnde);
      }
    }
    // When no provider has this id, data points are still copied but without their tags.
    TaggingProvider gmtTaggingProvider = taggingManager.findProviderById(GmtTaggingProvider.PROVIDER_ID);
    List<DataPoint> odps = dataPointManager.getDataPoints(fromContext);
    for (DataPoint odp : odps) {
      // Only title, description and the target context are carried over; submissions are not
      // copied. Every data point in the source context is recreated.
      DataPoint ndp = dataPointManager.addDataPoint(odp.getTitle(), odp.getDescription(), toContext);
      if (gmtTaggingProvider != null) {
        try {
          // Tags go from the original data point's activity to the new one's. A permission failure
          // is logged and the loop moves on to the next data point.
          gmtTaggingProvider.transferCopyTags(dataPointActivityProducer.getActivity(odp), dataPointActivityProducer.getActivity(ndp));
        } catch (PermissionException pe) {
          logger.error(pe.getMessage(), pe);
        }
      }
    }
    // Here the role ids are read and written under the site reference strings of the two contexts.
    List<String> roleIds = dataPointManager.getSubmitterRoleIds(siteService.siteReference(fromContext));
    for (String roleId : roleIds) {
      dataPointManager.addSubmitterRoleId(siteService.siteReference(toContext), roleId);
    }
  }

  /** {@inheritDoc} */
  public void transferCopyEntities(String fromContext, String toContext, List ids, boolean cleanup) {

  }

  /** {@inheritDoc} */
  public boolean willArchiveMerge() {
    // Tells the framework that archive and merge are not supported, which matches both methods
    // returning null.
    return false;
  }

}
