/*
 * Modifiable plain pattern link whose setters for condition, name and visibility pass to
 * PatternLinkImpl; a condition that is not a LinkCondition is first wrapped through the factory.
 * toModifiableLink builds another modifiable link from the plain numbers and the result of
 * cloneLinkCondition. toReadOnly, by contrast, passes the condition object this link holds
 * straight to the factory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternLinkImpl extends PatternLinkImpl implements ModifiablePatternLink
    {
    public ModifiablePatternLinkImpl(PatternElementNumber id, PatternElementNumber end1,
                                     PatternElementNumber end2,
                                     ElementCondition condition,
                                     boolean isVisible,
                                     String name)
        {
        super(id, end1, end2, condition, isVisible, name);
        }

    /**
     * Conditions that are already a LinkCondition are stored as given; anything else, including
     * null, which fails the instanceof test, goes through createLinkCondition.
     */
    public void setCondition(ElementCondition condition)
        {
        if (!(condition instanceof LinkCondition))
            super.setCondition(PatternConditionFactory.createLinkCondition(condition));
        else
            super.setCondition(condition);
        }

    /**
     * Always false for this plain link type.
     */
    public boolean hasFunction()
        {
        return false;
        }

    public ModifiablePatternLink toModifiableLink()
        {
        LinkCondition linkCondition = getLinkCondition().cloneLinkCondition();
        // getNumber() unwraps each PatternElementNumber, so this call uses the factory overload
        // that takes plain numbers, unlike toReadOnly.
        return PatternGraphFactory.createModifiablePatternLink(getElementNumber().getNumber(),
                                                        getEnd1Number().getNumber(),
                                                        getEnd2Number().getNumber(),
                                                        linkCondition,
                                                        isVisible(),
                                                        getName());
        }

    public PatternLink toReadOnly()
        {
        return PatternGraphFactory.createPatternLink(getElementNumber(), getEnd1Number(), getEnd2Number(), getLinkCondition(), isVisible(), getName());
        }

    public void setName(String name)
        {
        super.setName(name);
        }

    public void setIsVisible(boolean isVisible)
        {
        super.setIsVisible(isVisible);
        }
    }
