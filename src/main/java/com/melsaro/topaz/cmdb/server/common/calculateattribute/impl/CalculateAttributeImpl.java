/*
 * Answers CalculateAttribute by reading the manager's synchronized class model anew on each call
 * and handing the actual computation to a CalculateAttributeStatic built over that model. The
 * public methods funnel into a few private helpers. One picks the attributes carrying the
 * calculated qualifier. Another finds which properties each of them reads by scanning its method's
 * command. Two others run the computation on a copy of the data's properties. The bulk forms
 * rebuild only the objects or links that gain calculated values and pass the rest through
 * unchanged. The manager is the only state kept.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl.CalculateAttributeStaticFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The values come from CalculateAttributeStatic over the class model of the manager; this class
 * finds which attributes a change touches and which properties a calculation reads. Data of a type
 * the class model doesn't know, or without calculated attributes, is left as it is.
 */
class CalculateAttributeImpl implements CalculateAttribute
{
    /**
     * Used only through getClassModel; no model is held here, so each call sees whatever model the
     * manager returns at that time.
     */
    private ModelUpdateManager _modelUpdateManager;

    CalculateAttributeImpl(ModelUpdateManager modelUpdateManager)
    {
        _modelUpdateManager = modelUpdateManager;
    }

    public void enrichLayoutForClass(String className, ElementSimpleLayout layout)
    {
        CmdbClass cmdbClass = getClassModel().getClass(className);
        // An unknown class adds nothing, leaving the layout as the caller built it.
        if (cmdbClass == null) {
            return;
        }
        // Example: an attribute display whose method command is "${host}:${port}" adds the keys
        // display, host and port.
        for (Iterator itr = getCalculatedAttributes(cmdbClass).iterator(); itr.hasNext();) {
            CmdbAttribute attribute = (CmdbAttribute) itr.next();
            layout.addKey(attribute.getName());
            addKeys(layout, getParameters(cmdbClass, attribute.getName()));
        }
    }

    public ElementSimpleLayout getLayoutForClassAndAttribute(String className, String attributeName)
    {
        ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
        CmdbClass cmdbClass = getClassModel().getClass(className);
        if (cmdbClass == null) {
            return layout;
        }
        List parameters = getParameters(cmdbClass, attributeName);
        // An attribute without parameters, or with no method of its name, yields an empty layout
        // rather than one holding only the attribute.
        if (!parameters.isEmpty()) {
            addKeys(layout, parameters);
            layout.addKey(attributeName);
        }
        return layout;
    }

    public boolean isCalculateRequired(CmdbModifiableObject changedObject)
    {
        // Both overloads cast to CmdbData so objects and links share one test against their
        // class's calculated attributes.
        return isCalculateRequired((CmdbData) changedObject);
    }

    public boolean isCalculateRequired(CmdbLink changedLink)
    {
        return isCalculateRequired((CmdbData) changedLink);
    }

    public CmdbProperties calculateAttributesOnUpdate(CmdbModifiableObject object)
    {
        return calculateAttributes(object);
    }

    public CmdbProperties calculateAttributesOnUpdate(CmdbLink link)
    {
        return calculateAttributes(link);
    }

    public CmdbObjects calculateAttributesOnUpdate(CmdbObjects objects)
    {
        // Builds a new collection rather than changing the given one.
        CmdbObjects result = CmdbObjectFactory.createObjects();
        for (ReadOnlyIterator itr = objects.getObjectsIterator(); itr.hasNext();) {
            CmdbObject object = (CmdbObject) itr.next();
            CmdbProperties calculated = calculateAttributes(object);
            // No calculated values means the class is unknown or has no calculated attributes, and
            // the object goes in as the same instance. Otherwise a modifiable copy gets each
            // computed property added or overwriting the one with its key.
            if (calculated.size() > 0) {
                CmdbModifiableObject calculatedObject = CmdbObjectFactory.createModifiableObject(object);
                for (ReadOnlyIterator propItr = calculated.getPropertiesIterator(); propItr.hasNext();) {
                    calculatedObject.addOrUpdateProperty((CmdbProperty) propItr.next());
                }
                object = calculatedObject;
            }
            result.add(object);
        }
        return result;
    }

    public CmdbLinks calculateAttributesOnUpdate(CmdbLinks links)
    {
        CmdbLinks result = CmdbLinkFactory.createLinks();
        for (ReadOnlyIterator itr = links.getLinksIterator(); itr.hasNext();) {
            CmdbLink link = (CmdbLink) itr.next();
            CmdbProperties calculated = calculateAttributes(link);
            if (calculated.size() > 0) {
                // Links are rebuilt, not modified: the properties are copied, each computed one
                // takes the place of the one with its key, and a new link is made with the same
                // id, ends and type.
                CmdbProperties properties = copyProperties(link);
                for (ReadOnlyIterator propItr = calculated.getPropertiesIterator(); propItr.hasNext();) {
                    CmdbProperty property = (CmdbProperty) propItr.next();
                    // Removing by key before adding keeps one property per key, so the computed
                    // value replaces the stored one.
                    properties.remove(property.getKey());
                    properties.add(property);
                }
                link = CmdbLinkFactory.createLink(link.getID(), link.getEnd1(), link.getEnd2(), link.getType(), properties);
            }
            result.add(link);
        }
        return result;
    }

    public CmdbProperties calculateAttributeOnUpdate(CmdbObject object, CmdbAttribute attribute)
    {
        return calculateAttribute(object, attribute);
    }

    public CmdbProperties calculateAttributeOnUpdate(CmdbLink link, CmdbAttribute attribute)
    {
        return calculateAttribute(link, attribute);
    }

    private boolean isCalculateRequired(CmdbData changedData)
    {
        CmdbClass cmdbClass = getClassModel().getClass(changedData.getType());
        // An unknown type never requires calculation.
        if (cmdbClass == null) {
            return false;
        }
        List calculatedAttributes = getCalculatedAttributes(cmdbClass);
        // Returns on the first changed property that is a parameter of any calculated attribute.
        // Example: with display computed from "${host}:${port}", a change carrying port returns
        // true, and one carrying only description returns false. Parameters are derived again for
        // each attribute on every call.
        for (Iterator itr = calculatedAttributes.iterator(); itr.hasNext();) {
            CmdbAttribute attribute = (CmdbAttribute) itr.next();
            List parameters = getParameters(cmdbClass, attribute.getName());
            for (ReadOnlyIterator propItr = changedData.getPropertiesIterator(); propItr.hasNext();) {
                if (parameters.contains(((CmdbProperty) propItr.next()).getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the calculated attributes, none of the data's other properties.
     */
    private CmdbProperties calculateAttributes(CmdbData data)
    {
        CmdbProperties calculated = CmdbPropertyFactory.createProperties();
        CmdbClass cmdbClass = getClassModel().getClass(data.getType());
        // Returns empty for an unknown type or a class without calculated attributes, before any
        // copy or CalculateAttributeStatic is made.
        if (cmdbClass == null) {
            return calculated;
        }
        List calculatedAttributes = getCalculatedAttributes(cmdbClass);
        if (calculatedAttributes.isEmpty()) {
            return calculated;
        }
        // The copy, not the data, goes to calculateAttributesOnCreate, so the data's own
        // properties stay as they are; the computed values are then read back from the copy by
        // attribute name.
        CmdbProperties properties = copyProperties(data);
        getCalculateAttributeStatic().calculateAttributesOnCreate(data.getType(), properties);
        for (Iterator itr = calculatedAttributes.iterator(); itr.hasNext();) {
            calculated.add(properties.get(((CmdbAttribute) itr.next()).getName()));
        }
        return calculated;
    }

    private CmdbProperties calculateAttribute(CmdbData data, CmdbAttribute attribute)
    {
        // Runs the whole calculation for the data's type over a copy and reads back only the given
        // attribute's name; which attribute to read is the caller's choice.
        CmdbProperties calculated = CmdbPropertyFactory.createProperties();
        CmdbProperties properties = copyProperties(data);
        getCalculateAttributeStatic().calculateAttributesOnCreate(data.getType(), properties);
        calculated.add(properties.get(attribute.getName()));
        return calculated;
    }

    private CmdbProperties copyProperties(CmdbData data)
    {
        // A separate collection, so removing or adding entries in it leaves the data's own
        // property set alone.
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        for (ReadOnlyIterator itr = data.getPropertiesIterator(); itr.hasNext();) {
            properties.add((CmdbProperty) itr.next());
        }
        return properties;
    }

    private List getCalculatedAttributes(CmdbClass cmdbClass)
    {
        // Copies the qualifier query result into a List so callers can test isEmpty and iterate it
        // more than once.
        List attributes = new ArrayList();
        for (ReadOnlyIterator itr = cmdbClass.getAttributesByQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE).getIterator(); itr.hasNext();) {
            attributes.add(itr.next());
        }
        return attributes;
    }

    /**
     * The property names the command of the attribute's method names as "${name}"; none when the
     * class has no such method.
     */
    private List getParameters(CmdbClass cmdbClass, String attributeName)
    {
        List parameters = new ArrayList();
        for (ReadOnlyIterator itr = cmdbClass.getAllMethods().getIterator(); itr.hasNext();) {
            CmdbMethod method = (CmdbMethod) itr.next();
            // Only the first method whose name equals the attribute is read, since the loop
            // returns from inside.
            if (attributeName.equals(method.getName())) {
                String command = method.getCommand();
                int position = 0;
                int start;
                // Scans left to right: each "${" is paired with the next "}", the text between
                // becomes a parameter, and the search resumes after that brace. Example:
                // "${host}:${port}" gives host, then port. With "${host}:${port" it gives only
                // host, because the unclosed "${" stops the scan. A name that appears twice is
                // added twice.
                while ((start = command.indexOf("${", position)) >= 0) {
                    int end = command.indexOf('}', start + 2);
                    if (end < 0) {
                        break;
                    }
                    parameters.add(command.substring(start + 2, end));
                    position = end + 1;
                }
                return parameters;
            }
        }
        return parameters;
    }

    private void addKeys(ElementSimpleLayout layout, List keys)
    {
        for (Iterator itr = keys.iterator(); itr.hasNext();) {
            layout.addKey((String) itr.next());
        }
    }

    private CalculateAttributeStatic getCalculateAttributeStatic()
    {
        CmdbClassModel classModel = getClassModel();
        // Built anew on every call from the current class model and a data factory for it, so it
        // never outlives a class model change.
        return CalculateAttributeStaticFactory.createCalculatedAttribute(classModel, DataFactoryCreator.create(classModel));
    }

    private CmdbClassModel getClassModel()
    {
        return _modelUpdateManager.getSynchronizedClassModel();
    }
}
