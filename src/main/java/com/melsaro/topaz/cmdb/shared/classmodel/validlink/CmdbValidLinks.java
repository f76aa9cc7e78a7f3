/*
 * A read-only container that callers can iterate, size, or test for membership. Membership is
 * tested by the exact triple of names, so a descendant class name does not count as a match.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Valid links, at most one for each link class and end classes.
 */
public interface CmdbValidLinks extends ClassModelEntity
{
    /**
     * Iterator over the {@link CmdbValidLink}s.
     */
    ReadOnlyIterator getIterator();

    int getSize();

    /**
     * True when a valid link of exactly these link and end class names is held.
     */
    boolean hasValidLink(String linkClassName, String end1ClassName, String end2ClassName);
}
