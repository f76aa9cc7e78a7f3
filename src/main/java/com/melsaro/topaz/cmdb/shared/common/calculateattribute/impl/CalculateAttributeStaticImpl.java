/*
 * Fills in calculated attributes when an instance is created. For each attribute that the class
 * marks as calculated, it finds the method of the same name and expands that method's command
 * against the instance's properties. The result is added back into the same properties object, so
 * an attribute calculated later in the loop can use the value of one calculated earlier. An
 * unknown class, or a calculated attribute with no matching method, ends the call with
 * ClassModelValidationException.
 */
package com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A calculated attribute (one with the CALCULATED_ATTRIBUTE qualifier) takes its value from the
 * method of its class that has the attribute's name: the method's command is a text in which each
 * "${name}" stands for the value of the property "name". A property that is missing or empty
 * stands for the empty text. For example the command "${host_name}.${domain}" gives
 * "srv1.example.com" for host_name "srv1" and domain "example.com".
 */
class CalculateAttributeStaticImpl implements CalculateAttributeStatic
{
    private CmdbClassModel _classModel;

    CalculateAttributeStaticImpl(CmdbClassModel classModel)
    {
        setClassModel(classModel);
    }

    public void calculateAttributesOnCreate(String className, CmdbProperties properties)
    {
        CmdbClass cmdbClass = getClassModel().getClass(className);
        if (cmdbClass == null)
        {
            throw new ClassModelValidationException("class with name: " + className + " doesn't exist !!!");
        }

        // Only attributes with the CALCULATED_ATTRIBUTE qualifier are visited; a class with none
        // leaves the properties untouched.
        ReadOnlyIterator attributes = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE).getIterator();
        while (attributes.hasNext())
        {
            CmdbAttribute attribute = (CmdbAttribute) attributes.next();
            CmdbMethod method = getMethod(cmdbClass, attribute.getName());
            // evaluate reads the properties before add runs, so a command that names this same
            // attribute sees its earlier value. The new value is always a string, and it is empty
            // when every placeholder is missing.
            properties.add(CmdbPropertyFactory.createProperty(attribute.getName(), evaluate(method.getCommand(), properties)));
        }
    }

    private CmdbMethod getMethod(CmdbClass cmdbClass, String attributeName)
    {
        // Returns the first method whose name equals the attribute's name exactly, case included;
        // any later method of the same name is never reached.
        ReadOnlyIterator methods = cmdbClass.getAllMethods().getIterator();
        while (methods.hasNext())
        {
            CmdbMethod method = (CmdbMethod) methods.next();
            if (attributeName.equals(method.getName()))
            {
                return method;
            }
        }
        throw new ClassModelValidationException("calculated attribute [" + attributeName + "] of class [" + cmdbClass.getName()
                + "] has no method of the same name");
    }

    /**
     * Replaces each ${name} of the command by the value of the property name.
     */
    static String evaluate(String command, CmdbProperties properties)
    {
        StringBuffer result = new StringBuffer();
        int position = 0;
        while (true)
        {
            // Worked example: "id-${x}" with x missing gives start 3 and end 6, so "id-" is
            // copied, x adds nothing and position becomes 7. The next search finds no "${", the
            // empty tail is appended, and the result is "id-".
            int start = command.indexOf("${", position);
            // An opening "${" with no later "}" is not a placeholder: the rest of the command is
            // appended unchanged, so "a${b" stays "a${b".
            int end = start < 0 ? -1 : command.indexOf('}', start + 2);
            if (end < 0)
            {
                result.append(command.substring(position));
                return result.toString();
            }
            result.append(command.substring(position, start));
            CmdbProperty property = properties.get(command.substring(start + 2, end));
            if (property != null && !property.isValueEmpty())
            {
                result.append(property.getValue());
            }
            // Values go into the result, never back into the command, so a "${...}" inside a
            // property value is not expanded again.
            position = end + 1;
        }
    }

    private CmdbClassModel getClassModel()
    {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel)
    {
        _classModel = classModel;
    }
}
