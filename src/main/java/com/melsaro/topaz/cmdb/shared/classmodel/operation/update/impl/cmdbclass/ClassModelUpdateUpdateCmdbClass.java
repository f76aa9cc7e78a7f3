/*
 * Applies an update to one existing class in a modifiable copy of the class model and records the
 * resulting diffs against the original model. Each instance hook, such as validate, findDiffs or
 * setCreatorAndModifier, delegates to a static helper that takes the class definition explicitly.
 * Those helpers are public or protected, so the multi-class variant and other callers can reuse
 * the same steps. The class definition and its diffs are kept through
 * getClass2Update/setClass2Update and getDiffs/setDiffs. setCreatorAndModifier reads the diffs
 * stored by findDiffs, replaces the class definition with the stamped version, then recomputes the
 * diffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.ClassModelUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

/**
 * Implementation for ClassModelUpdate to update a single class.
 */
public final class ClassModelUpdateUpdateCmdbClass extends AbstractUpdateCmdbClass implements ClassModelUpdate
{

    /**
     * Static initializers run in textual order, so cachedClass is still null here; loadClass
     * resolves this class by name once and stores it in cachedClass before the logger is created.
     */
    private static Log _logger = LogFactory.getEasyLog(ClassModelUpdateUpdateCmdbClass.cachedClass==null ?
    (ClassModelUpdateUpdateCmdbClass.cachedClass = loadClass("com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass.ClassModelUpdateUpdateCmdbClass")) : ClassModelUpdateUpdateCmdbClass.cachedClass);
	static Class cachedClass;
	/**
     * Constructor.
     * @param cmdbClass class to update.
     */
    public ClassModelUpdateUpdateCmdbClass(CmdbClassDefinition cmdbClass)
    {
        // Updates built with this constructor count as factory-initiated, which
        // classUpdateCommonValidation treats more strictly.
        this(ClassModelDiffInitiator.FACTORY,cmdbClass);
    }

    /**
     * Constructor.
     * @param initiator this field is set by factory/system/user.
     * @param cmdbClass class to update.
     */
    public ClassModelUpdateUpdateCmdbClass(ClassModelDiffInitiator initiator,CmdbClassDefinition cmdbClass)
    {
        super(initiator,cmdbClass);
    }


    public String getOperationName()
    {
        return "classmodel update: update class info";
    }

    /**
     * returns description of update.
     */
    protected String getUpdateDescription()
    {
        // The description is the class being updated, rebuilt through CmdbClassFactory and
        // serialized as XML after an "Update Class: " prefix.
        CmdbClassDefinition classDefinition = CmdbClassFactory.createClassDefinition(getClass2Update());
        return "Update Class: " + XMLBuilder.toXml(classDefinition);
    }



    protected void validate()
    {
        // A null class is rejected here with a ClassModelException before any model access; the
        // static helpers also guard against null, and there they do nothing instead.
        if (getClass2Update()==null)
        {
            throw new ClassModelException("No class to update");
        }
    }

    /**
     * Intentionally empty: a single-class update needs no preparation of the modifiable model.
     */
    protected static void preProcess(CmdbModifiableClassModel modifiableClassModel, CmdbClassDefinition classDefinition)
    {
        //do nothing
    }

    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        preProcess(modifiableClassModel, getClass2Update()); 
    }

    /**
     * Changes only the modifiable copy; the original model held by the ClassModelManager is left
     * as it is, which findDiffs relies on for comparison.
     */
    protected static void updateCloneClassModel
    (
        CmdbModifiableClassModel modifiableClassModel,
        CmdbClassDefinition      classDefinition
    )
    {
        if (classDefinition != null)
        {
            //update  the class
            modifiableClassModel.updateClass(classDefinition);
        }
    }

    protected void validate(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        // The class-specific rule runs before the inherited validation, so a forbidden factory
        // update fails without running the superclass checks.
        classUpdateCommonValidation(modifiableClassModel, getClass2Update(), getInitiator());
        super.validate(classModelManager, modifiableClassModel);
    }

    /**
     * Rejects a factory-initiated update of a class the factory did not create. Example: a class
     * created by a user and updated with initiator FACTORY throws ClassModelValidationException;
     * the same class updated by any other initiator passes, as does any factory-created class.
     */
    public static void classUpdateCommonValidation
    (
        CmdbModifiableClassModel modifiableClassModel,
        CmdbClassDefinition      classToUpdate,
        ClassModelDiffInitiator  diffInitiator
    )
    {
        // The existing class is looked up by the name of the incoming definition, in the
        // modifiable model viewed as a query.
        CmdbClass existingClass = ((CmdbClassModelQuery) modifiableClassModel).getClass(classToUpdate.getName());
        //check class creation
		if (!existingClass.isCreatedByFactory() && ClassModelDiffInitiator.FACTORY.equals(diffInitiator))
        {
           throw new ClassModelValidationException("cannot update anything in class created by user but updated by factory");
        }
    }

    /**
     * performs the actual update of the class in the modifiable class model
     * @param classModelManager
     */
    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) 
    {
        // Uses the current class definition, which setCreatorAndModifier may have replaced with
        // its stamped version.
        updateCloneClassModel(modifiableClassModel, getClass2Update());
    }



    /**
     * Returns null when the definition is null, meaning no diffs; otherwise compares the original
     * class with the new one.
     */
    protected static ClassModelDiffs findDiffs
    (
        ClassModelManager      classModelManager, 
        CmdbModifiableClassModel modifiableClassModel, 
        CmdbClassDefinition      classDefinition
    )
    {
        ClassModelDiffs diffs = null;

        if (classDefinition != null)
        {
            //findDiff
            ClassDiffTool classDiffTool = ClassModelDiffToolFactory.createClassDiffTool();
            // The new side is the definition resolved against the modifiable model; the original
            // side comes from the manager's unmodified model under the same name.
            CmdbClass newClass = modifiableClassModel.resolveCmdbClassDefinition(classDefinition);
            ClassModelManager originalClassModelManager = classModelManager;
            CmdbClass originalClass = originalClassModelManager.getClassModel().getClass(classDefinition.getName());
            // calc diffs
            diffs = classDiffTool.findDiff(originalClass, newClass);
        }

        return diffs;
    }


    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) 
    {
        // Stores the result so that setCreatorAndModifier can read it through getDiffs.
        ClassModelDiffs diffs = findDiffs(classModelManager, modifiableClassModel, getClass2Update());
        setDiffs(diffs);
    }


    /**
     * Builds an updater tool from the modifiable model, the original class definition and the
     * initiator, feeds it the diffs, and returns the updated definition it produces. Returns null
     * for a null definition.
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
            // Publishing the diffs into the updater tool is what lets getUpdatedClass reflect the
            // creator and modifier changes, so this call must come first.
            ChangesPublisher.publish(classUpdaterTool,diffs);
            // The XML for both classes is built only when debug logging is on, which avoids
            // serializing twice on every update.
            if (_logger.isDebugEnabled()){
            _logger.debug("Finding diffs between - Original Class: "+getClassXML(originalClass) +". New Class: "+getClassXML(classDefinition));
            
            }
            CmdbClass updatedClass = classUpdaterTool.getUpdatedClass();
            updatedClassDefinition = updatedClass.getClassDefinition();
        }

        return updatedClassDefinition;
    }

    protected void setCreatorAndModifier(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel)
    {
        // Needs the diffs from an earlier findDiffs call; afterwards the stamped definition
        // replaces the class to update, and the diffs are recomputed so they include the creator
        // and modifier changes.
        CmdbClassDefinition cmdbClassDefinition = setCreatorAndModifier(classModelManager, modifiableClassModel, getClass2Update(), getDiffs(), getInitiator());
        setClass2Update(cmdbClassDefinition);

        //find diffs again
        findDiffs(classModelManager, modifiableClassModel);
    }

    /**
     * Normalizes the definition through CmdbClassFactory before XML serialization, so log output
     * has a consistent form.
     */
    protected static String getClassXML(CmdbClassDefinition cmdbClass)
    {
        CmdbClassDefinition cmdbClassDef = CmdbClassFactory.createClassDefinition(cmdbClass);
        return XMLBuilder.toXml(cmdbClassDef);
    }
    static Class loadClass(String className) {
            try {
                    return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                    // A missing class becomes a NoClassDefFoundError, an Error that escapes the
                    // static initializer instead of a checked exception.
                    throw new NoClassDefFoundError(e.getMessage());
            }
    }


}
