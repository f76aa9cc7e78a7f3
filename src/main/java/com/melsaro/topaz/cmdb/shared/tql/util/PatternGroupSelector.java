/*
 * Selects patterns by group: a pattern matches when its group ID equals the one given at
 * construction. A null group fails construction with IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.shared.tql.util;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

class PatternGroupSelector extends CmdbBean implements PatternSelector {
    /**
     * Set through setGroupId, which rejects null.
     */
    protected PatternGroupId _groupId;


    PatternGroupSelector(PatternGroupId group) {
        setGroupId(group);
    }

    public PatternGroupId getGroupId() {
        return _groupId;
    }

    protected void setGroupId(PatternGroupId groupId) {
        if (groupId == null) {
            throw new IllegalArgumentException("groupId can't be null!");
        }
        _groupId = groupId;
    }


    /**
     * Compares with equals, so distinct but equal ID objects still match; the pattern's group ID
     * is the receiver of the call.
     */
    public boolean isIn(Pattern pattern) {
        return pattern.getGroupId().equals(getGroupId());
    }


    /**
     * There is no Digest for this class. Always throws
     * UnsupportedOperationException( "not implemented" )
     */
    public CmdbDigest getDigest() {
        throw new java.lang.UnsupportedOperationException("not implemented");
    }

    public String toString() {
        return "Group Selector: " + getGroupId();
    }

}
