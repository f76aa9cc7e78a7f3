package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * <p>
 * Comments: Add valid Link to class model.
 */
public class ClassModelUpdateAddValidLink extends AbstractClassModelAddValidLink {

    /**
     * Set to null once preProcess finds the link already in the model. Every later step then does
     * nothing.
     */
    private CmdbValidLink _validLink;

    /**
     * called by the factory with initiator FACTORY
     *
     * @param validLink
     */
    public ClassModelUpdateAddValidLink(CmdbValidLink validLink) {
        // The default FACTORY initiator marks the diff link as deep created by factory.
        this(ClassModelDiffInitiator.FACTORY, validLink);// call by the factory - default mode
    }

    /**
     * allow customizing the initiator value
     *
     * @param initiator
     * @param validLink
     */
    public ClassModelUpdateAddValidLink(ClassModelDiffInitiator initiator, CmdbValidLink validLink) {
        super(initiator);
        setValidLink(validLink);
    }

    public String getOperationName() {
        return "class model update: add valid link";
    }

    protected void analyzeChange(CmdbClassModel cmdbClassModel) {
    }

    protected void validate() {
    }

    /**
     * A null link passed in is tolerated and makes the whole operation a no-op.
     */
    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // verify if the valid link does not exist in server
        if (getValidLink() != null) {
            CmdbValidLink serverValidLink = getServerValidLink(modifiableClassModel, getValidLink());
            // Dropping a link that already exists makes the add idempotent. Adding it again
            // neither changes the model nor produces a diff.
            if (serverValidLink != null) {//do not add valid link that already exist in server
                setValidLink(null);
            }
        }
    }

    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        if (getValidLink() != null) {
            addValidLinkToClassModel(modifiableClassModel, getValidLink());
        }
    }

    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // When no link is held, setDiffs is never called, so no diffs are set by this operation.
        if (getValidLink() != null) {

            // Replaces the held link with a fresh copy that carries only the three names and the
            // initiator flag.
            CmdbModifiableValidLink modifiableValidLink = updateInitiator(getValidLink());//updates the initiator
            setValidLink(modifiableValidLink);//keep the updated valid link

            // create the diff
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddValidLink(modifiableValidLink);

            //create ClassModelDiffs
            ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();

            // added the atomicDiff to the diffs
            diffs.add(atomicDiff);

            // added the diffs to the super class
            setDiffs(diffs);

        }
    }

    /**
     * @return valid link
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
