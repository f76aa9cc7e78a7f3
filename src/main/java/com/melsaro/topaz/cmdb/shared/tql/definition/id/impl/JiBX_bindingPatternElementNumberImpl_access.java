/*
 * Reads and writes a PatternElementNumberImpl as a link-element-id XML element through JiBX. To
 * read, unmarshal fills the instance the caller passes in, or creates an empty one. It steps past
 * the start tag, lets the instance parse its integer text content, then steps past the end tag.
 * marshal writes the same three steps in the same order. Example: number 7 round-trips as
 * <link-element-id>7</link-element-id>.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingPatternElementNumberImpl_access
  implements IUnmarshaller, IMarshaller
{
  public final boolean isPresent(IUnmarshallingContext ctx)
    throws JiBXException
  {
    // Only checks that the current start tag is link-element-id with no namespace; it consumes no
    // input.
    return ctx.isAt(null, "link-element-id");
  }

  public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
    throws JiBXException
  {
    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
    PatternElementNumberImpl factoryinst = null;
    if (obj == null) {
      factoryinst = PatternElementNumberImpl.JiBX_binding_newinstance_2_0(ctx);
    }
    else {
      factoryinst = (PatternElementNumberImpl)obj;
    }
    ctx.parsePastStartTag(null, "link-element-id");
    factoryinst.JiBX_binding_unmarshal_2_0(ctx);
    ctx.parsePastEndTag(null, "link-element-id");
    return factoryinst;
  }

  public final void marshal(Object obj, IMarshallingContext ictx)
    throws JiBXException
  {
    MarshallingContext ctx = (MarshallingContext)ictx;
    PatternElementNumberImpl mapped = (PatternElementNumberImpl)obj;
    ctx.startTag(0, "link-element-id");
    mapped.JiBX_binding_marshal_2_0(ctx);
    ctx.endTag(0, "link-element-id");
  }

  public final boolean isExtension(int mapping)
  {
    return false;
  }
}
