package com.melsaro.topaz.cmdb.shared.common.type;

/**
 * An integer wrapper for object values.
 */
public class IntWrapper {
  /**
   * The wrapped value.
   */
  private int _value;


  /**
   * Constructs the wrapper with the given initial value.
   *
   * @param value - the initial value
   */
  public IntWrapper(int value) {
    // Any int is accepted, negative and zero included.
    _value = value;
  }

  /**
   * Returns the wrapped integer value.
   *
   * @return the wrapped integer value
   */
  public int intValue() {
    return _value;
  }

  /**
   * Adds a value to the wrapped value.
   *
   * @param value - the value to add
   * @return the new wrapped value
   */
  public int add(int value) {
    // Java int addition wraps on overflow, so Integer.MAX_VALUE plus 1 stores Integer.MIN_VALUE;
    // the stored sum is returned.
    _value += value;
    return _value;
  }

  /**
   * Sets a value to the wrapped value.
   *
   * @param value - the value to set
   * @return the new wrapped value
   */
  public int set(int value) {
    _value = value;
    return _value;
  }
}
