/*
 * Adds public setters and a read-only conversion to a join-function pattern link. Each setter
 * passes its value straight to the inherited setter, and toReadOnly builds a new link through
 * PatternGraphFactory from the values current at call time.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class ModifiablePatternLinkJoinfImpl
  extends PatternLinkJoinfImpl
  implements ModifiablePatternLinkJoinf
{
  /**
   * Package-private, so instances are created only from this package.
   */
  ModifiablePatternLinkJoinfImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name, PatternLinkJoinfParameter parameter)
  {
    super(id, end1, end2, condition, isVisible, name, parameter);
  }

  public void setJoinfParameter(PatternLinkJoinfParameter joinfParameter)
  {
    super.setJoinfParameter(joinfParameter);
  }

  public PatternLink toReadOnly()
  {
    // The condition and join parameter objects are passed on by reference rather than copied here,
    // so they are shared with the new link.
    return PatternGraphFactory.createPatternLinkJoinf(getElementNumber(), getEnd1Number(), getEnd2Number(), getLinkCondition(), isVisible(), getName(), getJoinfParameter());
  }

  public void setIsVisible(boolean isVisible)
  {
    super.setIsVisible(isVisible);
  }

  public void setName(String name)
  {
    super.setName(name);
  }

  public void setCondition(ElementCondition condition)
  {
    super.setCondition(condition);
  }
}
