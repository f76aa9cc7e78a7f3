/*
 * An int-valued pattern element number whose equality and hash depend on the number alone. JiBX
 * reads and writes it as the text content of a link-element-id element. unmarshal and marshal look
 * up the handler registered under the index that JiBX_getIndex returns. That handler then calls
 * back into the JiBX_binding methods here.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class PatternElementNumberImpl
  extends CmdbBean
  implements PatternElementNumber, IUnmarshallable, IMarshallable
{
  int _id;
  public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

  /**
   * Used only by JiBX_binding_newinstance_2_0; the number stays 0 until unmarshalling sets it.
   */
  private PatternElementNumberImpl()
  {
  }

  public PatternElementNumberImpl(int id)
  {
    setNumber(id);
  }

  public int getNumber()
  {
    return this._id;
  }

  protected void setNumber(int id)
  {
    this._id = id;
  }

  /**
   * The hash is the number itself, which keeps it consistent with equals. For example, two
   * instances built with 5 both hash to 5.
   */
  public int hashCode()
  {
    return getNumber();
  }

  public boolean equals(Object o)
  {
    if (o == null) {
      return false;
    }
    // Accepts any PatternElementNumber implementation, not only this class, and compares by
    // number. An instance of 5 equals any element number whose getNumber returns 5.
    if ((o instanceof PatternElementNumber)) {
      PatternElementNumber otherId = (PatternElementNumber)o;
      if (otherId.getNumber() == getNumber()) {
        return true;
      }
      return false;
    }
    return false;
  }

  public String toString()
  {
    return "" + getNumber();
  }

  public CmdbDigest getDigest()
  {
    // This type has no digest, so every call throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  public static PatternElementNumberImpl JiBX_binding_newinstance_2_0(UnmarshallingContext ctx)
    throws JiBXException
  {
    return new PatternElementNumberImpl();
  }

  public final void JiBX_binding_unmarshal_2_0(UnmarshallingContext ctx)
    throws JiBXException
  {
    ctx.pushObject(this);
    // Parses the element's whole text content as an int, so the text 7 sets the number to 7.
    setNumber(Utility.parseInt(ctx.parseContentText()));
    ctx.popObject();
  }

  public void unmarshal(IUnmarshallingContext ctx)
    throws JiBXException
  {
    ctx.getUnmarshaller(32).unmarshal(this, ctx);
  }

  public final void JiBX_binding_marshal_2_0(MarshallingContext ctx)
    throws JiBXException
  {
    ctx.pushObject(this);
    ctx.content(Utility.serializeInt(getNumber()));
    ctx.popObject();
  }

  public void marshal(IMarshallingContext ctx)
    throws JiBXException
  {
    ctx.getMarshaller(32, "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberImpl").marshal(this, ctx);
  }

  public int JiBX_getIndex()
  {
    return 32;
  }
}
