/*
 * A pattern node whose condition, name, visibility and links condition can be changed, and which
 * converts to a read-only node or to a new modifiable node. Both conversions build through
 * PatternGraphFactory. A links condition is converted only when present. The element condition is
 * rebuilt with PatternConditionFactory only when it has a properties condition, keeping its class
 * condition and the ids from any ids condition; otherwise the same condition object is reused.
 * setCondition rejects ids conditions that do not hold CMDB object ids before storing the
 * condition.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternNodeImpl
  extends AbstractPatternNode
  implements ModifiablePatternNode, InternalVertex
{
  ModifiablePatternNodeImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, ModifiableNodeLinksCondition linksCondition, String name)
  {
    super(id, condition, isVisible, linksCondition, name);
  }

  /**
   * The constructor and setLinksCondition only accept ModifiableNodeLinksCondition, so the cast
   * holds for values set through this class.
   */
  public ModifiableNodeLinksCondition getModifiableLinksCondition()
  {
    return (ModifiableNodeLinksCondition)super.getMLinksCondition();
  }

  /**
   * Returns the same stored object as getModifiableLinksCondition, seen through the read
   * interface.
   */
  public NodeLinksCondition getLinksCondition()
  {
    return (NodeLinksCondition)super.getMLinksCondition();
  }

  public void setLinksCondition(ModifiableNodeLinksCondition condition)
  {
    super.setLinksCondition(condition);
  }

  public PatternNode toReadOnly()
  {
    // A missing links condition stays null in the result instead of failing.
    NodeLinksCondition linksCondition = null;
    if (getModifiableLinksCondition() != null) {
      linksCondition = getModifiableLinksCondition().toReadOnly();
    }
    ElementCondition condition = getCondition();

    // Only the properties condition has a read-only form to convert, so a condition without one is
    // passed through unchanged. The ids are unwrapped to raw CmdbObjectIds, and are null when
    // there is no ids condition.
    if (condition.getPropertiesCondition() != null) {
      CmdbObjectIds ids = null;
      ElementIdsCondition eids = getCondition().getIdsCondition();
      if (eids != null) {
        ids = eids.getIds();
      }

      condition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(), getCondition().getPropertiesCondition().toReadOnly(), ids);
    }
    return PatternGraphFactory.createPatternNode(getElementNumber(), condition, isVisible(), linksCondition, getName());
  }

  /**
   * The reverse of toReadOnly: it reads through the read-only getter and calls toModifiable on the
   * links and properties conditions.
   */
  public ModifiablePatternNode toModifiableNode() {
    ModifiableNodeLinksCondition linksCondition = null;
    if (getLinksCondition() != null) {
      linksCondition = getLinksCondition().toModifiable();
    }
    ElementCondition elementCondition = getCondition();

    if (elementCondition.getPropertiesCondition() != null) {
      CmdbObjectIds ids = null;
      ElementIdsCondition eids = getCondition().getIdsCondition();
      if (eids != null) {
        ids = eids.getIds();
      }

      elementCondition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(), getCondition().getPropertiesCondition().toModifiable(), ids);
    }

    ModifiablePatternNode node = PatternGraphFactory.createModifiablePatternNode(getElementNumber(), elementCondition, isVisible(), linksCondition, getName());
    return node;
  }

  public void setCondition(ElementCondition condition)
  {
    // A null ids condition is allowed; only ids conditions that are not of CMDB objects, such as
    // link ids, are refused.
    if ((condition.getIdsCondition() != null) && (!condition.getIdsCondition().isIdsOfCmdbObjects())) {
      throw new IllegalArgumentException("Trying to set PatternNode's ElementCondition with CmdbLinkIds");
    }
    super.setCondition(condition);
  }

  public void setName(String name)
  {
    super.setName(name);
  }

  public void setIsVisible(boolean isVisible)
  {
    super.setIsVisible(isVisible);
  }

  /**
   * A plain node carries no function.
   */
  public boolean hasFunction()
  {
    return false;
  }
}
