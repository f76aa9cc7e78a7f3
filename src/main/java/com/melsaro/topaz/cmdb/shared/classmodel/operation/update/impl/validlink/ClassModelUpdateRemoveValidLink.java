package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * <p>
 * Comments: Remove valid Link from class model.
 */
public class ClassModelUpdateRemoveValidLink extends AbstractClassModelRemoveValidLink {

    /**
     * After preProcess this is the model's own instance, or null when the model has no matching
     * link.
     */
    private CmdbValidLink _validLink;

    /**
     * called by the factory with initiator FACTORY
     *
     * @param validLink
     */
    public ClassModelUpdateRemoveValidLink(CmdbValidLink validLink) {
        this(ClassModelDiffInitiator.FACTORY, validLink);// call by the factory - default mode
    }

    /**
     * allow customizing the initiator value
     *
     * @param initiator
     * @param validLink
     */
    public ClassModelUpdateRemoveValidLink(ClassModelDiffInitiator initiator, CmdbValidLink validLink) {
        super(initiator);
        setValidLink(validLink);
    }

    public String getOperationName() {
        return "class model update: remove valid link";
    }

    protected void analyzeChange(CmdbClassModel cmdbClassModel) {
    }

    protected void validate() {
    }

    /**
     * Swapping in the server instance means the removal and the diff both refer to the object the
     * model holds, not the caller's copy. A link that is not in the model becomes null, and the
     * remove turns into a no-op.
     */
    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // get server version
        CmdbValidLink serverValidLink = getServerValidLink(modifiableClassModel, getValidLink());
        setValidLink(serverValidLink);
    }

    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        if (getValidLink() != null) {
            // remove the valid link from server version
            removeValidLinkFromClassModel(modifiableClassModel, getValidLink());
        }
    }

    /**
     * Diffs are always set, and they are empty when the link was not found.
     */
    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        //create ClassModelDiffs
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();

        if (getValidLink() != null) {
            // create the diff
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveValidLink(getValidLink());

            // added the atomicDiff to the diffs
            diffs.add(atomicDiff);
        }

        // added the diffs to the super class
        setDiffs(diffs);
    }

    /**
     * @return validLink
     */
    private CmdbValidLink getValidLink() {
        return _validLink;
    }

    /**
     * @param validLink
     */
    private void setValidLink(CmdbValidLink validLink) {
        _validLink = validLink;
    }

}
