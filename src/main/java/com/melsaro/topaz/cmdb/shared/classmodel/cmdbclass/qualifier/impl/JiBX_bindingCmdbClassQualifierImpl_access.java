/*
 * Reads and writes a CmdbClassQualifierImpl as a Class-Qualifier XML element, passing the
 * attribute and body work to the instance's own JiBX hook methods.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Utility class used by automated JiBX binding code.
 */
public class JiBX_bindingCmdbClassQualifierImpl_access implements IUnmarshaller, IMarshaller {

    public final boolean isPresent( IUnmarshallingContext ictx ) throws JiBXException {
        return ictx.isAt( null, "Class-Qualifier" );
    }

    public final Object unmarshal( Object old, IUnmarshallingContext ictx ) throws JiBXException {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        CmdbClassQualifierImpl obj = null;
        // When JiBX passes an existing object, it is reused and filled in place; only a null old
        // creates a new instance.
        if ( old == null ) {
            obj = CmdbClassQualifierImpl.JiBX_binding_newinstance_4_0( ctx );
        }
        else {
            obj = (CmdbClassQualifierImpl)old;
        }
        // Attributes must be read while the parser is on the start tag, before parsePastStartTag
        // moves into the body.
        ctx.parseToStartTag( null, "Class-Qualifier" );
        obj.JiBX_binding_unmarshalAttr_4_0( ctx );
        ctx.parsePastStartTag( null, "Class-Qualifier" );
        obj.JiBX_binding_unmarshal_4_0( ctx );
        ctx.parsePastEndTag( null, "Class-Qualifier" );
        return obj;
    }

    public final void marshal( Object obj, IMarshallingContext ictx ) throws JiBXException {
        MarshallingContext ctx = (MarshallingContext)ictx;
        CmdbClassQualifierImpl obj_ = (CmdbClassQualifierImpl)obj;
        // startTagAttributes opens the tag so the name attribute can be written; closeStartContent
        // then ends the start tag before the data items are written as content.
        MarshallingContext tmp = ctx.startTagAttributes( 0, "Class-Qualifier" );
        obj_.JiBX_binding_marshalAttr_4_0( ctx );
        tmp = tmp.closeStartContent( );
        obj_.JiBX_binding_marshal_4_0( ctx );
        tmp.endTag( 0, "Class-Qualifier" );
    }

    public final boolean isExtension( int index ) {
        return false;
    }
}
