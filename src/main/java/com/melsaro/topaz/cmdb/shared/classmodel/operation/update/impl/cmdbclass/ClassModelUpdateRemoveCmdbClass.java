/*
 * Removes one class, named by its qualified name, together with every valid link whose first end,
 * second end or link class has that name. findDiffs builds one remove-class diff plus one
 * remove-valid-link diff per matching link and records those links in a field.
 * updateCloneClassModel then removes the same links and the class from the model it is given.
 * findDiffs must therefore run first; otherwise the link field is still null and only the class is
 * removed. If the manager's current model has no class with that name, the diffs are empty and
 * nothing is removed.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.cmdbclass;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.operation.update.impl.AbstractClassModelDiffsUpdate;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public final class ClassModelUpdateRemoveCmdbClass extends AbstractClassModelDiffsUpdate {

    /**
     * Never null, because setQualifiedName rejects null.
     */
    private String            _qualifiedName;
    /**
     * Stays null until findDiffs runs, and also stays null when no link refers to the class.
     */
    private CmdbValidLinks    _validLinksToRemove;

    public ClassModelUpdateRemoveCmdbClass(String qualifiedName) {
        this(ClassModelDiffInitiator.FACTORY, qualifiedName);
    }

    public ClassModelUpdateRemoveCmdbClass(ClassModelDiffInitiator initiator,
        String qualifiedName) {
        super(initiator);
        setQualifiedName(qualifiedName);
    }

    public String getOperationName() {
        return "classmodel update: remove class !!!";
    }

    protected String getUpdateDescription() {
        return new StringBuffer().append("Removing Class = ").append(getQualifiedName()).toString();
    }

    /**
     * Nothing needs analysing, because the qualified name alone defines the change; the hooks that
     * follow are empty for the same reason.
     */
    protected void analyzeChange(CmdbClassModel cmdbClassModel) {
    }

    protected void validate() {

    }

    protected void preProcess(ClassModelManager classModelManager,
        CmdbModifiableClassModel modifiableClassModel) {
    }

    protected void updateCloneClassModel(ClassModelManager classModelManager,
        CmdbModifiableClassModel modifiableClassModel) {
        // Existence is checked in the manager's current model, but the removal is applied to the
        // modifiableClassModel argument.
        if (isClassExist(classModelManager)) {
            removeValidLinks(modifiableClassModel);
            modifiableClassModel.removeClass(getQualifiedName());
        }
    }

    protected void findDiffs(ClassModelManager classModelManager,
        CmdbModifiableClassModel modifiableClassModel) {
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();

        if (isClassExist(classModelManager)) {
            CmdbClass resolvedClass = classModelManager.getClassModel().getClass(getQualifiedName());
            ClassModelAtomicDiff atomicDiff = ClassModelAtomicDiffFactory.createRemoveClass(resolvedClass);
            diffs.add(atomicDiff);

            // Matching links are searched in the modifiable model, while the class itself was
            // resolved from the manager's model.
            findValidLinksToRemove(modifiableClassModel);
            if(getValidLinksToRemove() != null) {
                ReadOnlyIterator iter = getValidLinksToRemove().getIterator();
                while(iter.hasNext()) {
                    CmdbValidLink validLinkToRemove = (CmdbValidLink)iter.next();
                    ClassModelAtomicDiff atomicDiffRemoveValidLink = ClassModelAtomicDiffFactory.
                        createRemoveValidLink(validLinkToRemove);
                    diffs.add(atomicDiffRemoveValidLink);
                }
            }
        }

        setDiffs(diffs);
    }

    /**
     * Scans every valid link. For example, with links A–B and B–C and a class named B, both links
     * match; with no match the field is set to null rather than to an empty collection.
     */
    private void findValidLinksToRemove(CmdbModifiableClassModel modifiableClassModel) {
        CmdbValidLinks potentialValidLinks =
            modifiableClassModel.getAllValidLinks();
        CmdbModifiableValidLinks validLinksToRemove = null;
        ReadOnlyIterator iter = potentialValidLinks.getIterator();
        while (iter.hasNext()) {
            CmdbValidLink potentialValidLink = (CmdbValidLink) iter.next();

            if (isClassInValidLink(getQualifiedName(), potentialValidLink)) {
                validLinksToRemove = addToList(validLinksToRemove, potentialValidLink);
            }
        }
        setValidLinksToRemove(validLinksToRemove);
    }

    protected void setCreatorAndModifier(ClassModelManager classModelManager,
        CmdbModifiableClassModel modifiableClassModel) {
    }

    private void removeValidLinks(CmdbModifiableClassModel modifiableClassModel) {
        if (getValidLinksToRemove() != null) {
            ReadOnlyIterator iter = getValidLinksToRemove().getIterator();
            while (iter.hasNext()) {
                CmdbValidLink validLink = (CmdbValidLink) iter.next();
                modifiableClassModel.removeValidLink(validLink);
            }
        }
    }

    /**
     * Creates the collection on the first match, which is why a search with no matches leaves it
     * null.
     */
    private CmdbModifiableValidLinks addToList(CmdbModifiableValidLinks list, CmdbValidLink validLink) {
        if(list == null) {
            list = CmdbValidLinkFactory.createValidLinks();
        }
        list.add(validLink);
        return list;
    }

    /**
     * Uses exact, case-sensitive string equality against each of the three names; any single match
     * is enough.
     */
    private boolean isClassInValidLink(String className, CmdbValidLink validLink) {
        if (className.equals(validLink.getEnd1ClassName())) {
            return true;
        }
        if (className.equals(validLink.getEnd2ClassName())) {
            return true;
        }
        if (className.equals(validLink.getLinkClassName())) {
            return true;
        }
        return false;
    }

    private boolean isClassExist(ClassModelManager classModelManager) {
        CmdbClass resolvedClass = classModelManager.getClassModel().getClass(getQualifiedName());
        if (resolvedClass != null) {
            return true;
        } else {
            return false;
        }
    }

    private String getQualifiedName() {
        return _qualifiedName;
    }

    /**
     * Rejecting null here keeps the later equals calls on the name from throwing.
     */
    private void setQualifiedName(String qualifiedName) {
        if (qualifiedName == null) {
            throw new IllegalArgumentException("qualifiedName was null");
        }
        _qualifiedName = qualifiedName;
    }

    private CmdbValidLinks getValidLinksToRemove() {
        return _validLinksToRemove;
    }

    private void setValidLinksToRemove(CmdbValidLinks validLinksToRemove) {
        _validLinksToRemove = validLinksToRemove;
    }
}
