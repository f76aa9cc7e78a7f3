/*
 * Carries a pattern element number through JiBX XML as an ElementNumber element with a nested
 * Number child. It keeps the outgoing and incoming sides in separate fields. The public
 * constructor sets only the number to store, and marshal writes that number. unmarshal starts from
 * the private constructor and sets only the loaded number, which callers read through
 * getLoadedElementNumber. Example: a memento built with number 7 marshals as
 * <ElementNumber><Number>7</Number></ElementNumber>. Unmarshalling that XML yields a loaded
 * PatternElementNumberImpl of 7.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class PatternElementNumberMemento
  implements IUnmarshallable, IMarshallable
{
  /**
   * Set only by the public constructor and never null once set; marshalling reads its number.
   */
  private PatternElementNumber _toStoreElementNumber;
  /**
   * Set only while unmarshalling, to a new instance from the factory. It stays null on mementos
   * built with the public constructor.
   */
  private PatternElementNumber _loadedElementNumber;
  public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";

  private PatternElementNumberMemento()
  {
  }

  public PatternElementNumberMemento(PatternElementNumber id)
  {
    setToStoreElementNumber(id);
  }

  private int getNumber()
  {
    // Reads the to-store number, so only mementos built with the public constructor can be
    // marshalled.
    return getToStoreElementNumber().getNumber();
  }

  private void setNumber(int id)
  {
    // Wraps the parsed int in a new PatternElementNumberImpl. The to-store field is left
    // untouched.
    setLoadedElementNumber(PatternElementNumberFactory.createElementNumber(id));
  }

  private PatternElementNumber getToStoreElementNumber()
  {
    return this._toStoreElementNumber;
  }

  private void setToStoreElementNumber(PatternElementNumber toStoreElementNumber)
  {
    // Rejects null, so the public constructor throws IllegalArgumentException when given a null
    // id.
    if (toStoreElementNumber == null) {
      throw new IllegalArgumentException("toStoreElementNumber was null");
    }
    this._toStoreElementNumber = toStoreElementNumber;
  }

  public PatternElementNumber getLoadedElementNumber()
  {
    return this._loadedElementNumber;
  }

  private void setLoadedElementNumber(PatternElementNumber loadedElementNumber)
  {
    if (loadedElementNumber == null) {
      throw new IllegalArgumentException("loadedElementNumber was null");
    }
    this._loadedElementNumber = loadedElementNumber;
  }

  public static PatternElementNumberMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
    throws JiBXException
  {
    return new PatternElementNumberMemento();
  }

  public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
    throws JiBXException
  {
    ctx.pushObject(this);
    // Expects a Number child directly inside ElementNumber and uses its int as the loaded number.
    setNumber(ctx.parseElementInt(null, "Number"));
    ctx.popObject();
  }

  public void unmarshal(IUnmarshallingContext ctx)
    throws JiBXException
  {
    ctx.getUnmarshaller(35).unmarshal(this, ctx);
  }

  public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
    throws JiBXException
  {
    ctx.pushObject(this);
    ctx.element(0, "Number", Utility.serializeInt(getNumber()));
    ctx.popObject();
  }

  public void marshal(IMarshallingContext ctx)
    throws JiBXException
  {
    ctx.getMarshaller(35, "com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberMemento").marshal(this, ctx);
  }

  public int JiBX_getIndex()
  {
    return 35;
  }
}
