/*
 * Declares the predefined qualifier definitions as interface constants. Java makes them public,
 * static and final; they are created once when the interface is first initialized and then shared
 * by every user. Each name equals its constant's identifier, and the display name is that
 * identifier with spaces for underscores.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition;

/**
 * The attribute qualifier definitions of a class model. The predefined qualifiers are shared
 * constants.
 */
public interface CmdbAttributeQualifierDefs
{
    /**
     * The CmdbAttributeQualifierDefImpl constructor is package private, so only this package can
     * create such definitions; code elsewhere refers to these shared objects.
     */
    CmdbAttributeQualifierDef ID_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "ID_ATTRIBUTE",
                    "ID ATTRIBUTE",
                    "the values of the ID attributes of an instance make its ID");

    CmdbAttributeQualifierDef REQUIRED_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "REQUIRED_ATTRIBUTE",
                    "REQUIRED ATTRIBUTE",
                    "an instance cannot be created without a value for this attribute");

    CmdbAttributeQualifierDef STATIC_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "STATIC_ATTRIBUTE",
                    "STATIC ATTRIBUTE",
                    "the value of this attribute belongs to the class, not to its instances");

    CmdbAttributeQualifierDef CALCULATED_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "CALCULATED_ATTRIBUTE",
                    "CALCULATED ATTRIBUTE",
                    "the value of this attribute is calculated from other attributes");

    CmdbAttributeQualifierDef READ_ONLY_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "READ_ONLY_ATTRIBUTE",
                    "READ ONLY ATTRIBUTE",
                    "the value of this attribute cannot be changed by the user");

    CmdbAttributeQualifierDef FINAL_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "FINAL_ATTRIBUTE",
                    "FINAL ATTRIBUTE",
                    "this attribute cannot be overridden");

    CmdbAttributeQualifierDef CONSTRAINED_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "CONSTRAINED_ATTRIBUTE",
                    "CONSTRAINED ATTRIBUTE",
                    "the values of this attribute are checked against constraints");

    CmdbAttributeQualifierDef INDEXED_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "INDEXED_ATTRIBUTE",
                    "INDEXED ATTRIBUTE",
                    "this attribute is indexed in the data store");

    /**
     * A separate definition from INDEXED_ATTRIBUTE with its own name, so a check for one name does
     * not match the other.
     */
    CmdbAttributeQualifierDef UNIQUE_INDEXED_ATTRIBUTE =
            new CmdbAttributeQualifierDefImpl(
                    "UNIQUE_INDEXED_ATTRIBUTE",
                    "UNIQUE INDEXED ATTRIBUTE",
                    "this attribute is indexed in the data store and its values are unique");

    /**
     * Each definition returns itself as its deep read only copy, so copying one of these constants
     * yields the same instance.
     */
    CmdbAttributeQualifierDef TO_LOWER_CASE =
            new CmdbAttributeQualifierDefImpl(
                    "TO_LOWER_CASE",
                    "TO LOWER CASE",
                    "string values of this attribute are stored in lower case");

    CmdbAttributeQualifierDef TO_UPPER_CASE =
            new CmdbAttributeQualifierDefImpl(
                    "TO_UPPER_CASE",
                    "TO UPPER CASE",
                    "string values of this attribute are stored in upper case");
}
