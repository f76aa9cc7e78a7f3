/*
 * Keys and qualifier names are kept in hash sets, so duplicates collapse and iteration order is
 * not defined. Merging copies keys and qualifiers from any ElementLayout through its iterators but
 * leaves this layout's all layer flag alone. The class-model methods turn qualifiers into
 * attributes. isOneOfPropertiesIn tests given properties and getFlatLayout lists the matching
 * attributes of a class. validate checks that listed keys exist on the element's class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Simple element layout: a set of property names, a set of attribute qualifier names and the all
 * layer flag. A property is shown when its name is listed, when its attribute carries a listed
 * qualifier, or when the all layer flag is set.
 */
public class ElementSimpleLayoutImpl extends CmdbMutableBean implements ElementSimpleLayout
{
    private HashSet _keys = new HashSet();
    private HashSet _qulifierNames = new HashSet();
    private boolean _allLayer = false;

    ElementSimpleLayoutImpl()
    {
    }

    public boolean isEmpty()
    {
        // The all layer flag alone makes a layout non-empty, even with no keys or qualifiers.
        return _keys.isEmpty() && _qulifierNames.isEmpty() && !isAllLayer();
    }

    public void addKey(String key)
    {
        _keys.add(key);
    }

    public boolean contains(String key)
    {
        return _keys.contains(key);
    }

    public ReadOnlyIterator getKeysIterator()
    {
        return new ReadOnlyIteratorImpl(_keys.iterator());
    }

    public void addPropertiesQulifiers(String qulifierName)
    {
        _qulifierNames.add(qulifierName);
    }

    public void removePropertiesQulifiers(String qulifierName)
    {
        _qulifierNames.remove(qulifierName);
    }

    public boolean hasQualifier(String qualifierName)
    {
        return _qulifierNames.contains(qualifierName);
    }

    public boolean hasQulifiesrs()
    {
        return !_qulifierNames.isEmpty();
    }

    public ReadOnlyIterator getQulifierNamesIterator()
    {
        return new ReadOnlyIteratorImpl(_qulifierNames.iterator());
    }

    public void setAllLayer(boolean allLayer)
    {
        _allLayer = allLayer;
    }

    public boolean isAllLayer()
    {
        return _allLayer;
    }

    public void addLayout(ElementLayout other)
    {
        // Only keys and qualifiers are copied; the other layout's all layer flag is ignored, so
        // merging an all layer layout into a plain one leaves this one plain.
        ReadOnlyIterator keys = other.getKeysIterator();
        while (keys.hasNext()) {
            addKey((String) keys.next());
        }
        ReadOnlyIterator qulifiers = other.getQulifierNamesIterator();
        while (qulifiers.hasNext()) {
            addPropertiesQulifiers((String) qulifiers.next());
        }
    }

    public void append(ElementSimpleLayout other)
    {
        addLayout(other);
    }

    /**
     * The qualifiers are checked only when a class model is given.
     */
    public boolean isOneOfPropertiesIn(String className, ReadOnlyIterator properties, CmdbClassModel classModel)
    {
        CmdbClass cmdbClass = null;
        // The class is looked up only when a model is given and qualifiers exist; otherwise
        // qualifiers play no part and only keys and the flag count.
        if (classModel != null && hasQulifiesrs()) {
            cmdbClass = classModel.getClass(className);
        }
        while (properties.hasNext()) {
            String key = ((CmdbProperty) properties.next()).getKey();
            // The flag is tested inside the loop, so an empty properties iterator returns false
            // even for an all layer layout.
            if (isAllLayer() || contains(key)) {
                return true;
            }
            // E.g. qualifiers {Q} and properties a, b where only b's attribute has Q: a fails both
            // tests, then b returns true.
            if (cmdbClass != null && hasQualifiedAttribute(cmdbClass.getAttributeByName(key))) {
                return true;
            }
        }
        return false;
    }

    private boolean hasQualifiedAttribute(CmdbAttribute attribute)
    {
        // A key with no attribute in the class gives null here, which counts as not qualified.
        if (attribute == null) {
            return false;
        }
        Iterator itr = _qulifierNames.iterator();
        while (itr.hasNext()) {
            if (attribute.hasQualifier((String) itr.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A simple layout applies alike to every class, so it is its own type layout.
     */
    public ElementSimpleLayout getTypeLayout(String className, CmdbClassModel classModel)
    {
        return this;
    }

    public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel, String className)
    {
        ElementSimpleLayoutImpl flatLayout = new ElementSimpleLayoutImpl();
        // The copy keeps this layout's keys but drops the qualifiers, which are replaced by the
        // attribute names they select; the copy's all layer flag stays false.
        flatLayout.addLayout(this);
        flatLayout._qulifierNames.clear();
        // A layout with only keys returns its plain copy without touching the model, so classModel
        // may then be null.
        if (isAllLayer() || hasQulifiesrs()) {
            ReadOnlyIterator attributes = classModel.getClass(className).getAllAttributes().getIterator();
            while (attributes.hasNext()) {
                CmdbAttribute attribute = (CmdbAttribute) attributes.next();
                // E.g. an all layer layout over a class with attributes name and ip gives keys
                // {name, ip} plus the original keys; with qualifier Q only attributes carrying Q
                // are added.
                if (isAllLayer() || hasQualifiedAttribute(attribute)) {
                    flatLayout.addKey(attribute.getName());
                }
            }
        }
        return flatLayout;
    }

    /**
     * Every listed property must be an attribute of the element's class.
     */
    public void validate(CmdbClassModel classModel, ElementClassCondition classCondition) throws TqlValidationException
    {
        // Only the explicit keys are checked; the first missing one throws, naming the key and the
        // class.
        CmdbClass cmdbClass = classModel.getClass(classCondition.getClassName());
        Iterator itr = _keys.iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            if (cmdbClass.getAttributeByName(key) == null) {
                throw new TqlValidationException("Layout property: " + key + " is not part of class: " + classCondition.getClassName(),
                        ErrorCode.CLASS_DOSNT_CONTAIN_PROPERTY);
            }
        }
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Equality is limited to this class, so another ElementLayout holding the same parts is
        // not equal.
        if (!(o instanceof ElementSimpleLayoutImpl)) {
            return false;
        }
        ElementSimpleLayoutImpl other = (ElementSimpleLayoutImpl) o;
        return isAllLayer() == other.isAllLayer() && _keys.equals(other._keys) && _qulifierNames.equals(other._qulifierNames);
    }

    public int hashCode()
    {
        int result = 17;
        // Set hashes depend only on contents, so equal layouts hash alike whatever order keys were
        // added in.
        result = 37 * result + _keys.hashCode();
        result = 37 * result + _qulifierNames.hashCode();
        result = 37 * result + (isAllLayer() ? 1 : 0);
        return result;
    }

    public String toString()
    {
        return "[ Keys = " + _keys + " Qualifiers = " + _qulifierNames + " All Layer = " + isAllLayer() + " ]";
    }
}
