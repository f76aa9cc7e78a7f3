/*
 * Keeps layout functions in insertion order by being an ArrayList itself, so all ArrayList methods
 * also apply.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctions;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class LayoutFunctionsImpl extends ArrayList implements LayoutFunctions {

    LayoutFunctionsImpl(){

    }

    /**
     * Overloads, not overrides, ArrayList.add(Object), adding the typed entry at the end.
     */
    public void add(LayoutFunction layoutFunction) {
        super.add(layoutFunction);
    }

    public ReadOnlyIterator getIterator() {
        // An empty list returns the shared empty iterator instead of wrapping a new one.
        if (size() == 0){
            return EmptyIterator.getInstance();
        }else
        {
            return new ReadOnlyIteratorImpl(iterator());
        }
    }
}
