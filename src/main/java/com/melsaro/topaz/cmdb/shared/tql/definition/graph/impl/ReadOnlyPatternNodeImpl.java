/*
 * Read-only pattern node that holds the element number, element condition, visibility flag, links
 * condition and name in its base class, and can turn itself into a modifiable copy.
 * toModifiableNode converts the links condition and any properties condition to their modifiable
 * forms, then builds the copy through PatternGraphFactory. toReadOnly hands back the same
 * instance.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ReadOnlyPatternNodeImpl extends AbstractPatternNode implements PatternNode
{

    ReadOnlyPatternNodeImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, NodeLinksCondition linksCondition, String name)
    {
        super(id, condition, isVisible, linksCondition, name);
    }


    public ModifiablePatternNode toModifiableNode()
    {
        // Stays null when this node has no links condition, so the copy gets none either.
        ModifiableNodeLinksCondition linksCondition = null;
        if (getLinksCondition() != null)
        {
            linksCondition = getLinksCondition().toModifiable();
        }
        ElementCondition elementCondition = getCondition();
        // The element condition is rebuilt only when a properties condition exists; otherwise the
        // copy receives this node's ElementCondition object unchanged. getCondition() must be
        // non-null here, since getPropertiesCondition is called on it directly.
        if (elementCondition.getPropertiesCondition() != null)
        {
            // Stays null when there is no ids condition, so the rebuilt condition is created
            // without ids.
            CmdbObjectIds ids = null;
            ElementIdsCondition eids = getCondition().getIdsCondition();
            if (eids != null)
            {
                ids = eids.getIds();
            }
            // The class condition is reused as it is, and only the properties condition goes
            // through toModifiable before the condition is rebuilt.
            elementCondition = PatternConditionFactory.createElementCondition(getCondition().getClassCondition(),
                                                                        getCondition().getPropertiesCondition().toModifiable(),
                                                                      ids);
        }
        ModifiablePatternNode node = PatternGraphFactory.createModifiablePatternNode(getElementNumber(),
                                                                                 elementCondition,
                                                                                 isVisible(),
                                                                                 linksCondition,
                                                                                 getName());
        return node;                                                                     
    }


    public NodeLinksCondition getLinksCondition()
    {
        // The base class stores the links condition in a wider type, so the cast narrows it to the
        // read-only links condition type.
        return (NodeLinksCondition)super.getMLinksCondition();
    }


    public PatternNode toReadOnly()
    {
        // The node is already read-only, so no copy is made.
        return this;
    }

    public boolean hasFunction() {
        // Nodes of this class never report a function.
        return false;
    }

    
}
