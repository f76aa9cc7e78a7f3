/*
 * Uses the same add-or-update flow as its parent but skips validation against the bulk, so links
 * with missing ends or with no class-model match are not rejected here. Instead, their counts
 * appear in the audit text. Added links are recorded in the optimistic bulk as
 * add-update-or-ignore entries.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;

public class ModelUpdateAddUpdateOrIgnoreLinks
        extends ModelUpdateAddOrUpdateLinks
        implements OptimisticModelUpdate
{
    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLinks links)
    {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLink link)
    {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLinks links, Changer changer)
    {
        super(links, changer);
    }

    public ModelUpdateAddUpdateOrIgnoreLinks(CmdbLink link, Changer changer)
    {
        super(link, changer);
    }

    /**
     * This replaces the parent's checks, so invalid links do not throw in this mode.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
    {
        // invalid links are ignored in this mode
    }

    protected String getModelAuditAdditionalInfo()
    {
        // For example, two links with missing ends and none without a class-model match give "
        // [invalid links: 2] [invalid class model links: 0]". Each count falls back to "0" when
        // there are no such links.
        StringBuffer auditMessage = new StringBuffer(" [invalid links: ");
        if (hasInvalidLinks())
        {
            auditMessage.append(getInvalidLinks().size());
        }
        else
        {
            auditMessage.append("0");
        }
        auditMessage.append("]");

        auditMessage.append(" [invalid class model links: ");
        if (hasInvalidClassModelLinks())
        {
            auditMessage.append(getInvalidClassModelLinks().size());
        }
        else
        {
            auditMessage.append("0");
        }
        auditMessage.append("]");

        return auditMessage.toString();
    }

    /**
     * This overrides the parent's added-or-updated recording with the add-update-or-ignore kind.
     */
    protected void appendAddedLinkToBulk(ModelUpdateBulk bulk, CmdbLink link)
    {
        ((ModelUpdateOptimisticBulk) bulk).addAddedUpdateOrIgnoreLink(link);
    }

    public String getOperationName()
    {
        return "Model Update: Add ,Update Or Ignore Links";
    }
}
