package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition;

/**
 * Provides factory methods for class qualifier definitions.
 */
public class CmdbClassQualifierDefFactory {

    /**
     * Returns a new, empty CmdbClassQualifierDefs instance by calling a CmdbClassQualifierDefsImpl class constructor.
     */
    public static CmdbClassQualifierDefs createDefs( ) {
        // Each call returns a new, empty, independent set. The predefined constants in
        // CmdbClassQualifierDefs are not added to it automatically.
        return new CmdbClassQualifierDefsImpl( );
    }

    /**
     * Create a new CmdbClassQualifierDef.
     */
    public static CmdbClassQualifierDef createClassQualifierDef( String qualifierName, String qualifierDisplayName
                                                               , String qualifierDescription ) {
        // The arguments are passed through in name, display name, description order. No checks are
        // made here.
        return new CmdbClassQualifierDefImpl( qualifierName, qualifierDisplayName, qualifierDescription );
    }
}
