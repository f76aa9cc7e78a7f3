package com.melsaro.topaz.cmdb.shared.model.link.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Utility class implementing static binding marshalling and unmarshalling operations for a mapping
 * that does not itself inherit other mappings, but has dependent mappings.
 */
public class JiBX_bindingCmdbLinkMemento_access implements IUnmarshaller, IMarshaller
{
    /**
     * Check if this mapping is the correct one to use for unmarshalling the designated element. This is
     * implemented to search for the correct starting tag, since typically a number of mappings are
     * available for selection at any point.
     * 
     * @param ictx
     * @return <code>true</code> if match found on element name, <code>false</code> if not
     * @throws JiBXException 
     */
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        // Matches only an element named CmdbLink with no namespace.
        return ictx.isAt(null, "CmdbLink");
    }
    
    /**
     * Unmarshal an element derived from this mapping.
     * 
     * @param obj
     * @param ictx
     * @return unmarshalled object
     * @throws JiBXException 
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        CmdbLinkMemento inst;
        // With no target object a new memento is created; otherwise the given one is filled in
        // place.
        if (obj == null) {
            inst = (CmdbLinkMemento)CmdbLinkMemento.JiBX_binding_newinstance_1_0((UnmarshallingContext)ictx);
        } else {
            inst = (CmdbLinkMemento)obj;
        }
        ((UnmarshallingContext)ictx).parsePastStartTag(null, "CmdbLink");
        // Body fields are read between the start and end tags, so this call must stay between the
        // two parse steps.
        inst.JiBX_binding_unmarshal_1_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastEndTag(null, "CmdbLink");
        return inst;
    }
    
    /**
     * Marshal an element derived from this mapping.
     * 
     * @param obj
     * @param ictx
     * @throws JiBXException 
     */
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        // The object must be a CmdbLinkMemento, otherwise the cast throws ClassCastException.
        CmdbLinkMemento inst = (CmdbLinkMemento)obj;
        MarshallingContext mctx = (MarshallingContext)ictx;
        // startTag returns the context the body is written to; the same context then closes the
        // element.
        mctx = (MarshallingContext)mctx.startTag(0, "CmdbLink");
        inst.JiBX_binding_marshal_1_0(mctx);
        mctx.endTag(0, "CmdbLink");
    }
    
    /**
     * Check if this mapping handles the namespaces provided. This is not implemented because the
     * default support for namespaces varies, depending on whether the element being processed has
     * a primary mapping for the namespace. Use <code>isPresent()</code> instead to determine
     * whether this mapping can be applied to the source XML.
     * 
     * @param index
     * @return always <code>false</code>
     */
    public final boolean isExtension(int index) {
        return false;
    }
}
