/*
 * Base class for the updates that add valid links to a class model. It supplies three helpers: one
 * that adds a link to the modifiable model, one that rebuilds a link as a new modifiable copy
 * marked by the initiator, and one that looks up a link in the model by its three class names. The
 * subclasses shown call getServerValidLink in preProcess to drop links the model already has,
 * addValidLinkToClassModel in updateCloneClassModel, and updateInitiator in findDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.validlink;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractClassModelAddValidLink extends AbstractClassModelDiffsUpdate {


    protected AbstractClassModelAddValidLink(ClassModelDiffInitiator initiator) {
        super(initiator);
    }


    /**
     * The link is added with no duplicate check here, so callers filter out links already in the
     * model beforehand through getServerValidLink.
     */
    protected void addValidLinkToClassModel(CmdbModifiableClassModel modifiableClassModel, CmdbValidLink validLink) {
        modifiableClassModel.addValidLink(validLink);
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
     * updates the initiator
     *
     * @param validLink
     * @return
     */
    protected CmdbModifiableValidLink updateInitiator(CmdbValidLink validLink) {
        // Only the link class name and the two end class names go to the factory, so the copy
        // carries just those three values from the given link, plus the flag set below.
        CmdbModifiableValidLink modifiableValidLink = CmdbValidLinkFactory.createValidLink(validLink.getLinkClassName(), validLink.getEnd1ClassName(), validLink.getEnd2ClassName());
        // The flag is true only when this update was built with the FACTORY initiator, which the
        // one-argument constructors of the subclasses use by default.
        modifiableValidLink.setDeepCreatedByFactory(isFactoryInitiator(getInitiator()));
        return modifiableValidLink;
    }

    /**
     * returns TRUE if the initiator is FACTORY
     *
     * @param initiator
     * @return
     */
    private Boolean isFactoryInitiator(ClassModelDiffInitiator initiator) {
        // The constant is the receiver of equals, so a null initiator gives FALSE instead of
        // throwing.
        if (ClassModelDiffInitiator.FACTORY.equals(initiator)) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * return the description for this CMO
     *
     * @return
     */
    protected String getUpdateDescription() {
        return "Add Valid Link(s)";
    }


    /**
     * returns the server valid link that represents the ui valid link
     *
     * @param modifiableClassModel
     * @param UIValidLink
     * @return
     */
    protected CmdbValidLink getServerValidLink(CmdbModifiableClassModel modifiableClassModel, CmdbValidLink UIValidLink) {


        // This is a linear scan over every link in the model, comparing on the three names only.
        CmdbValidLinks cmdbValidLinks = modifiableClassModel.getAllValidLinks();

        ReadOnlyIterator iter = cmdbValidLinks.getIterator();
        while (iter.hasNext()) {

            CmdbValidLink serverValidLink = (CmdbValidLink) iter.next();

            // The comparison uses case-sensitive String.equals, and UIValidLink must be non-null.
            // The first link whose three names all match is returned, for example a link of class
            // L from A to B matches any given link L, A, B.
            if (serverValidLink.getLinkClassName().equals(UIValidLink.getLinkClassName())
                    && serverValidLink.getEnd1ClassName().equals(UIValidLink.getEnd1ClassName())
                    && serverValidLink.getEnd2ClassName().equals(UIValidLink.getEnd2ClassName())) {
                return serverValidLink;
            }
        }

        // Null means the model has no link with these three names, which the add subclasses take
        // as "safe to add".
        return null;
    }
}
