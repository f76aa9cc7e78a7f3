package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

/**
 * Valid links that can be changed.
 */
public interface CmdbModifiableValidLinks extends CmdbValidLinks
{
    /**
     * Adds the valid link, replacing a held one of the same link and end classes.
     */
    void add(CmdbValidLink validLink);

    /**
     * Removes the held valid link of the same link and end classes.
     */
    boolean remove(CmdbValidLink validLink);
}
