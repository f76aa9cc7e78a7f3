/*
 * Stores the relative result maps by being an ArrayList, so order and size come from the list
 * itself. The typed add just forwards to the list's add.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class PatternRelativesImpl extends ArrayList implements PatternRelatives
{
    public void add(TqlResultMap relative)
    {
        super.add(relative);
    }

    public ReadOnlyIterator getRelativesIterator()
    {
        // An empty list returns the shared empty iterator.
        if (size() == 0) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(iterator());
    }
}
