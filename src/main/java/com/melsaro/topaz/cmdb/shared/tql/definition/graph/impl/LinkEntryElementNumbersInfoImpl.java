/*
 * Holder for a link's element number and the element numbers of its two ends. Every field is set
 * through a setter that throws IllegalArgumentException on null, so all three getters return
 * non-null values. The setters are public, so the values can change after construction.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinkEntryElementNumbersInfo;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * represents {@link LinkEntryElementNumbersInfo}
 */
public class LinkEntryElementNumbersInfoImpl implements LinkEntryElementNumbersInfo {

    private PatternElementNumber _linkNumber;

    private PatternElementNumber _end1NumberOfLink;

    private PatternElementNumber _end2NumberOfLink;

    /**
     * Package-private; it runs the same setters used later, so a null argument makes construction
     * fail.
     */
    LinkEntryElementNumbersInfoImpl(PatternElementNumber linkNumber,PatternElementNumber end1Number,PatternElementNumber end2Number){
        this.setLinkNumber(linkNumber);
        this.setEnd1NumberOfLink(end1Number);
        this.setEnd2NumberOfLink(end2Number);
    }

    public PatternElementNumber getLinkNumber(){
        return _linkNumber;
    }

    public PatternElementNumber getEnd1NumberOfLink(){
        return _end1NumberOfLink;
    }

    public PatternElementNumber getEnd2NumberOfLink(){
        return _end2NumberOfLink;
    }

    /**
     * Sets only the link number; the end numbers are not checked against it.
     */
    public void setLinkNumber(PatternElementNumber linkNumber){
        if (linkNumber == null){
            throw new IllegalArgumentException("Received null");
        }
        this._linkNumber = linkNumber;
    }

    public void setEnd1NumberOfLink(PatternElementNumber end1NumberOfLink){
        if (end1NumberOfLink == null){
            throw new IllegalArgumentException("Received null");
        }
        this._end1NumberOfLink = end1NumberOfLink;
    }

    public void setEnd2NumberOfLink(PatternElementNumber end2NumberOfLink){
        if (end2NumberOfLink == null){
            throw new IllegalArgumentException("Received null");
        }
        this._end2NumberOfLink = end2NumberOfLink;
    }
}
