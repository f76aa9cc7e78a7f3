package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbRandomID;

/**
 * A link ID built from a randomly generated string.
 */
class CmdbRandomLinkIDImpl extends CmdbLinkIDImpl{

    /**
     * Built from a fresh random string, not from a link type or its ends.
     */
    public CmdbRandomLinkIDImpl() {
        super(CmdbRandomID.getRandomString());
    }
}
