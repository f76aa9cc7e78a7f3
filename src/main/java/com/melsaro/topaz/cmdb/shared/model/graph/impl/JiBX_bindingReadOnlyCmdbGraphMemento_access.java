/*
 * Reads and writes a ReadOnlyCmdbGraphMemento as a CmdbGraph XML element for JiBX. It handles only
 * the outer tag and hands the element body to the memento's own binding methods.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

/**
 * Class to provide access to otherwise private fields.
 */
public class JiBX_bindingReadOnlyCmdbGraphMemento_access implements org.jibx.runtime.IUnmarshaller, org.jibx.runtime.IMarshaller {
	public final boolean isPresent(org.jibx.runtime.IUnmarshallingContext ctx)	throws org.jibx.runtime.JiBXException {
		// With a null namespace this is true only when the reader sits at a CmdbGraph start tag.
		return ctx.isAt(null, "CmdbGraph");
	}

	public final Object unmarshal(Object obj, org.jibx.runtime.IUnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
		if (obj == null) {
			// When no target is supplied, a new memento comes from its no-argument factory, so
			// _graph stays null and only the loaded graph gets filled.
			obj = com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento.JiBX_binding_newinstance_1_0( (org.jibx.runtime.impl.UnmarshallingContext) ctx );
		}
		com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento typedObj = (com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento) obj;
		org.jibx.runtime.impl.UnmarshallingContext ictx = (org.jibx.runtime.impl.UnmarshallingContext)ctx;
		// The start tag, the body and the end tag are consumed in this order, so the reader
		// finishes just past the element.
		ictx.parsePastStartTag(null, "CmdbGraph");
		typedObj.JiBX_binding_unmarshal_1_0(ictx);
		ictx.parsePastEndTag(null, "CmdbGraph");
		return typedObj;
	}

	public final void marshal(Object obj2, org.jibx.runtime.IMarshallingContext ctx) throws org.jibx.runtime.JiBXException {
		com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento typedObj = (com.melsaro.topaz.cmdb.shared.model.graph.impl.ReadOnlyCmdbGraphMemento) obj2;
		org.jibx.runtime.impl.MarshallingContext ictx = (org.jibx.runtime.impl.MarshallingContext)ctx;
		org.jibx.runtime.impl.MarshallingContext cm1 = ictx.startTag(0, "CmdbGraph");
		typedObj.JiBX_binding_marshal_1_0(ictx);
		cm1.endTag(0, "CmdbGraph");
	}

	public final boolean isExtension(int diff) {
		return false;
	}
}
