/*
 * Creates the layout objects of this package through static methods, giving outside code access to
 * implementation classes, several of which have package-private constructors. Each call returns a
 * new object and nothing is cached.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.ElementFunctionsLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunction;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctionType;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.function.LayoutFunctions;

public class PatternLayoutFactory {

  /**
   * Every method is static, so an instance holds no state.
   */
  public PatternLayoutFactory() {
  }

  public static PatternLayout createLayout() {
    return new PatternLayoutImpl();
  }

  public static ElementSimpleLayout createElementSimpleLayout() {
    return new ElementSimpleLayoutImpl();
  }

  public static ElementTypeLayout createTypeLayout() {
    return new ElementTypeLayoutImpl();
  }

    public static LayoutFunctions createLayoutFunctions()
    {
        return new LayoutFunctionsImpl();
    }

    public static ElementFunctionsLayout createFunctionLayout()
    {
        return new ElementFunctionsLayoutImpl();
    }

    /**
     * Always uses the five-argument constructor, so attributeName must be non-null but may be
     * empty, and functionName must be non-empty; invalid arguments raise IllegalArgumentException.
     */
    public static LayoutFunction createLayoutFunction(PatternElementNumber aggregatedNumber, PatternElementNumber linkNumber, String functionName, LayoutFunctionType functionType, String attributeName)
    {
        return new LayoutFunctionImpl(aggregatedNumber, linkNumber, functionName, functionType, attributeName);
    }
}
