/*
 * Optimistic variant: links missing from the topology are skipped without error. The error hook
 * does nothing and the inherited validation is empty, so only links that exist, or that the same
 * bulk adds, get updated.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateLinksIfExist extends AbstractModelUpdateLinks implements OptimisticModelUpdate {
    public ModelUpdateLinksIfExist(CmdbLinks links) {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateLinksIfExist(CmdbLink link) {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateLinksIfExist(CmdbLinks links, Changer changer) {
        super(links, changer);
    }

    public ModelUpdateLinksIfExist(CmdbLink link, Changer changer) {
        super(link, changer);
    }

    public String getOperationName() {
        return "Model Update: Update Links If Exists";
    }

    /**
     * Missing or removed links are simply skipped.
     */
    @Override
    protected void onUpdateRemovedLinkError(CmdbLink cmdbLink) {
    }
}
