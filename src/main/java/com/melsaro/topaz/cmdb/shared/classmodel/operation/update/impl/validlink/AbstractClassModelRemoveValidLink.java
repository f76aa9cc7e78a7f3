/*
 * Base class for the updates that remove valid links from a class model. It gives a removal helper
 * and the same three-name lookup as the add side. Subclasses use the lookup to swap each requested
 * link for the model's own instance before removing it, and to drop requests for links the model
 * lacks.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractClassModelRemoveValidLink extends AbstractClassModelDiffsUpdate {


    protected AbstractClassModelRemoveValidLink(ClassModelDiffInitiator initiator) {
        super(initiator);
    }


    /**
     * Any CmdbException from the model is not caught here, so it reaches the caller. The
     * subclasses pass the instance found by getServerValidLink, not the one they were given.
     */
    protected void removeValidLinkFromClassModel(CmdbModifiableClassModel modifiableClassModel, CmdbValidLink validLink) throws CmdbException {
        modifiableClassModel.removeValidLink(validLink);
    }


    /**
     * no impl
     *
     * @param classModelManager
     * @param modifiableClassModel
     */
    protected void setCreatorAndModifier(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {
    }


    /**
     * return the description for this CMO
     *
     * @return
     */
    protected String getUpdateDescription() {
        return "Remove Valid Link(s)";
    }


    /**
     * returns the server valid link that represents the ui valid link
     *
     * @param modifiableClassModel
     * @param UIValidLink
     * @return
     */
    protected CmdbValidLink getServerValidLink(CmdbModifiableClassModel modifiableClassModel, CmdbValidLink UIValidLink) {

        // The lookup scans every link the model holds, so its cost grows with the model's link
        // count.
        CmdbValidLinks cmdbValidLinks = modifiableClassModel.getAllValidLinks();
        ReadOnlyIterator iter = cmdbValidLinks.getIterator();
        while (iter.hasNext()) {
            CmdbValidLink serverValidLink = (CmdbValidLink) iter.next();

            // A match needs the link class and both end class names to be equal. End order
            // matters, so a link L from A to B does not match a link L from B to A.
            if (serverValidLink.getLinkClassName().equals(UIValidLink.getLinkClassName())
                    && serverValidLink.getEnd1ClassName().equals(UIValidLink.getEnd1ClassName())
                    && serverValidLink.getEnd2ClassName().equals(UIValidLink.getEnd2ClassName())) {
                return serverValidLink;
            }

        }

        // Null tells the caller the model has no such link, so nothing is removed for it and no
        // diff is made.
        return null;
    }

}
