/*
 * Provides a concrete operation that only creates a class, reusing the inherited add steps. It
 * supplies the operation name and an XML description of the pending definition. validate refuses
 * the request when analyzeChange found a class of that name already in the model.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;

public class ClassModelUpdateCreateCmdbClass extends AbstractClassModelUpdateCreateCmdbClass {
    public ClassModelUpdateCreateCmdbClass(final CmdbClassDefinition cmdbClass) {
        this(ClassModelDiffInitiator.FACTORY, cmdbClass);
    }

    public ClassModelUpdateCreateCmdbClass(final ClassModelDiffInitiator initiator, final CmdbClassDefinition cmdbClass) {
        super(initiator, cmdbClass);
    }

    public String getOperationName() {
        return "classmodel update: create class";
    }

    protected String getUpdateDescription() {
        // Builds a copy of the pending definition through the factory before turning it into XML.
        CmdbClassDefinition classDefinition =
                CmdbClassFactory.createClassDefinition(getClass2Add());
        return "Create Class: " + XMLBuilder.toXml(classDefinition);

    }

    protected void validate() {
        // A null add slot means analyzeChange put the request on the update path, so the message
        // names the requested class instead of the pending one.
        if (getClass2Add() == null) {
            throw new ClassModelException(
                    "Trying to add an existing class " + getCmdbClass().getName());
        }
    }

}
