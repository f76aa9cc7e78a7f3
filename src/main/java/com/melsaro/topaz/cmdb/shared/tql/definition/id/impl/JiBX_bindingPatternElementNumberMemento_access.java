/*
 * Reads and writes a PatternElementNumberMemento as an ElementNumber XML element through JiBX.
 * unmarshal reuses the instance the caller passes in, or creates an empty one through the
 * memento's private constructor. The memento itself handles the nested content between the start
 * and end tags. marshal wraps the memento's own output in the same pair of tags.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_bindingPatternElementNumberMemento_access
  implements IUnmarshaller, IMarshaller
{
  public final boolean isPresent(IUnmarshallingContext ctx)
    throws JiBXException
  {
    return ctx.isAt(null, "ElementNumber");
  }

  public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
    throws JiBXException
  {
    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
    PatternElementNumberMemento factoryinst = null;
    if (obj == null) {
      factoryinst = PatternElementNumberMemento.JiBX_binding_newinstance_1_0(ctx);
    }
    else {
      factoryinst = (PatternElementNumberMemento)obj;
    }
    // The start tag must be passed before the memento parses its Number child, and the end tag
    // must be passed afterwards. Otherwise the parser would not be positioned on the child
    // element.
    ctx.parsePastStartTag(null, "ElementNumber");
    factoryinst.JiBX_binding_unmarshal_1_0(ctx);
    ctx.parsePastEndTag(null, "ElementNumber");
    return factoryinst;
  }

  public final void marshal(Object obj, IMarshallingContext ictx)
    throws JiBXException
  {
    MarshallingContext ctx = (MarshallingContext)ictx;
    PatternElementNumberMemento mapped = (PatternElementNumberMemento)obj;
    ctx.startTag(0, "ElementNumber");
    mapped.JiBX_binding_marshal_1_0(ctx);
    ctx.endTag(0, "ElementNumber");
  }

  public final boolean isExtension(int mapping)
  {
    return false;
  }
}
