/*
 * Keeps type definitions in a LinkedHashMap keyed by each definition's name, and lookups, size and
 * iteration all work on that one map. Adding a definition whose name is already present replaces
 * it but keeps its first position. The deep copy copies each definition, and equality compares the
 * maps without regard to order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Type definitions by name, in the order they were added. The class model binding fills it
 * through add (BindingUtil.invokeAdd).
 */
class CmdbTypeDefsImpl implements CmdbModifiableTypeDefs {

    private Map _typeDefs = new LinkedHashMap();

    CmdbTypeDefsImpl() {
    }

    public CmdbTypeDef getCmdbTypeDefByName(String name) {
        return (CmdbTypeDef) getTypeDefs().get(name);
    }

    public int getSize() {
        return getTypeDefs().size();
    }

    public ReadOnlyIterator getIterator() {
        return new ReadOnlyIteratorImpl(getTypeDefs().values().iterator());
    }

    public void add(CmdbTypeDef typeDef) {
        // Example: adding enum A, list B, then another A leaves the order A, B with the new A; a
        // null definition throws NullPointerException on getName.
        getTypeDefs().put(typeDef.getName(), typeDef);
    }

    public CmdbTypeDef remove(String name) {
        return (CmdbTypeDef) getTypeDefs().remove(name);
    }

    /**
     * A new container holding the read only copy of every type definition, so later changes to
     * this container do not show in the copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        CmdbTypeDefsImpl copy = new CmdbTypeDefsImpl();
        for (Iterator itr = getTypeDefs().values().iterator(); itr.hasNext();) {
            // Each definition's own deep copy is used, so enums and lists get fresh entry objects;
            // each copy must itself be a CmdbTypeDef or the cast throws.
            copy.add((CmdbTypeDef) ((CmdbTypeDef) itr.next()).getDeepReadOnlyCopy());
        }
        return copy;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only this class compares equal, not other CmdbTypeDefs implementations.
        if (!(o instanceof CmdbTypeDefsImpl)) {
            return false;
        }
        return getTypeDefs().equals(((CmdbTypeDefsImpl) o).getTypeDefs());
    }

    public int hashCode() {
        return getTypeDefs().hashCode();
    }

    public String toString() {
        return "type defs " + getTypeDefs().values();
    }

    private Map getTypeDefs() {
        return _typeDefs;
    }
}
