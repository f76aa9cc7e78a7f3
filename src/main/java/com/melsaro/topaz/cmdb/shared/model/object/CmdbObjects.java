package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Comparator;

/**
 * This interface models the data structure to work with a collection of {@see CmdbObject}s as a single unit.
 * <p/>
 * Collection may provide a guarantee on the element ordering and element uniqueness.
 *
 */
public interface CmdbObjects {

    /**
     * Appends CI to objects list
     *
     * @param object the object to add
     */
    void add(CmdbObject object);

    /**
     * Appends CIs to objects list
     *
     * @param objects to add
     */
    void add(CmdbObjects objects);

    /**
     * Remove the object, which CmdbObjectID corresponds to the
     * given CmdbObjectID
     *
     * @return <code>true</code> if the element was removed, <code>false</code> otherwise.
     */
    boolean remove(CmdbObjectID id);

    /**
     * Remove all the objects in list.
     *
     */
    void clear();

    /**
     * Retrieves the corresponding CmdbObjectImpl
     */
    CmdbObject get(CmdbObjectID id);

    /**
     * Returns true if CI object with same id exists in this list.
     */
    boolean contains(CmdbObjectID id);

    /**
     * Returns a read-only iterator over the collection with object elements
     */
    ReadOnlyIterator getObjectsIterator();

    /**
     * Returns <code>true</code> if this list contains no objects.
     *
     * @return <code>true</code> if this CmdbObjects contains no elements.
     */
    boolean isEmpty();

    /**
     * Returns the number of elements in this list.
     *
     * @return the number of elements in this list.
     */
    int size();

    /**
     * Compares the specified object with this list for equality. Returns
     * <tt>true</tt> if and only if the specified object is also a list, both
     * lists have the same size, and all corresponding pairs of elements in
     * the two lists are equal
     *
     */
    boolean equalsIgnoreOrder(Object o);

    /**
     * Sorts this list according to the order induced by the specified
     * <tt>Comparator</tt>.
     *
     * @param cmp comparator used to sort the list
     * @return new instance of CmbdObjects impl that is sorted
     */
    CmdbObjects sort_2(Comparator cmp);
}
