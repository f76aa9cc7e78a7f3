package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Condition of a pattern link; besides the element condition it decides if self links
 * (ex. linking my self) should be allowed.
 */
public interface LinkCondition extends ElementCondition
{
    
    /**
     * @return type of self link to allow, Values are: ALLOW_ALL_LINKS, DISCARD_SELF_LINKS, 
     * or ALLOW_SELF_LINKS_ONLY
     */
    public int getAllowedLinksType();
    
    /**
     * Allow all link types: self or between different objects
     */
    public static final int ALLOW_ALL_LINKS = 0;
    
    /**
     * Discard self links
     */
    public static final int DISCARD_SELF_LINKS = 1;
    
    /**
     * Allow self links only
     */
    public static final int ALLOW_SELF_LINKS_ONLY = 2;
    
    /**
     * @return an exact copy of this link condition.
     */
    LinkCondition cloneLinkCondition();
    
}
