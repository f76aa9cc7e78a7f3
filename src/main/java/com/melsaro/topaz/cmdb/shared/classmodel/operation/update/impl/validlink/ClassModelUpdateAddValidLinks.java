/*
 * Adds a batch of valid links to a class model and records one add diff per link actually added.
 * preProcess replaces the batch with only those links the model does not yet have.
 * updateCloneClassModel then adds that filtered batch to the modifiable model, and findDiffs
 * builds a diff set from it. For example, with input {A, B} where A already exists, only B is
 * added and one diff results.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * <p>
 * Comments: Add valid Links to class model.
 */
public class ClassModelUpdateAddValidLinks extends AbstractClassModelAddValidLink {


    /**
     * This field is never null, because setValidLinks rejects null. After preProcess it holds a
     * new collection instead of the one passed in.
     */
    private CmdbValidLinks _validLinks;


    /**
     * called by the factory with initiator FACTORY
     *
     * @param validLinks
     */
    public ClassModelUpdateAddValidLinks(CmdbValidLinks validLinks) {
        // The one-argument form uses FACTORY, so the links recorded in diffs are marked as created
        // by the factory.
        this(ClassModelDiffInitiator.FACTORY, validLinks);// call by the factory - default mode
    }

    /**
     * allow customizing the initiator value
     *
     * @param initiator
     * @param validLinks
     */
    public ClassModelUpdateAddValidLinks(ClassModelDiffInitiator initiator, CmdbValidLinks validLinks) {
        super(initiator);
        setValidLinks(validLinks);
    }

    public String getOperationName() {
        return "class model update: add valid links";
    }

    protected void analyzeChange(CmdbClassModel cmdbClassModel) {
    }

    protected void validate() {
    }

    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // verify if the valid link does not exist in server
        CmdbModifiableValidLinks serverValidLinks = CmdbValidLinkFactory.createValidLinks();

        // Links are checked only against the model, not against each other. Two equal entries in
        // the input that are both absent from the model both survive the filter.
        ReadOnlyIterator iter = getValidLinks().getIterator();
        while (iter.hasNext()) {
            CmdbValidLink cmdbValidLink = (CmdbValidLink) iter.next();
            CmdbValidLink serverValidLink = getServerValidLink(modifiableClassModel, cmdbValidLink);
            // The input's own instance is kept, not a server one, since no server instance exists
            // for a new link.
            if (serverValidLink == null) {
                serverValidLinks.add(cmdbValidLink);
            }
        }

        // The filtered collection is always non-null, even when it is empty, so the later steps
        // iterate safely. An empty result leads to no additions and an empty diff set.
        setValidLinks(serverValidLinks);
    }

    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // This adds every link in the current batch. After preProcess, that batch holds only links
        // absent from the model.
        ReadOnlyIterator validLinksItr = getValidLinks().getIterator();
        while (validLinksItr.hasNext()) {
            addValidLinkToClassModel(modifiableClassModel, (CmdbValidLink) validLinksItr.next());
        }
    }

    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // create ClassModelDiffs
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();

        // Each diff gets a fresh modifiable copy from updateInitiator. The copies are not stored
        // back, so _validLinks keeps the original instances.
        ReadOnlyIterator iter = getValidLinks().getIterator();

        while (iter.hasNext()) {
            CmdbValidLink validLink = (CmdbValidLink) iter.next();

            // create the modifiable validLink
            CmdbModifiableValidLink modifiableValidLink = updateInitiator(validLink);

            // create the diff for the current valid link
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createAddValidLink(modifiableValidLink);

            // added the atomicDiff to the diffs
            diffs.add(atomicDiff);
        }

        // added the diffs to the super class
        setDiffs(diffs);
    }


    /**
     * @return valid links
     */
    private CmdbValidLinks getValidLinks() {
        return _validLinks;
    }

    /**
     * @param validLinks
     */
    private void setValidLinks(CmdbValidLinks validLinks) {

        // Rejecting null here keeps the later getIterator calls from failing on a null batch.
        if (validLinks == null) {
            throw new IllegalArgumentException("valid links is null !!!");
        }

        this._validLinks = validLinks;
    }
}
