/*
 * Makes the class model readable and writable as XML through the JiBX runtime. Reading creates an
 * instance with empty containers, then walks the Type-Defs, Classes and Valid-Links elements in
 * that order and adds each child object to the matching container. Type definitions and valid
 * links are first passed through the shared CmdbClassModelCache. Writing emits the same three
 * elements in the same order, so written output matches what reading expects.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

class CmdbClassModelDefinitionImpl extends AbstractClassModelDefinition implements IUnmarshallable, IMarshallable {
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

	/**
	 * Relies on the inherited no-argument constructor to create empty containers, which the
	 * unmarshal steps then add into.
	 */
	CmdbClassModelDefinitionImpl() {
	}

	public CmdbClassModelDefinitionImpl(CmdbClasses classes,
			CmdbValidLinks validLinks, CmdbTypeDefs typeDefs) {
		super(classes, validLinks, typeDefs);
	}

	/** Create a copy of the input classModelDefinition, not sorted */
	CmdbClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition) {
		this(classModelDefinition, false);
	}

	CmdbClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition,
			boolean doTopologicalSort) {
		super(classModelDefinition, doTopologicalSort);
	}

	/**
	 * Returns this same instance rather than a new object, so every deep read-only copy of this
	 * model shares its containers.
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		return this;
	}

	/**
	 * Accepts any CmdbClassModelDefinition, not just this class, and compares type definitions,
	 * classes and valid links in that order, stopping at the first difference.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CmdbClassModelDefinition)) {
			return false;
		}
		CmdbClassModelDefinition classModel = (CmdbClassModelDefinition) obj;

		// Two null containers count as equal, while null against non-null returns false; the same
		// pattern repeats for classes and valid links.
		if (this.getAllTypeDefs() != null) {
			if (!this.getAllTypeDefs().equals(classModel.getAllTypeDefs())) {
				return false;
			}
		} else if (classModel.getAllTypeDefs() != null) {
			return false;
		}

		if (this.getAllClassDefinitiones() != null) {
			if (!this.getAllClassDefinitiones().equals(
					classModel.getAllClassDefinitiones())) {
				return false;
			}
		} else if (classModel.getAllClassDefinitiones() != null) {
			return false;
		}

		if (this.getAllValidLinks() != null) {
			if (!this.getAllValidLinks().equals(classModel.getAllValidLinks())) {
				return false;
			}
		} else if (classModel.getAllValidLinks() != null) {
			return false;
		}

		return true;
	}

	private Iterator getTypeDefsIterator() {
		return BindingUtil.invokeGetIterator(this.getAllTypeDefs());
	}

	/**
	 * Type definitions that are immutable beans are swapped for whatever the shared cache's
	 * obtainObject returns before being added; other objects are added unchanged.
	 */
	private void addTypeDef(Object typeDef) {
        if (typeDef instanceof CmdbImmutableBean) {
            typeDef = CmdbClassModelCache.getInstance().obtainObject((CmdbImmutableBean) typeDef);
        }        
		BindingUtil.invokeAdd(this.getAllTypeDefs(), typeDef);
	}

	private Iterator getClassesIterator() {
		return BindingUtil.invokeGetIterator(this.getAllClassDefinitiones());
	}

	/**
	 * Unlike type definitions and valid links, classes are added without passing through the
	 * cache.
	 */
	private void addClass(Object cmdbClass) {
		BindingUtil.invokeAdd(this.getAllClassDefinitiones(), cmdbClass);
	}

	private Iterator getValidLinksIterator() {
		return BindingUtil.invokeGetIterator(this.getAllValidLinks());
	}

	private void addValidLink(Object validLink) {
        if (validLink instanceof CmdbImmutableBean) {
            validLink = CmdbClassModelCache.getInstance().obtainObject((CmdbImmutableBean) validLink);
        }
		BindingUtil.invokeAdd(this.getAllValidLinks(), validLink);
	}

	/**
	 * The unmarshalling runtime calls this to get an empty instance before
	 * JiBX_binding_unmarshal_2_0 fills it.
	 */
	public static CmdbClassModelDefinitionImpl JiBX_binding_newinstance_2_0(
			org.jibx.runtime.impl.UnmarshallingContext ctx)
			throws org.jibx.runtime.JiBXException {
		return new CmdbClassModelDefinitionImpl();
	}

	public final void JiBX_binding_unmarshal_2_0(
			org.jibx.runtime.impl.UnmarshallingContext ctx)
			throws org.jibx.runtime.JiBXException {
		// This push is matched by popObject at the end, so the context's object stack is restored
		// after a successful read.
		ctx.pushObject(this);

		// Type-Defs
		ctx.parsePastStartTag(null, "Type-Defs");
		// Reads child elements until the closing tag; an empty Type-Defs section runs the loop
		// zero times and leaves the container empty.
		while (!ctx.isEnd()) {
			addTypeDef(ctx.unmarshalElement());
		}
		ctx.parsePastEndTag(null, "Type-Defs");

		// Classes
		ctx.parsePastStartTag(null, "Classes");
		while (!ctx.isEnd()) {
			addClass(ctx.unmarshalElement());
		}
		ctx.parsePastEndTag(null, "Classes");

		// Valid-Links
		ctx.parsePastStartTag(null, "Valid-Links");
		while (!ctx.isEnd()) {
			addValidLink(ctx.unmarshalElement());
		}
		ctx.parsePastEndTag(null, "Valid-Links");

		ctx.popObject();
	}

	/**
	 * Hands off to the unmarshaller registered under the same index that JiBX_getIndex returns.
	 */
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		ctx.getUnmarshaller(4).unmarshal(this, ctx);
	}

	public final void JiBX_binding_marshal_2_0(
			org.jibx.runtime.impl.MarshallingContext ctx)
			throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);
		org.jibx.runtime.impl.MarshallingContext ictx;
		Object value;
		Iterator itr;

		// Type-Defs
		ictx = ctx.startTag(0, "Type-Defs");
		itr = this.getTypeDefsIterator();
		while (itr.hasNext()) {
			value = itr.next();
			// Every item must implement IMarshallable. Anything else, null included, stops
			// marshalling with a JiBXException naming the item's class or NULL, after earlier
			// elements were already written.
			if (value instanceof org.jibx.runtime.IMarshallable) {
				((org.jibx.runtime.IMarshallable) value).marshal(ctx);
			} else {
				String s = new StringBuffer().append(
						"Collection item of type ").append(
						value != null ? value.getClass().getName() : "NULL")
						.append(" has no binding defined").toString();
				throw new org.jibx.runtime.JiBXException(s);
			}
		}
		// Sections are written Type-Defs, Classes, Valid-Links, the same order
		// JiBX_binding_unmarshal_2_0 requires when reading.
		ictx.endTag(0, "Type-Defs");

		// Classes
		ictx = ctx.startTag(0, "Classes");
		itr = this.getClassesIterator();
		while (itr.hasNext()) {
			value = itr.next();
			if (value instanceof org.jibx.runtime.IMarshallable) {
				((org.jibx.runtime.IMarshallable) value).marshal(ctx);
			} else {
				String s = new StringBuffer().append(
						"Collection item of type ").append(
						value != null ? value.getClass().getName() : "NULL")
						.append(" has no binding defined").toString();
				throw new org.jibx.runtime.JiBXException(s);
			}
		}
		ictx.endTag(0, "Classes");

		// Valid-Links
		ictx = ctx.startTag(0, "Valid-Links");
		itr = this.getValidLinksIterator();
		while (itr.hasNext()) {
			value = itr.next();
			if (value instanceof org.jibx.runtime.IMarshallable) {
				((org.jibx.runtime.IMarshallable) value).marshal(ctx);
			} else {
				String s = new StringBuffer().append(
						"Collection item of type ").append(
						value != null ? value.getClass().getName() : "NULL")
						.append(" has no binding defined").toString();
				throw new org.jibx.runtime.JiBXException(s);
			}
		}
		ictx.endTag(0, "Valid-Links");

		ctx.popObject();
	}

	/**
	 * Looks up the marshaller by the shared index and this class's full name, then lets it write
	 * this object.
	 */
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx
				.getMarshaller(
						4,
						"com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelDefinitionImpl")
				.marshal(this, ctx);
	}

	/**
	 * Must stay equal to the index used in marshal and unmarshal so the runtime finds this class's
	 * handlers.
	 */
	public int JiBX_getIndex() {
		return 4;
	}
}
