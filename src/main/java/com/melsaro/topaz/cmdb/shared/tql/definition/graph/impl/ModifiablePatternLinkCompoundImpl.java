/*
 * Modifiable form of a compound pattern link whose setters for the compound parameter, visibility,
 * name and condition each pass straight through to the superclass. toReadOnly reads the current
 * element number, ends, condition, visibility, name and parameter at call time and hands them to
 * the factory, so the result reflects any setter calls made before it.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class ModifiablePatternLinkCompoundImpl extends PatternLinkCompoundImpl implements ModifiablePatternLinkCompound
    {
    ModifiablePatternLinkCompoundImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name, PatternLinkCompoundParameter parameter)
        {
        super(id, end1, end2, condition, isVisible, name, parameter);
        }

    public void setCompoundParameter(PatternLinkCompoundParameter compoundParameter)
        {
        super.setCompoundParameter(compoundParameter);
        }

    public PatternLink toReadOnly()
        {
        return PatternGraphFactory.createPatternLinkCompound(getElementNumber(), getEnd1Number(), getEnd2Number(), getLinkCondition(), isVisible(), getName(), getCompoundParameter());
        }

    public void setIsVisible(boolean isVisible)
        {
        super.setIsVisible(isVisible);
        }

    public void setName(String name)
        {
        super.setName(name);
        }

    /**
     * The condition is passed to the superclass exactly as given, without the LinkCondition
     * wrapping that ModifiablePatternLinkImpl applies.
     */
    public void setCondition(ElementCondition condition)
        {
        super.setCondition(condition);
        }

    }
