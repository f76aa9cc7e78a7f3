/*
 * Adds links while quietly skipping those already in the model, and runs no validation against the
 * bulk, so links with missing ends or with no class-model match are not rejected by this class.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;

public class ModelUpdateAddOrIgnoreLinks
        extends AbstractModelUpdateAddLinks
        implements OptimisticModelUpdate
{
    public ModelUpdateAddOrIgnoreLinks(CmdbLinks links)
    {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrIgnoreLinks(CmdbLink link)
    {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddOrIgnoreLinks(CmdbLinks links, Changer changer)
    {
        super(links, changer);
    }

    public ModelUpdateAddOrIgnoreLinks(CmdbLink link, Changer changer)
    {
        super(link, changer);
    }

    public String getOperationName()
    {
        return "Model Update: Add Or Ignore Links";
    }

    /**
     * An existing link is dropped: nothing goes into the bulk and no exception is raised, so the
     * other links still proceed.
     */
    protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk)
    {
        // an existing link - ignore it
    }

    /**
     * Because this is empty, concreteValidation raises no error for any input in this mode.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
    {
        // No validation in mode "Add Or Ignore Links"
    }
}
