/*
 * Handles a batch update of several classes, and reports a class that fails to update instead of
 * aborting. Construction takes a CmdbClasses collection; the description and validate work on the
 * whole collection. findDiffs, setCreatorAndModifier and updateCloneClassModel work on the single
 * definition that getClass2Update returns. A failing class is recorded in the failures set from
 * getFailures, and the error is only logged. setCreatorAndModifier depends on diffs stored earlier
 * through setDiffs, and it recomputes them after replacing the definition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Set;

/**
 * Implementation for ClassModelUpdate to update multiple classes.
 */
final class ClassModelUpdateUpdateCmdbClasses extends AbstractUpdateCmdbClasses implements ClassModelUpdate
{

    /**
     * cachedClass is still null while this initializer runs, so loadClass looks the class up by
     * name and caches it before the logger is built.
     */
    private static Log _logger = LogFactory.getEasyLog(ClassModelUpdateUpdateCmdbClasses.cachedClass==null ?
    (ClassModelUpdateUpdateCmdbClasses.cachedClass = loadClass("com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateUpdateCmdbClasses")) : ClassModelUpdateUpdateCmdbClasses.cachedClass);
	static Class cachedClass;
	/**
     * Constructor.
     * @param cmdbClasses classes to update.
     */
    private ClassModelUpdateUpdateCmdbClasses(CmdbClasses cmdbClasses)
    {
        // Both constructors are private, so only code inside this class can create an instance
        // directly; the single-argument form marks the update as factory-initiated.
        this(ClassModelDiffInitiator.FACTORY, cmdbClasses);
    }

    /**
     * Constructor.
     * @param initiator this field is set by factory/system/user.
     * @param cmdbClasses classes to update.
     */
    private ClassModelUpdateUpdateCmdbClasses(ClassModelDiffInitiator initiator, CmdbClasses cmdbClasses)
    {
        super(initiator, cmdbClasses);
    }

    public String getOperationName()
    {
        return "classmodel update: update classes info";
    }

    protected String getUpdateDescription()
    {
        // An empty collection produces an empty string; otherwise it is the "Update Classes: "
        // prefix followed by each class as XML on its own line. Example: two classes give the
        // prefix, then XML one with a newline, then XML two with a newline.
        StringBuffer sf = new StringBuffer();

        CmdbClasses classes = getClasses2Update();
        if (!classes.isEmpty())
        {
            sf.append("Update Classes: ");
            ReadOnlyIterator iterClasses = classes.getIterator();
            while (iterClasses.hasNext())
            {
                CmdbClassDefinition cmdbClassDefinition = (CmdbClassDefinition) iterClasses.next();
                sf.append(XMLBuilder.toXml(CmdbClassFactory.createClassDefinition(cmdbClassDefinition)));
                sf.append("\n");
            }
        }

        return sf.toString();
    }


    protected void validate()
    {
        CmdbClasses classes = getClasses2Update();
        // Only an empty collection is rejected; the individual definitions are not checked here.
        if(classes.isEmpty())
            throw new ClassModelException("No classes to update");
    }

    /**
     * Intentionally empty: no preparation of the modifiable model is done for a batch update.
     */
    protected static void preProcess(CmdbModifiableClassModel modifiableClassModel, CmdbClasses cmdbClasses)
    {
         //do nothing
    }

    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        preProcess(modifiableClassModel, getClasses2Update());
    }


    /**
     * Unlike the single-class variant, this version does not check for a null definition; the
     * catch records any failure instead.
     */
    protected  static void updateCloneClassModel
    (
        CmdbModifiableClassModel modifiableClassModel,
        CmdbClassDefinition      classDefinition,
        Set failures,
        ClassModelDiffs classModelDiffs
    )
    {
        // Any Exception from updateClass is caught, so one bad class does not stop the caller. The
        // class is logged with the current diffs and added to the failures set, which the caller
        // owns.
        try
        {
            modifiableClassModel.updateClass(classDefinition);
        }
        catch (Exception ex)
        {
            _logger.error("Failed to update class "+classDefinition.getName()+" "+ ex);
            _logger.error("Update Classes: error performing diffs:\n" + classModelDiffs);
            failures.add(classDefinition);
        }
    }
    /**
     * Updates the class in the modifiable class model; a class that fails to update is added to the failures.
     * @param classModelManager
     */
    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        // Passes the shared failures set and the current diffs, so failures add up across calls on
        // the same instance.
        updateCloneClassModel(modifiableClassModel, getClass2Update(), getFailures(), getDiffs());
    }

    /**
     * A null definition yields null diffs; otherwise the class resolved in the modifiable model is
     * compared with the original class of the same name.
     */
    protected static ClassModelDiffs findDiffs
    (
        ClassModelManager      classModelManager, 
        CmdbModifiableClassModel modifiableClassModel,
        CmdbClassDefinition      classDefinition
    )
    {
           //if this list is null/empty this means no diffs.
        ClassModelDiffs diffs = null;

        if (classDefinition != null)
        {
            //findDiff
            ClassDiffTool classDiffTool = ClassModelDiffToolFactory.createClassDiffTool();
            CmdbClass newClass = modifiableClassModel.resolveCmdbClassDefinition(classDefinition);
            ClassModelManager originalClassModelManager = classModelManager;
            // The original comes from the manager's own class model, which the updates to the
            // modifiable copy do not touch.
            CmdbClass originalClass = originalClassModelManager.getClassModel().getClass(classDefinition.getName());
            diffs = classDiffTool.findDiff(originalClass, newClass);
         }

        return diffs;
    }


    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        ClassModelDiffs diffs = findDiffs(classModelManager, modifiableClassModel, getClass2Update());
        setDiffs(diffs);
    }

    /**
     * Stamps creator and modifier data by publishing the diffs into an updater tool built from the
     * original definition and the initiator, then returns the tool's updated definition. Returns
     * null for a null definition.
     */
    protected static CmdbClassDefinition setCreatorAndModifier
    (
         ClassModelManager       classModelManager,
         CmdbModifiableClassModel  modifiableClassModel,
         CmdbClassDefinition       classDefinition,
         ClassModelDiffs           diffs,
         ClassModelDiffInitiator   initiator
    )
    {
        CmdbClassDefinition updatedClassDefinition = null;

        if (classDefinition != null)
        {
            //get orig classes
            ClassModelManager originalClassModelManager = classModelManager;
            CmdbClass originalClass = originalClassModelManager.getClassModel().getClass(classDefinition.getName());
            //update creators and modifiers
            //get creation/modification updater tool
            ClassUpdaterTool classUpdaterTool = UpdaterToolFactory.createClassUpdater(modifiableClassModel,originalClass.getClassDefinition(),initiator);
            ChangesPublisher.publish(classUpdaterTool,diffs);
            // The original and new classes are serialized only when debug output is enabled.
            if (_logger.isDebugEnabled()){
            _logger.debug("Finding diffs between - Original Class: "+getClassXML(originalClass) +". New Class: "+getClassXML(classDefinition));
            }
            CmdbClass updatedClass = classUpdaterTool.getUpdatedClass();
            updatedClassDefinition =  updatedClass.getClassDefinition();
        }

        return updatedClassDefinition;
    }

    protected void setCreatorAndModifier(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        // Reads the diffs that findDiffs stored; the returned definition replaces the class to
        // update, so the recomputed diffs cover the stamped fields.
        CmdbClassDefinition cmdbClassDefinition = setCreatorAndModifier(classModelManager, modifiableClassModel, getClass2Update(), getDiffs(), getInitiator());
        setClass2Update(cmdbClassDefinition);

        //find diffs again
        findDiffs(classModelManager, modifiableClassModel);
    }

    /**
     * Rebuilds the definition through CmdbClassFactory before turning it into XML.
     */
    protected static String getClassXML(CmdbClassDefinition cmdbClass)
    {
        CmdbClassDefinition cmdbClassDef = CmdbClassFactory.createClassDefinition(cmdbClass);
        return XMLBuilder.toXml(cmdbClassDef);
    }

    /**
     * A lookup failure is rethrown as NoClassDefFoundError, so class loading fails with an Error.
     */
    static Class loadClass(String className) {
            try {
                    return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
            }
    }

}
