/*
 * Link dictionary that answers every end1 and end2 lookup with one shared element number built
 * from DEFAULT_ELEMENT_NUMBER, ignoring the link number passed in.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

public class DefaultLinksDictionary implements LinksDictionary{
    /**
     * Shared instance returned by getInstance; the package-private constructor still lets
     * same-package code create more.
     */
    private static DefaultLinksDictionary _theInstance = new DefaultLinksDictionary();
    private final static int DEFAULT_ELEMENT_NUMBER = 999; 
    private static PatternElementNumber _defaultNumber = PatternElementNumberFactory.createElementNumber(DEFAULT_ELEMENT_NUMBER);
    DefaultLinksDictionary(){
    }
    public static DefaultLinksDictionary getInstance (){
        return _theInstance;
    }
    
    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber) {
        return _defaultNumber;
    }
    
    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber) {
        return _defaultNumber;
    }

}
