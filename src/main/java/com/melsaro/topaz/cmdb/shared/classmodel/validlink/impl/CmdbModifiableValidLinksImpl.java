/*
 * Makes the container's add public, and implements remove by the same key that add uses.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Valid links that can be changed.
 */
class CmdbModifiableValidLinksImpl extends CmdbValidLinksImpl implements CmdbModifiableValidLinks
{
    CmdbModifiableValidLinksImpl()
    {
    }

    public void add(CmdbValidLink validLink)
    {
        super.add(validLink);
    }

    public boolean remove(CmdbValidLink validLink)
    {
        // The key holds only the three class names, so any link with those names removes the held
        // one even if its flags differ. The result is true only when something was removed.
        return removeByKey(getKey(validLink)) != null;
    }
}
