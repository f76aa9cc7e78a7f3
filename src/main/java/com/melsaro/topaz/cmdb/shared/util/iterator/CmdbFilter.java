/*
 * One-method predicate over untyped elements; CmdbFilterIterator uses it to choose which elements
 * it yields.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator;

/**
 * Tells whether an element passes: true keeps it.
 */
public interface CmdbFilter
{
    public boolean filter(Object object);
}
