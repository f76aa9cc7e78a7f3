/*
 * Object ID built from a fresh random string through the string constructor.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.model.id.impl.CmdbRandomID;

class CmdbRandomObjectIDImpl extends CmdbObjectIDImpl {
    public CmdbRandomObjectIDImpl() {
        super(CmdbRandomID.getRandomString());
    }

}
