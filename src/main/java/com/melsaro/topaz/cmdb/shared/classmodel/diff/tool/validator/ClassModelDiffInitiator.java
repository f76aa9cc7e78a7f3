/*
 * A serializable marker with two values for who started a class model change, compared by name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator;

import java.io.Serializable;

/**
 * Who initiated a class model change: the factory (the class model shipped with the product and
 * its upgrades) or the user. The initiator picks the validator and the created-by-factory and
 * modified-by-user marks of what the change touches.
 */
public final class ClassModelDiffInitiator implements Serializable {

    public static final ClassModelDiffInitiator FACTORY = new ClassModelDiffInitiator("FACTORY");

    public static final ClassModelDiffInitiator USER = new ClassModelDiffInitiator("USER");

    /**
     * The only state: it is the text of toString and the basis of both equals and hashCode, which
     * must stay in step.
     */
    private String _name;

    private ClassModelDiffInitiator(String name) {
        _name = name;
    }

    /**
     * Equality uses the name only, so an initiator that travelled serialized to the server still
     * equals its constant.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof ClassModelDiffInitiator)) {
            return false;
        }
        return _name.equals(((ClassModelDiffInitiator) obj)._name);
    }

    /**
     * Hashes the name, so equal initiators, deserialized copies included, get the same hash code.
     */
    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
