/*
 * Holds an element's layout as one default layout plus optional per-class layouts keyed by class
 * name. Most qualifier, key and layer operations delegate only to the default layout, while
 * type-aware lookups merge per-class layouts with it. getTypeLayout with a class model walks the
 * class hierarchy from the requested class up to root, merging every layout found, and validate
 * checks that each keyed class descends from the element's class. The per-class map is created on
 * the first addSimpleLayout call, so every reader treats a null map as empty.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Iterator;

public class ElementTypeLayoutImpl extends CmdbMutableBean implements ElementTypeLayout
{
    /**
     * Resolves the merged layout for the class through the class model, so properties from
     * ancestor-class layouts and the default count too, then delegates the check to it.
     */
    public boolean isOneOfPropertiesIn(String className, ReadOnlyIterator properties, CmdbClassModel classModel) {
      ElementSimpleLayout elementLayout = getTypeLayout(className, classModel);
      return elementLayout.isOneOfPropertiesIn(className, properties, classModel);
    }

    public boolean isEmpty()
    {
        // Empty only when there are no per-class layouts and the default layout is empty.
        if(((getLayoutMap() == null)||(getLayoutMap().isEmpty()))&&
                    (_defaultLayout==null||_defaultLayout.isEmpty())){
            return true;
        }else{
            return false;
        }
    }

    public void validate(CmdbClassModel classModel, ElementClassCondition classCondition) throws TqlValidationException {
        // The default layout is checked against the element's own condition first, so its errors
        // surface before any per-class error.
        getDefaultLayout().validate(classModel, classCondition);

        // Per-class layouts need a derived class condition; a non-derived condition with any entry
        // in the map is rejected.
        if ((!classCondition.isDerived())&&(getLayoutMap()!=null)&&(!getLayoutMap().isEmpty())){
            throw new TqlValidationException("Can't have type layouts to node that dosn't allow inhertence", ErrorCode.INVALID_TYPE_LAYOUT_NODE_LEAF);
        }

        ReadOnlyIterator typeItr = getTypes();
        while(typeItr.hasNext()){
            String type = (String)typeItr.next();
            if (!classModel.isDescendant(classCondition.getClassName(), type)){
                throw new TqlValidationException("Layout for type:"+type+" is invalid for element of type:"+ classCondition.getClassName(),ErrorCode.INVALID_TYPE_LAYOUT_TYPE_NOT_DERIVED);
            }

            // Each per-class layout is validated as if on a non-derived element of that class.
            // getTypeLayout(type) appends the default layout into the stored per-class layout
            // before validation.
            ElementClassCondition typeCondition = PatternConditionFactory.createElementClassCondition(type, false);
            ElementSimpleLayout typeLayout = getTypeLayout(type);
            typeLayout.validate(classModel, typeCondition);
        }

    }

    public boolean hasQualifier(String qualifierName)
    {
        return getDefaultLayout().hasQualifier(qualifierName);
    }

    public boolean hasQulifiesrs()
    {
        // True if the default layout or any per-class layout has qualifiers; the map values are
        // scanned until the first hit.
        boolean b = getDefaultLayout().hasQulifiesrs();
        if (b){
            return true;
        }

        if (getLayoutMap() == null){
            return false;
        }

        Iterator itr = getLayoutMap().values().iterator();
        while(itr.hasNext()){
            ElementSimpleLayout layout = (ElementSimpleLayout)itr.next();
            if (layout.hasQulifiesrs()){
                return true;
            }
        }

        return false;
    }

    public void addPropertiesQulifiers(String qulifierName)
            throws TqlException
    {
        // Qualifier changes go to the default layout only; per-class layouts keep their own
        // qualifiers.
        getDefaultLayout().addPropertiesQulifiers(qulifierName);
    }

    public void removePropertiesQulifiers(String qulifierName)
            throws TqlException
    {
        getDefaultLayout().removePropertiesQulifiers(qulifierName);
    }

    public void setAllLayer(boolean allLayer)
    {
        getDefaultLayout().setAllLayer(allLayer);
    }

    public boolean isAllLayer()
    {
        return getDefaultLayout().isAllLayer();
    }

    public ReadOnlyIterator getQulifierNamesIterator()
    {
        return getDefaultLayout().getQulifierNamesIterator();
    }

    public boolean contains(String key)
    {
        return getDefaultLayout().contains(key);
    }

    public void addLayout(ElementLayout other)
            throws TqlException
    {
        getDefaultLayout().addLayout(other);
    }

    public void addKey(String key)
    {
        getDefaultLayout().addKey(key);
    }

    public ReadOnlyIterator getKeysIterator()
    {
        return getDefaultLayout().getKeysIterator();
    }

    public void append(ElementSimpleLayout other) {
        getDefaultLayout().append(other);
    }


    ElementTypeLayoutImpl()
    {
        // The default layout is set here and setDefaultLayout rejects null, so the delegating
        // methods can dereference it without a check.
        setDefaultLayout(PatternLayoutFactory.createElementSimpleLayout());
    }

    public void addSimpleLayout(String className, ElementSimpleLayout layout)
    {
        if (getLayoutMap() == null){
            setLayoutMap(new HashMap());
        }

        // A second layout for the same class name replaces the first, as HashMap.put does.
        getLayoutMap().put(className, layout);

    }

    public ReadOnlyIterator getTypes()
    {
        // Class names come out in HashMap order, not insertion order.
        if ((getLayoutMap() == null)||(getLayoutMap().size() == 0)){
            return EmptyIterator.getInstance();
        }else{
            return new ReadOnlyIteratorImpl(getLayoutMap().keySet().iterator());
        }
    }

    public ElementSimpleLayout getTypeLayout(String className)
    {
        // Works only for a class with its own entry. The stored layout object itself receives the
        // default layout through append and is returned, so the map entry is changed, not a copy.
        // Without an entry it throws instead of looking at ancestors.
        if (hasLayout(className)){
            ElementSimpleLayout simpleLayout = (ElementSimpleLayout)getLayoutMap().get(className);
            simpleLayout.append(getDefaultLayout());
            return simpleLayout;
        }else{
          throw new IllegalArgumentException(className+ " has no layout define. In order to get parents' layout you must use the same method with the class model parameter.");
        }
    }
    public ElementSimpleLayout getTypeLayout(String className, CmdbClassModel classModel) {
        // With no per-class layouts the default layout object itself is returned, not a new merged
        // one.
        if ((getLayoutMap() == null)||(getLayoutMap().isEmpty())){
           return getDefaultLayout();
        }

        ElementSimpleLayout resultLayout = PatternLayoutFactory.createElementSimpleLayout();

        // walk up the class hierarchy, merging every layout defined on the way
        String searchClass = className;
        // Appends from most specific to least: for class a whose superclass is b, with b's
        // superclass root and entries for a and root, the result gets a's layout, then root's,
        // then the default. The loop stops after handling the class named root, and allLayer is
        // set if any visited layout has it.
        while(true){
          if (hasLayout(searchClass)){
            ElementSimpleLayout simpleLayout = (ElementSimpleLayout)getLayoutMap().get(searchClass);
            resultLayout.append(simpleLayout);
            if (simpleLayout.isAllLayer()){
              resultLayout.setAllLayer(true);
            }
          }

          if (searchClass.equals("root")){
            break;
          }
          searchClass = classModel.getClass(searchClass).getSuperClass();
        }

        resultLayout.append(getDefaultLayout());
        return resultLayout;
    }

    public boolean hasLayout(String className)
    {
        if (getLayoutMap() == null){
            return false;
        }else{
            return getLayoutMap().containsKey(className);
        }
    }

    public ElementSimpleLayout getFlatLayout(CmdbClassModel classModel, String className)
    {
        throw new UnsupportedOperationException("This method is supported only on simple layouts.");
    }

    public CmdbDigest getDigest()
    {
        // The digest covers only the string form of the per-class map; a never-created map gives
        // the digest of the text null, and the default layout is not part of it.
        return CmdbDigestFactory.generateDigest(""+getLayoutMap());
    }



    private HashMap _layoutMap;
    private ElementSimpleLayout _defaultLayout;

    private HashMap getLayoutMap() {
        return _layoutMap;
    }

    private void setLayoutMap(HashMap layoutMap) {
        if (layoutMap == null){
            throw new IllegalArgumentException("layoutMap was null.");
        }else{
            _layoutMap = layoutMap;
        }
    }

    private ElementSimpleLayout getDefaultLayout() {
        return _defaultLayout;
    }

    private void setDefaultLayout(ElementSimpleLayout defaultLayout) {
        if (defaultLayout == null){
            throw new IllegalArgumentException("defaultLayout was null.");
        }else{
            _defaultLayout = defaultLayout;
        }
    }

    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null)
            return false;
        if(!(o instanceof ElementTypeLayout))
            return false;
        ElementTypeLayoutImpl other = (ElementTypeLayoutImpl)o;
        // Equality compares only the per-class maps, two null maps counting as equal; objects
        // whose default layouts differ still compare equal.
        if(_layoutMap != null ? !_layoutMap.equals(other._layoutMap) : other._layoutMap != null)
            return false;
        return true;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("Layout Map: ").append(getLayoutMap());
        result.append(". Default Layout: ").append(getDefaultLayout());
        return result.toString();
    }
}
