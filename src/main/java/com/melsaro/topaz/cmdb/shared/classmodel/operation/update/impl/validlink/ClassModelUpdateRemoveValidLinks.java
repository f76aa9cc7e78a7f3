package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * <p>
 * Comments: remove valid Link(s).
 */
public class ClassModelUpdateRemoveValidLinks extends AbstractClassModelRemoveValidLink {
    /**
     * After preProcess this holds only the model's own instances of links that matched. It may be
     * empty.
     */
    private CmdbValidLinks _validLinks;

    /**
     * called by the factory with initiator FACTORY
     *
     * @param validLinks
     */
    public ClassModelUpdateRemoveValidLinks(CmdbValidLinks validLinks) {
        this(ClassModelDiffInitiator.FACTORY, validLinks);// call by the factory - default mode
    }

    /**
     * allow customizing the initiator value
     *
     * @param initiator
     * @param validLinks
     */
    public ClassModelUpdateRemoveValidLinks(ClassModelDiffInitiator initiator, CmdbValidLinks validLinks) {
        super(initiator);
        setValidLinks(validLinks);
    }

    public String getOperationName() {
        return "class model update: remove valid links";
    }

    protected void analyzeChange(CmdbClassModel cmdbClassModel) {
    }

    protected void validate() {
    }

    /**
     * Builds a new collection instead of filtering the given one, leaving the caller's collection
     * unchanged.
     */
    protected void preProcess(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        // verify if the valid link does exist in server
        CmdbModifiableValidLinks serverValidLinks = CmdbValidLinkFactory.createValidLinks();

        ReadOnlyIterator iter = this.getValidLinks().getIterator();
        while (iter.hasNext()) {
            CmdbValidLink cmdbValidLink = (CmdbValidLink) iter.next();
            CmdbValidLink serverValidLink = getServerValidLink(modifiableClassModel, cmdbValidLink);

            // Do not remove valid links that not exist in server
            if (serverValidLink != null) {
                // Collects the server instance, not the caller's, so removal targets the object
                // the model holds. A link given twice is collected twice, since matching is only
                // against the model.
                serverValidLinks.add(serverValidLink);
            }

        }

        // With no matches this collection is empty: no link is removed, and empty diffs are still
        // set.
        setValidLinks(serverValidLinks);
    }


    protected void updateCloneClassModel(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {

        ReadOnlyIterator validLinksItr = getValidLinks().getIterator();
        while (validLinksItr.hasNext()) {
            removeValidLinkFromClassModel(modifiableClassModel, (CmdbValidLink) validLinksItr.next());
        }
    }


    /**
     * Creates one remove diff per collected link, built from the model's instance, in the
     * collection's iteration order.
     */
    protected void findDiffs(ClassModelManager classModelManager, CmdbModifiableClassModel modifiableClassModel) {


        //create ClassModelDiffs
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();

        // create the diffs
        ReadOnlyIterator iter = getValidLinks().getIterator();
        while (iter.hasNext()) {

            CmdbValidLink validLink = (CmdbValidLink) iter.next();

            // create the diff for the current valid link
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveValidLink(validLink);

            // added the atomicDiff to the diffs
            diffs.add(atomicDiff);
        }

        // added the diffs to the super class
        setDiffs(diffs);

    }

    /**
     * @return validLinks
     */
    private CmdbValidLinks getValidLinks() {
        return _validLinks;
    }

    /**
     * @param validLinks
     */
    private void setValidLinks(CmdbValidLinks validLinks) {
        _validLinks = validLinks;
    }

}
