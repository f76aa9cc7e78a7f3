/*
 * Deploys a class model read from a folder onto a server through an OperationExecutor, and orders
 * class definitions so that superclasses and referenced classes come first.
 * updateClassModelFromFolder first queries the whole current model and loads the folder's
 * definition. It then sends type definitions, then all classes as one topologically sorted batch,
 * then valid links. Failures of single type definitions, classes or valid links are logged and
 * flagged as a boolean instead of stopping the run, and these flags become one ClassModelException
 * at the end. The current model is read once, before any change, and the type-definition and
 * valid-link steps compare against that snapshot.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.util.CmdbClassModelDefinitionFromFilesLoader;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.query.impl.ClassModelQueryGetWholeClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateCreateOrUpdateCmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef.ClassModelUpdateAddTypeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.typedef.ClassModelUpdateUpdateTypeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink.ClassModelUpdateAddValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Utility class  
 *
 */
public class CmdbClassModelUtil
{
  /**
   * Assigned in the static block at the end of the class, which runs at class initialization, so
   * it is set before any static method here uses it.
   */
  private static Log _logger;


  /**
   * Sort the group of <code>CmdbClassDefinition</code> topologically in which superclass or referenced classes are in the front of clsses that inherit from it or
   * reference to them.
   * @param unsortedClasses the unsorted group of <code>CmdbClassDefinition</code>
   * @return the sorted group of <code>CmdbClassDefinition</code> in which superclass or referenced classes are in the front of clsses that inherit from it
   *         or reference to them.
   * @throws ClassModelValidationException if <code>unsortedClasses</code> does not contain group of <code>CmdbClassDefinition</code> that may be
   *         sorted topologically.
   */
  public static CmdbClasses sortedClasses(CmdbClasses unsortedClasses)
  {
    // Only the classes the sort reports as invalid block the result; every other class ends up in
    // the sorted group.
    CmdbClassTopologicalSort topologicalSort = new CmdbClassTopologicalSort(unsortedClasses, "none");
    CmdbClasses invalidClasses = topologicalSort.getInvalidClasses();
    if (invalidClasses.getSize() != 0)
    {
      // The message lists each invalid class name followed by a comma and a space, e.g. two
      // invalid classes A and B are listed as "A, B, ".
      StringBuffer sb = new StringBuffer("these classes inherit from unknown classes: ");
      ReadOnlyIterator itr = invalidClasses.getIterator();
      while (itr.hasNext())
      {
        CmdbClassDefinition classDefinition = (CmdbClassDefinition) itr.next();
        sb.append(classDefinition.getName()).append(", ");
      }

      // Not caught here, so callers such as updateClasses see this exception directly.
      throw new ClassModelValidationException(sb.toString());
    }
    // Reached only when the sort found no invalid class.
    return topologicalSort.getSortedClasses();
  }
  
  /**
   * reads class model from folder and update the server with new definition of the class model.
   * the update process will do attempt to update all deployed file which means that failure
   * for one class or other will not prevent from the update of other class.
   */
  public static void updateClassModelFromFolder(OperationExecutor operationExecutor, String folderPath)
  {
    // Collects whether any of the three update steps reported a failure.
    boolean failureOccured = false;
    if (_logger.isDebugEnabled())
    {
      _logger.debug("Update class model from folder [" + folderPath + "]");
    }
    // The current model is fetched before the folder is read, so a failed query throws before any
    // file is loaded or anything is sent.
    CmdbClassModel classModel = getCurrentClassModel(operationExecutor);
    CmdbClassModelDefinition classModelDefinitionToDeploy = getClassModelFromFolder(folderPath);
    // Each update call sits on the left of the ||, so it always runs even after an earlier step
    // failed; e.g. a failed type definition (true) followed by successful classes and links still
    // leaves true and leads to the exception below.
    failureOccured = updateTypeDefs(classModelDefinitionToDeploy, classModel, operationExecutor) || failureOccured;
    failureOccured = updateClasses(classModelDefinitionToDeploy, operationExecutor) || failureOccured;
    // Valid links are sent last, after the classes they name through their link and end class
    // names.
    failureOccured = updateValidLinks(classModelDefinitionToDeploy, classModel, operationExecutor) || failureOccured;    
    if (failureOccured)
    {
      // Thrown only after all three steps ran; the details are in the error entries each step
      // logged.
      throw new ClassModelException("Update of class model from folder [" + folderPath + "] failed. See logs for details !!!");
    }
  }

  private static boolean updateValidLinks(CmdbClassModelDefinition classModelDefinitionToDeploy, CmdbClassModel classModel, OperationExecutor operationExecutor)
  {
    boolean failureOccured = false;
    CmdbValidLinks validLinks = classModelDefinitionToDeploy.getAllValidLinks();
    // A null collection means there are no valid links to send, and no failure is reported.
    if (validLinks != null)
    {
      if (_logger.isDebugEnabled())
      {
        _logger.debug("Found [" + validLinks.getSize() + "] valid links in folder to update");
      }
      CmdbValidLinks currentValidLinks = classModel.getAllValidLinks();
      ReadOnlyIterator validLinksItr = validLinks.getIterator();
      while (validLinksItr.hasNext())
      {
        CmdbValidLink validLink = (CmdbValidLink)validLinksItr.next();
        try
        {
          // A link counts as already present when its link class and both end classes match an
          // existing one; if the snapshot has no links at all, every link is sent.
          if (currentValidLinks != null && currentValidLinks.hasValidLink(validLink.getLinkClassName(), validLink.getEnd1ClassName(), validLink.getEnd2ClassName()))
          {
            continue;
          }
          ClassModelUpdateAddValidLink addValidLink = new ClassModelUpdateAddValidLink(validLink);
          operationExecutor.executeOperation(addValidLink);
        }
        catch (Exception e)
        {
          failureOccured = true;
          _logger.error("Error add valid link [" + validLink + "], due to exception: " + e, e);
        }
      }
    }
    return failureOccured;
  }

  private static boolean updateClasses(CmdbClassModelDefinition classModelDefinitionToDeploy, OperationExecutor operationExecutor)
  {
    boolean failureOccured = false;
    CmdbClasses cmdbClasses = classModelDefinitionToDeploy.getAllClassDefinitiones();
    
    if (cmdbClasses != null)
    {
      if (_logger.isDebugEnabled())
      {
        _logger.debug("Found [" + cmdbClasses.getSize() + "] classes in folder to update");
      }
      // Sorting may throw ClassModelValidationException, which is not caught here, so it ends
      // updateClassModelFromFolder before any valid link is sent.
      CmdbClasses sortedClassDefinitions = CmdbClassModelUtil.sortedClasses(cmdbClasses);
      // All classes go in one operation; per-class failures come back through getFailures rather
      // than as an exception.
      ClassModelUpdateCreateOrUpdateCmdbClasses createClassesOperation = new ClassModelUpdateCreateOrUpdateCmdbClasses(sortedClassDefinitions);
      operationExecutor.executeOperation(createClassesOperation);
      // Any reported failure marks the whole step as failed, even if the other classes were
      // updated.
      if (!createClassesOperation.getFailures().isEmpty())
      {
        failureOccured = true;
        _logger.error("The following classes failed to be update: [" + createClassesOperation.getFailures() + "]");
      }
    }
    return failureOccured;
  }

  private static boolean updateTypeDefs(CmdbClassModelDefinition classModelDefinitionToDeploy, CmdbClassModel classModel, OperationExecutor operationExecutor)
  {
    boolean failureOccured = false;
    CmdbTypeDefs typeDefs = classModelDefinitionToDeploy.getAllTypeDefs();
    if (typeDefs != null)
    {
      if (_logger.isDebugEnabled())
      {
        _logger.debug("Found [" + typeDefs.getSize() + "] typeDefs in folder to update");
      }
      // Taken from the snapshot read before the deployment started, not re-read after each change.
      CmdbTypeDefs currentTypeDefs = classModel.getAllTypeDefs();
      ReadOnlyIterator typefItr = typeDefs.getIterator();
      while (typefItr.hasNext())
      {
        CmdbTypeDef typeDef = (CmdbTypeDef)typefItr.next();
        try
        {
          // A type definition whose name the current model doesn't know is added; a known one is
          // sent as an update, e.g. with "size" on the server and "size" and "color" in the
          // folder, "size" is updated and "color" added.
          if (currentTypeDefs == null || currentTypeDefs.getCmdbTypeDefByName(typeDef.getName()) == null)
          {
            ClassModelUpdateAddTypeDefinition addTypeDef = new ClassModelUpdateAddTypeDefinition(typeDef);
            operationExecutor.executeOperation(addTypeDef);
          }
          else
          {
            ClassModelUpdateUpdateTypeDefinition updateTypeDef = new ClassModelUpdateUpdateTypeDefinition(typeDef);
            operationExecutor.executeOperation(updateTypeDef);
          }
        }
        catch (Exception e)
        {
          failureOccured = true;
          _logger.error("Error add/update type def [" + typeDef + "], due to exception: " + e, e);
        }
      }
    }
    return failureOccured;
  }

  private static CmdbClassModelDefinition getClassModelFromFolder(String folderPath)
  {
    CmdbClassModelDefinition classModelDefinitionToDeploy = CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(folderPath);
    // Nothing has been sent yet at this point, so a null or empty folder model stops the
    // deployment before any change.
    if (classModelDefinitionToDeploy == null || isEmptyClassModel(classModelDefinitionToDeploy))
    {
      throw new ClassModelException("Null or empty class model returned from folder [" + folderPath + "]");
    }
    return classModelDefinitionToDeploy;
  }

  private static boolean isEmptyClassModel(CmdbClassModelDefinition classModelDefinition)
  {
    // The model counts as empty only when classes, type definitions and valid links all have size
    // zero.
    if (classModelDefinition.getAllClassDefinitiones().getSize() == 0 && classModelDefinition.getAllTypeDefs().getSize() == 0 && classModelDefinition.getAllValidLinks().getSize() == 0)
    {
      return true;
    }
    return false;
  }

  private static CmdbClassModel getCurrentClassModel(OperationExecutor operationExecutor)
  {
    ClassModelQueryGetWholeClassModel query = new ClassModelQueryGetWholeClassModel();
    // The query is filled in by running it, so its class model is read only after executeOperation
    // returns.
    operationExecutor.executeOperation(query);
    CmdbClassModel classModel = query.getClassModel();
    // A null model is rejected because the update steps compare against it.
    if (classModel == null)
    {
      throw new ClassModelException("ClassModelQueryGetWholeClassModel operation returned null class model");
    }
    return classModel;
  }  
  
  /**
   * Initializes the logger when the class is loaded.
   */
  static
  {
    _logger = LogFactory.getEasyLog(com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelUtil.class);
  }
}
