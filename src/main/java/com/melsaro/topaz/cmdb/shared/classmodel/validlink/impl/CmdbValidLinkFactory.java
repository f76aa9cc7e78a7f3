/*
 * Lets code outside this package get the package private implementations. The create methods
 * return modifiable instances, and the class getters hand out the bound classes, for example for a
 * binding factory lookup.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;

/**
 * Creates valid links and valid link containers.
 */
public class CmdbValidLinkFactory
{
    public static CmdbModifiableValidLink createValidLink(String linkClassName, String end1ClassName, String end2ClassName)
    {
        // Only the three names are given here; the flags are left as the base class sets them.
        return new CmdbModifiableValidLinkImpl(linkClassName, end1ClassName, end2ClassName);
    }

    public static CmdbModifiableValidLinks createValidLinks()
    {
        return new CmdbModifiableValidLinksImpl();
    }

    /**
     * The class a "Valid-Link" document is bound to.
     */
    public static Class getCmdbValidLinkImplClass()
    {
        return CmdbValidLinkImpl.class;
    }

    /**
     * The class a "Valid-Links" document is bound to.
     */
    public static Class getCmdbValidLinksImplClass()
    {
        return CmdbValidLinksImpl.class;
    }
}
