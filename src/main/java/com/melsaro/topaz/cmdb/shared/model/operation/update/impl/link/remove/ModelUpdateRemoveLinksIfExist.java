/*
 * Optimistic variant of link removal, in which links missing from the model or already removed in
 * the bulk are not errors. Its error hook does nothing, so bulk validation and bulk placement pass
 * over such links without failing. Only the links the analysis finds existing are removed.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateRemoveLinksIfExist extends AbstractModelUpdateRemoveLinks implements OptimisticModelUpdate {
	public ModelUpdateRemoveLinksIfExist(CmdbLinks links) {
		this(links, Changer.EMPTY_CHANGER);	
	}

	public ModelUpdateRemoveLinksIfExist(CmdbLink link) {
		this(link, Changer.EMPTY_CHANGER);	
	}
		
	public ModelUpdateRemoveLinksIfExist(CmdbLinks links, Changer changer) {
		super(links, changer);
	}

	public ModelUpdateRemoveLinksIfExist(CmdbLink link, Changer changer) {
		super(link, changer);
	}
    
    public String getOperationName() {
        return "Model Update: Remove Links If Exist";
    }

    /**
     * Called for each missing or already-removed link; leaving it empty lets the operation carry
     * on with the remaining links.
     */
    protected void onRemoveNotExistingLinkError(CmdbLink link) {
    	// not an error: missing links are ignored in optimistic mode
    }
}
