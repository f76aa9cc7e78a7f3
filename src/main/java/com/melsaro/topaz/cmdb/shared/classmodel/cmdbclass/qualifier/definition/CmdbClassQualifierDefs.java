/*
 * Declares a collection of class qualifier definitions, plus a fixed set of shared definitions
 * that any class model can reference. Callers fill a collection through add, then read it back
 * through the read-only iterator or get its count with size. Each shared constant is an interface
 * field, so it is implicitly public, static and final, and is created once when the interface is
 * initialized.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This object represents the class qualifier definitions of a class model. It contains a set of class qualifier definitions.
 */
public interface CmdbClassQualifierDefs {

    /**
     * Each constant passes the name, display name and description in that order, which is the same
     * order the factory's createClassQualifierDef takes.
     */
    CmdbClassQualifierDef FINAL_CLASS =
            new CmdbClassQualifierDefImpl(
                    "FINAL_CLASS",
                    "FINAL CLASS",
                    "final class cannot be inherited");

    CmdbClassQualifierDef HIDDEN_CLASS =
            new CmdbClassQualifierDefImpl(
                    "HIDDEN_CLASS",
                    "HIDDEN CLASS",
                    "scope of hidden class is only for internal usage");

    CmdbClassQualifierDef ABSTRACT_CLASS =
            new CmdbClassQualifierDefImpl(
                    "ABSTRACT_CLASS",
                    "ABSTRACT CLASS",
                    "this class cannot be instanciated");

    /**
     * A collection holds this constant, or any of the others, only when a caller passes it to add;
     * the interface itself registers none of them.
     */
    CmdbClassQualifierDef RANDOM_GENERATED_ID_CLASS =
            new CmdbClassQualifierDefImpl(
                    "RANDOM_GENERATED_ID_CLASS",
                    "RANDOM GENERATED ID CLASS",
                    "all instances of this class will have random object ID");

    CmdbClassQualifierDef ID_CLASS_NAME_OVERRIDE =
            new CmdbClassQualifierDefImpl(
                    "ID_CLASS_NAME_OVERRIDE",
                    "ID CLASS NAME OVERRIDE",
                    "all instances of this class will use the specified class name to generate their id instead of their class name themselves");

    CmdbClassQualifierDef RECURSIVE_DELETE =
            new CmdbClassQualifierDefImpl(
                    "RECURSIVE_DELETE",
                    "RECURSIVE DELETE",
                    "all last objects related to this link will be deleted on this link deletion");

    /**
     * The two description literals are joined with + into one string constant, so the stored
     * description is a single sentence.
     */
    CmdbClassQualifierDef AGING_TIME =
            new CmdbClassQualifierDefImpl(
                    "AGING_TIME",
                    "AGING TIME",
                    "the value of this qualifier will overwrite the settings of how much time to save the instance" +
                    " before deleting it");

    CmdbClassQualifierDef CONTAINER =
            new CmdbClassQualifierDefImpl(
                    "CONTAINER",
                    "CONTAINER",
                    "used for links: end1 contains end2");

    CmdbClassQualifierDef TRACK_LINK_CHANGES =
            new CmdbClassQualifierDefImpl(
                    "TRACK_LINK_CHANGES",
                    "TRACK_LINK_CHANGES",
                    "Changes on links that contain this qualifier will be written to the history");

    /**
     * Get iterator over the qualifier definitions. Value of type {@link CmdbClassQualifierDef}
     */
    ReadOnlyIterator getClassQualifiersIterator( );

    /**
     * Add a {@link CmdbClassQualifierDef} to the set of defs
     */
    void add( CmdbClassQualifierDef def );

    /**
     * Get the size of the defs set
     */
    public int size();
}
