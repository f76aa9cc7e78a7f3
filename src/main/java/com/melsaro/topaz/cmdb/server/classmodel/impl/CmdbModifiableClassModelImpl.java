/*
 * Wraps a modifiable definition, a class model cached from it and a list of diffs. Every mutator
 * follows one order: read what the diff needs from the current model, change the definition, drop
 * the cache through changed, then append the diff. Questions go through the delegating superclass
 * to getClassModel, which resolves the definition again only when the cache was dropped. The
 * manager builds one of these per commit or roll back and takes getClassModelDefinition from it on
 * commit.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * A class model kept as a modifiable definition. The definition is resolved into a class model
 * only when a question is asked after a change, so a change that leaves the model unresolvable
 * for a while (a class removed before its descendants) fails only when the model is used, after
 * the diffs had the chance to refuse it. Each change records its diffs, computed against the
 * class model as it was before the change.
 */
class CmdbModifiableClassModelImpl extends AbstractDelegatingClassModel implements CmdbModifiableClassModel {

    private CmdbModifiableClassModelDefinition _classModelDefinition;
    /**
     * Transient, so after deserialization it is null and getClassModel rebuilds it on first use.
     */
    private transient CmdbClassModel _classModel;
    /**
     * Starts empty and is only ever appended to; a new instance is the way to clear it.
     */
    private ClassModelDiffs _changes;

    CmdbModifiableClassModelImpl(CmdbClassModelDefinition classModelDefinition) {
        // Copies the given definition, so this model's changes never reach the definition passed
        // in.
        setClassModelDefinition(CmdbModifiableClassModelFactory.createClassModelDefinition(classModelDefinition));
        setChanges(ClassModelAtomicDiffFactory.createDiffs());
    }

    /**
     * The definition resolved; built again after each change.
     */
    protected CmdbClassModel getClassModel() {
        if (_classModel == null) {
            _classModel = CmdbClassModelFactory.createClassModel(getClassModelDefinition());
        }
        return _classModel;
    }

    public CmdbClassModelDefinition getClassModelDefinition() {
        return (CmdbClassModelDefinition) _classModelDefinition.getDeepReadOnlyCopy();
    }

    public void addClass(CmdbClassDefinition classDefinition) {
        // Resolved against the model before the change, and before the definition is touched, so
        // the diff carries a full class.
        CmdbClass addedClass = resolveCmdbClassDefinition(classDefinition);
        getModifiableDefinition().addClass(classDefinition);
        // Must follow the definition change; without it, questions would keep answering from the
        // model cached before the change.
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createAddClass(addedClass));
    }

    public void updateClass(CmdbClassDefinition classDefinition) {
        // Both classes come from the model before the change, so the diff tool compares old and
        // new as resolved against the same other classes.
        CmdbClass originalClass = getClass(classDefinition.getName());
        CmdbClass updatedClass = resolveCmdbClassDefinition(classDefinition);
        getModifiableDefinition().updateClass(classDefinition);
        changed();
        // An update that leaves the class equal adds no diff, because addChanges skips an empty
        // set.
        addChanges(ClassModelDiffToolFactory.createClassDiffTool().findDiff(originalClass, updatedClass));
    }

    public void removeClass(String className) {
        // Taken before the removal, since afterwards the rebuilt model no longer has the class.
        CmdbClass removedClass = getClass(className);
        getModifiableDefinition().removeClass(className);
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createRemoveClass(removedClass));
    }

    public void addValidLink(CmdbValidLink validLink) {
        // The definition keeps a read only copy, while the diff holds the link object passed in.
        getModifiableDefinition().addValidLink(validLink);
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createAddValidLink(validLink));
    }

    public void removeValidLink(CmdbValidLink validLink) {
        getModifiableDefinition().removeValidLink(validLink);
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createRemoveValidLink(validLink));
    }

    public void addTypeDef(CmdbTypeDef typeDef) {
        getModifiableDefinition().addTypeDef(typeDef);
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createAddTypeDef(typeDef));
    }

    public void updateTypeDef(CmdbTypeDef typeDef) {
        // Looked up by name through the model before the change; the definition's addTypeDef then
        // replaces it by name, which is what makes it serve as an update.
        CmdbTypeDef originalTypeDef = getAllTypeDefs().getCmdbTypeDefByName(typeDef.getName());
        getModifiableDefinition().addTypeDef(typeDef);
        changed();
        addChanges(ClassModelDiffToolFactory.createTypeDefDiffTool(typeDef).findDiff(originalTypeDef, typeDef));
    }

    public void removeTypeDef(String typeDefName) {
        CmdbTypeDef removedTypeDef = getAllTypeDefs().getCmdbTypeDefByName(typeDefName);
        getModifiableDefinition().removeTypeDef(typeDefName);
        changed();
        getChanges().add(ClassModelAtomicDiffFactory.createRemoveTypeDef(removedTypeDef));
    }

    public CmdbChanges getChanges() {
        return _changes;
    }

    /**
     * A diff tool gives an empty set when nothing differs, which addAll refuses.
     */
    private void addChanges(ClassModelDiffs diffs) {
        // For example, an updateClass that changes nothing yields an empty set and leaves the
        // change list as it was.
        if (!diffs.isEmpty()) {
            getChanges().addAll(diffs);
        }
    }

    private void changed() {
        // Only clears the cache; resolution waits for the next question, so several changes in a
        // row are resolved once.
        _classModel = null;
    }

    private CmdbModifiableClassModelDefinition getModifiableDefinition() {
        return _classModelDefinition;
    }

    private void setClassModelDefinition(CmdbModifiableClassModelDefinition classModelDefinition) {
        _classModelDefinition = classModelDefinition;
    }

    private void setChanges(ClassModelDiffs changes) {
        _changes = changes;
    }

    public String toString() {
        return "Modifiable class model, changes: " + getChanges();
    }
}
