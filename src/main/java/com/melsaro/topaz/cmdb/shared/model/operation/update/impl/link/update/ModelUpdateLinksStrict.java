/*
 * Strict variant: any given link missing from the topology fails the operation with
 * InvalidModelUpdateException. The check runs in updateValidation, and in bulk mode also for links
 * the bulk removes or missing links the bulk doesn't add. When invalid, both audit messages become
 * the validation error instead.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

public class ModelUpdateLinksStrict extends AbstractModelUpdateLinks implements StrictModelUpdate {
    public ModelUpdateLinksStrict(CmdbLinks links) {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateLinksStrict(CmdbLink link) {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateLinksStrict(CmdbLinks links, Changer changer) {
        super(links, changer);
    }

    public ModelUpdateLinksStrict(CmdbLink link, Changer changer) {
        super(link, changer);
    }

    public String getOperationName() {
        return "Model Update: Update Links (strict mode)";
    }

    @Override
    public void updateValidation() {
        super.updateValidation();

        // The operation is invalid when the existence query found any not-existing link.
        if (!isValidModelUpdate()) {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }

    /**
     * Called for a link the bulk removes, or a missing link the bulk doesn't add, so that link
     * aborts the whole bulk step.
     */
    protected void onUpdateRemovedLinkError(CmdbLink cmdbLink) {
        throw new InvalidModelUpdateException("Couldn't update not existing link: " + cmdbLink);
    }

    protected String getValidationErrorMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCouldn't update link/s (in strict mode) since one (or more) links don't exist in CMDB typology.");
        sb.append("\nThe links that don't exist are: \n").append(getNotExistingLinks());
        return sb.toString();
    }

    @Override
    public String getShortAuditMessage() {
        // When invalid, the error text replaces the normal audit summary, so the audit records why
        // nothing was updated.
        return isValidModelUpdate() ? super.getShortAuditMessage() : getValidationErrorMessage();
    }

    @Override
    public String getDetailedAuditMessage() {
        return isValidModelUpdate() ? super.getDetailedAuditMessage() : getValidationErrorMessage();
    }
}
