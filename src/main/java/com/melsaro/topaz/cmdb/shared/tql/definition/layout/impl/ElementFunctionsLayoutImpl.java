/*
 * Extends the simple element layout with an ordered list of aggregate layout functions. The list
 * is created on the first addFunctionLayout call, and readers treat a missing or empty list as no
 * functions.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.ElementFunctionsLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.List;

public class ElementFunctionsLayoutImpl extends ElementSimpleLayoutImpl
        implements ElementFunctionsLayout
{
    /**
     * Package-private, so instances come from PatternLayoutFactory.createFunctionLayout.
     */
    ElementFunctionsLayoutImpl() {
    }



    /**
     * Appends in call order; duplicates and null entries are kept as given, since the backing list
     * is an ArrayList.
     */
    public void addFunctionLayout(LayoutFunction layoutFunction) {
        if (getFunctionsList() == null){
            setFunctionsList(new ArrayList());
        }

        getFunctionsList().add(layoutFunction);

    }





    public ReadOnlyIterator getFunctionsLayoutIterator() {
        // Both a never-created list and an empty one yield the shared empty iterator.
        if (getFunctionsList() == null || getFunctionsList().isEmpty()){
            return EmptyIterator.getInstance();
        }else{
            return new ReadOnlyIteratorImpl(getFunctionsList().iterator());
        }
    }


    public String toString() {
        StringBuffer result = new StringBuffer();

        // Prints null for the list when no function was ever added.
        result.append("[ Functions List = ").append(getFunctionsList()).append(" ]");
        result.append(super.toString());

        return result.toString();
    }



    private List _functionsList;

    private List getFunctionsList() {
        return _functionsList;
    }

    private void setFunctionsList(List functionsList) {
        if (functionsList == null){
            throw new IllegalArgumentException("functionsList was null");
        }else
        {
            _functionsList = functionsList;
        }
    }



}
