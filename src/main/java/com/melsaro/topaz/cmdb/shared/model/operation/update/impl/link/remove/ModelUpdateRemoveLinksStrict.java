/*
 * Strict variant of link removal, which fails when any given link does not exist. updateValidation
 * throws if the analysis found missing links, and the error hook throws on the first missing or
 * already-removed link met in a bulk. When the update is invalid, both audit messages are replaced
 * by the validation error text listing the missing links.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

public class ModelUpdateRemoveLinksStrict extends AbstractModelUpdateRemoveLinks implements StrictModelUpdate {
	public ModelUpdateRemoveLinksStrict(CmdbLinks links) {
		this(links, Changer.EMPTY_CHANGER);	
	}

	public ModelUpdateRemoveLinksStrict(CmdbLink link) {
		this(link, Changer.EMPTY_CHANGER);	
	}
		
	public ModelUpdateRemoveLinksStrict(CmdbLinks links, Changer changer) {
		super(links, changer);
	}

	public ModelUpdateRemoveLinksStrict(CmdbLink link, Changer changer) {
		super(link, changer);
	}
    
    public String getOperationName() {
		return "Model Update: Remove Links (strict mode)";
	}
    
    /**
     * Relies on updatePreparation having already stored the missing links, because
     * isValidModelUpdate reads them.
     */
    public void updateValidation() {
    	super.updateValidation();

        if (isValidModelUpdate() == false) {
        	throw new InvalidModelUpdateException(getValidationErrorMessage());
        }    	
    }

    /**
     * Throws on the first such link, so any later links in the same pass are not checked.
     */
    protected void onRemoveNotExistingLinkError(CmdbLink link) {
    	throw new InvalidModelUpdateException( "Couldn't remove not existing link\n" +
    			"The not existing link: " + link);
    }
    
    protected String getValidationErrorMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCouldn't remove link/s (in strict mode) since one (or more) links don't exist in CMDB typology.")
        .append("\nThe links that don't exist are: \n").append(getNotExistingLinks());

        return sb.toString();    	
    }
    
    /**
     * When the update is invalid, the short audit message reports only the missing links instead
     * of the parent's text.
     */
    public String getShortAuditMessage() {
		if (isValidModelUpdate()) {
			return super.getShortAuditMessage();
		} else {
			return getValidationErrorMessage();
		}    	
    }    
    
    public String getDetailedAuditMessage() {
		if (isValidModelUpdate()) {
			return super.getDetailedAuditMessage();
		} else {
			return getValidationErrorMessage();
		}    	
    }    
}
