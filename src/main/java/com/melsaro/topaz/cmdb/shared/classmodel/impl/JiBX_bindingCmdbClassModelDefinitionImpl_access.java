/*
 * Maps a CmdbClassModelDefinitionImpl to and from a "Class-Model" XML element for the JiBX
 * runtime. Unmarshalling consumes the element's start tag, has the implementation read the
 * content, then consumes the end tag; marshalling writes start tag, content and end tag in that
 * order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingCmdbClassModelDefinitionImpl_access implements IUnmarshaller, IMarshaller {

	public JiBX_bindingCmdbClassModelDefinitionImpl_access() {
		super();
	}

	public final boolean isPresent(IUnmarshallingContext ctx)
			throws JiBXException {

		// Reports presence only when the parser sits on a "Class-Model" element with no namespace.
		return ctx.isAt(null, "Class-Model");
	}

	public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
			throws JiBXException {

		CmdbClassModelDefinitionImpl intfimpl;
		// With no target object a new instance is created; otherwise the given object is filled in
		// and returned.
		if (obj == null) {
			intfimpl = CmdbClassModelDefinitionImpl
					.JiBX_binding_newinstance_2_0((UnmarshallingContext) ctx);
		} else {
			intfimpl = (CmdbClassModelDefinitionImpl) obj;
		}
		((UnmarshallingContext) ctx).parsePastStartTag(null, "Class-Model");
		intfimpl.JiBX_binding_unmarshal_2_0((UnmarshallingContext) ctx);
		((UnmarshallingContext) ctx).parsePastEndTag(null, "Class-Model");
		return intfimpl;
	}

	public final void marshal(Object obj, IMarshallingContext ctx)
			throws JiBXException {

		CmdbClassModelDefinitionImpl intfimpl = (CmdbClassModelDefinitionImpl) obj;
		MarshallingContext bctx = ((MarshallingContext) ctx).startTag(0,
				"Class-Model");
		intfimpl.JiBX_binding_marshal_2_0((MarshallingContext) ctx);
		bctx.endTag(0, "Class-Model");
	}

	/**
	 * Always false, so no other mapping is treated as an extension of this one.
	 */
	public final boolean isExtension(int val) {
		return false;
	}
}
