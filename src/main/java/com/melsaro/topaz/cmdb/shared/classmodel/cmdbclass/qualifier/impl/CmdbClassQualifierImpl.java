/*
 * Represents one class qualifier, a name plus optional data items held by
 * AbstractClassModelQualifier, and adds the JiBX hooks that read and write it as XML. The access
 * class creates an instance, fills the name from the name attribute, then fills the data items
 * from the element body; writing follows the same order, attribute first, then content.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This object represents a class qualifier.
 */
class CmdbClassQualifierImpl extends AbstractClassModelQualifier implements CmdbClassQualifier, IUnmarshallable,
        IMarshallable {

    /** The JiBX binding factories this class is bound by. */
    public static final String JiBX_bindingList =
        "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

    /**
     * This no-argument constructor is used by JiBX_binding_newinstance_4_0, so unmarshalling can
     * create an empty instance before setting its name.
     */
    CmdbClassQualifierImpl( ) {}

    /**
     * CmdbClassQualifierImpl Constructor
     */
    public CmdbClassQualifierImpl( String name ) {
        super( name );
    }

    /**
     * CmdbClassQualifierImpl Copy Constructor
     */
    public CmdbClassQualifierImpl( CmdbClassQualifierImpl cmdbClassQualifier ) {
        super( cmdbClassQualifier );
    }

    /**
     * Get Read Only Deep Copy of this object. Returns this object itself.
     */
    public ClassModelEntity getDeepReadOnlyCopy( ) {
        // No copy is made, so callers holding the result share state with this instance; a later
        // setName or setDataItems is visible through it.
        return this;
    }

    public boolean equals( Object obj ) {
        return super.equals( obj );
    }

    public int hashCode( ) {
        return super.hashCode( );
    }

    public static CmdbClassQualifierImpl JiBX_binding_newinstance_4_0( UnmarshallingContext ctx ) throws JiBXException {
        return new CmdbClassQualifierImpl( );
    }

    public final void JiBX_binding_unmarshalAttr_4_0( UnmarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( this );
        setName( ctx.attributeText( null, "name" ) );
        ctx.popObject( );
    }

    public final void JiBX_binding_unmarshal_4_0( UnmarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( this );
        // When the parser is already at the closing tag, the qualifier has no data items element
        // and dataItems is set to null; otherwise the next element is read and cast to DataItems.
        setDataItems( ctx.isEnd( ) ? null : (DataItems)ctx.unmarshalElement( ) );
        ctx.popObject( );
    }

    public void unmarshal( IUnmarshallingContext ictx ) throws JiBXException {
        // Index 6 must match the value JiBX_getIndex returns, so the context hands back this
        // class's unmarshaller.
        ictx.getUnmarshaller( 6 ).unmarshal( this, ictx );
    }

    public final void JiBX_binding_marshalAttr_4_0( MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( this );
        ctx.attribute( 0, "name", getName( ) );
        ctx.popObject( );
    }

    public final void JiBX_binding_marshal_4_0( MarshallingContext ctx ) throws JiBXException {
        ctx.pushObject( this );
        DataItems dataItems = getDataItems( );
        // A null data items value writes no content, which matches the null the reader sets for an
        // empty element.
        if ( dataItems != null ) {
            ( (IMarshallable)dataItems ).marshal( ctx );
        }
        ctx.popObject( );
    }

    public void marshal( IMarshallingContext ictx ) throws JiBXException {
        ictx.getMarshaller( 6,
                "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierImpl" )
                .marshal( this, ictx );
    }

    public int JiBX_getIndex( ) {
        return 6;
    }

}
