package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.ClassDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.MethodDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class is the ClassDiff tool
 *
 * It is responsible to find the diff between two given classes
 */
class ClassDiffToolImpl extends AbstractDiffTool implements ClassDiffTool {
    private AttributeDiffTool _attributeDiffTool;
    private QualifierDataDiffTool _qualifierDataDiffTool;
    private MethodDiffTool _methodDiffTool;


    /**
     * All three sub-tools are required. Each setter throws IllegalArgumentException on null, so
     * once construction succeeds the getters never return null.
     */
    ClassDiffToolImpl(AttributeDiffTool attributeDiffTool, MethodDiffTool methodDiffTool,
                      QualifierDataDiffTool qualifierDataDiffTool) {

        setAttributeDiffTool(attributeDiffTool);
        setMethodDiffTool(methodDiffTool);
        setQualifierDataDiffTool(qualifierDataDiffTool);
    }

    /**
     * Find the diff between two classes
     *
     * @param oldClass the original class
     * @param newClass the new and updated class
     * @return ClassModelDiffs
     */
    public ClassModelDiffs findDiff(CmdbClass oldClass, CmdbClass newClass) {
        // Stays null until some step finds a difference. A null result therefore means the classes
        // match, and it is replaced below by the shared empty instance.
        ClassModelDiffs diffs = null;

        // The public method takes old then new, but every helper takes new then old. Each step
        // gets the diffs found so far and its result must be reassigned, because addToDiffs may
        // return a different object than it was given. Diffs are gathered in the order of these
        // four steps.
        diffs = findPropertiesDiff(newClass, oldClass, diffs);

        diffs = findAttributesDiff(newClass, oldClass, diffs);

        diffs = findMethodsDiff(newClass, oldClass, diffs);

        diffs = findQualifiersDiff(newClass, oldClass, diffs);

        if (diffs == null) {
            return EmptyClassModelDiffs.getInstance();
        }
        return diffs;
    }

    /**
     * Find the diff between both classes qualifiers
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findQualifiersDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {

        // A qualifier on both sides is compared only by its data items. New-only qualifiers are
        // collected into one add diff and old-only ones into one remove diff, not one diff per
        // qualifier.
        CmdbClassQualifiers newClassQualifiers = newClass.getClassQualifiers();
        CmdbClassQualifiers oldClassQualifiers = oldClass.getClassQualifiers();

        CmdbModifiableClassQualifiers qualifiersToAdd = CmdbClassQualifierFactory.createQualifiers();
        CmdbModifiableClassQualifiers qualifiersToRemove = CmdbClassQualifierFactory.createQualifiers();

        for(ReadOnlyIterator newIter = newClassQualifiers.getIterator(); newIter.hasNext();) {
            CmdbClassQualifier newQualifier = (CmdbClassQualifier) newIter.next();

            // Membership is tested with contains, but the old qualifier to compare is then fetched
            // by the new qualifier's name.
            if(oldClassQualifiers.contains(newQualifier) ) {
                // compare the qualifiers
                diffs = compareQualifiers(newQualifier,
                                        oldClassQualifiers.getQualifierByName(newQualifier.getName()),
                                        diffs);
                continue;
            }
            // add the qualifier to the add group
            qualifiersToAdd.add(newQualifier);
        }

        for(ReadOnlyIterator oldIter = oldClassQualifiers.getIterator(); oldIter.hasNext();) {
            CmdbClassQualifier oldQualifier = (CmdbClassQualifier) oldIter.next();

            if(newClassQualifiers.contains(oldQualifier) == false) {
                // add the qualifier to the remove group
                qualifiersToRemove.add(oldQualifier);
            }
        }

        // An empty group yields no diff. The remove diff is gathered before the add diff. Both
        // carry the new class, even for qualifiers taken from the old class.
        if(qualifiersToRemove.getSize() > 0) {
            ClassModelAtomicDiff diff =
                    ClassModelAtomicDiffFactory.createRemoveClassQualifier(newClass, qualifiersToRemove);

            diffs = addToDiffs(diffs, diff);
        }

        if(qualifiersToAdd.getSize() > 0) {
            ClassModelAtomicDiff diff =
                    ClassModelAtomicDiffFactory.createAddClassQualifier(newClass, qualifiersToAdd);

            diffs = addToDiffs(diffs, diff);
        }
        return diffs;
    }

    /**
     * Find attributes diff between two classes
     * It checks the difference in the full attributes and in the override attributes
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findAttributesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {
        // Full attributes are diffed before overrides, and the override pass continues from the
        // diffs the full pass returned.
        ClassModelDiffs fullAttributesDiff = findFullAttributesDiff(newClass, oldClass, diffs);

        ClassModelDiffs allAttributesDiff = findOverrideAttributesDiff(newClass, oldClass, fullAttributesDiff);

        return allAttributesDiff;
    }

    /**
     * Find the override attributes diff between two classes
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findOverrideAttributesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {
        CmdbAttributeOverrides newClassAttributesOverride = newClass.getAllAttributeOverrides();
        CmdbAttributeOverrides oldClassAttributesOverride = oldClass.getAllAttributeOverrides();

        for(ReadOnlyIterator newIter = newClassAttributesOverride.getIterator(); newIter.hasNext();) {
            CmdbAttributeOverride newAttributeOverride = (CmdbAttributeOverride) newIter.next();

            // Overrides are matched by name. A matched pair goes to the attribute diff tool even
            // if its partial flag changed; only unmatched overrides become add or remove diffs.
            if(oldClassAttributesOverride.getAttributeOverrideByName(newAttributeOverride.getName()) != null) {
                // compare attributes override
                diffs = compareAttributesOverride(newClass, newAttributeOverride,
                                    oldClassAttributesOverride.getAttributeOverrideByName(newAttributeOverride.getName()),
                                    diffs);
                continue;
            }
            // create add attribute override
            ClassModelAtomicDiff diff = null;

            // Partial and full overrides use distinct add diff kinds, chosen by the new override's
            // flag.
            if(newAttributeOverride.isPartiallyOverride()){
                diff = ClassModelAtomicDiffFactory.createAddAttributePartiallyOverride(newClass, newAttributeOverride);
            }
            else {
                diff = ClassModelAtomicDiffFactory.createAddAttributeOverride(newClass, newAttributeOverride);
            }
            diffs = addToDiffs(diffs, diff);
        }

        for(ReadOnlyIterator oldIter = oldClassAttributesOverride.getIterator(); oldIter.hasNext();) {
            CmdbAttributeOverride oldAttributeOverride = (CmdbAttributeOverride) oldIter.next();

            if (newClassAttributesOverride.getAttributeOverrideByName(oldAttributeOverride.getName()) == null) {
                // create remove attribute override
                ClassModelAtomicDiff diff = null;

                // For a removed override the old override's flag decides the kind, while the diff
                // still carries the new class.
                if(oldAttributeOverride.isPartiallyOverride() == true){
                    diff = ClassModelAtomicDiffFactory.createRemoveAttributePartiallyOverride(newClass,
                                                            oldAttributeOverride);
                }
                else {
                    diff = ClassModelAtomicDiffFactory.createRemoveAttributeOverride(newClass, oldAttributeOverride);
                }
                diffs = addToDiffs(diffs, diff);
            }
        }

        return diffs;
    }

    /**
     * Find the full attributes diff between two classes
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findFullAttributesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {
        // Attributes are matched by name. Pairs found on both sides go to the attribute diff tool;
        // the rest become add or remove diffs carrying the new class.
        CmdbAttributes newClassAttributes = newClass.getClassAttributes();
        CmdbAttributes oldClassAttributes = oldClass.getClassAttributes();

        for(ReadOnlyIterator newIter = newClassAttributes.getIterator(); newIter.hasNext();) {
                CmdbAttribute newAttribute = (CmdbAttribute) newIter.next();

                if (oldClassAttributes.getAttributeByName(newAttribute.getName()) != null) {
                    // compare attributes
                    diffs = compareAttributes(newClass, newAttribute,
                                        oldClassAttributes.getAttributeByName(newAttribute.getName()),
                                        diffs);
                    continue;
                }
                // create add attribute
                ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttribute(newClass, newAttribute);
                diffs = addToDiffs(diffs, diff);
            }

        for(ReadOnlyIterator oldIter = oldClassAttributes.getIterator(); oldIter.hasNext();) {
            CmdbAttribute oldAttribute = (CmdbAttribute) oldIter.next();

            if (newClassAttributes.getAttributeByName(oldAttribute.getName()) == null) {
                // remove attribute
                ClassModelAtomicDiff diff =
                        ClassModelAtomicDiffFactory.createRemoveAttribute(newClass, oldAttribute);

                diffs = addToDiffs(diffs, diff);
            }
        }
        return diffs;
    }


    /**
     * Find the attributes diff between two attributes
     *
     * @param newClass the new and updated class
     * @param newAttribute the new and updated attribute
     * @param oldAttribute the original attribute
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs compareAttributes(CmdbClass newClass, CmdbAttribute newAttribute,
                                              CmdbAttribute oldAttribute,
                                              ClassModelDiffs diffs) {

        // The attribute diff tool takes the class first, then old before new, the reverse of this
        // method's parameter order.
        ClassModelDiffs attributeDiffs = getAttributeDiffTool().findDiff(newClass, oldAttribute, newAttribute);

        diffs = addToDiffs(diffs, attributeDiffs);

        return diffs;
    }


    /**
     * Find the attributes override diff between two attributes
     * 
     * @param newClass the new class
     * @param newAttributeOverride the new attribute override
     * @param oldAttributeOverride the old attribute override
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs compareAttributesOverride(CmdbClass newClass, CmdbAttributeOverride newAttributeOverride,
                                              CmdbAttributeOverride oldAttributeOverride,
                                              ClassModelDiffs diffs) {

        // The same attribute diff tool serves overrides, again given old before new.
        ClassModelDiffs attributeDiffs = getAttributeDiffTool().findDiff(newClass,
                                        oldAttributeOverride, newAttributeOverride);

        diffs = addToDiffs(diffs, attributeDiffs);

        return diffs;
    }

    /**
     * Find the qualifiers diff between two qualifiers
     *
     * @param newQualifier the new and updated qualifier
     * @param oldQualifier the original qualifier
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs compareQualifiers(CmdbClassQualifier newQualifier, CmdbClassQualifier oldQualifier,
                                              ClassModelDiffs diffs) {

        // Only the data item lists are compared, old list first.
        ClassModelDiffs qualifiersDiffs = getQualifierDataDiffTool().findDiff(oldQualifier.getDataItems(),
                                                newQualifier.getDataItems());

        diffs = addToDiffs(diffs, qualifiersDiffs);

        return diffs;
    }

    /**
     * Find the properties diff between two classes
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findPropertiesDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {
        // Each changed property yields its own update diff built from the new class alone; the old
        // value is not passed on.
        if(isEqual(newClass.getDescription(), oldClass.getDescription()) == false) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateClassDescription(newClass);

            diffs = addToDiffs(diffs, diff);
        }

        if(isEqual(newClass.getDisplayName(), oldClass.getDisplayName()) == false) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateClassDisplayName(newClass);

            diffs = addToDiffs(diffs, diff);
        }

        if(isEqual(newClass.getName(), oldClass.getName()) == false) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateClassName(newClass);

            diffs = addToDiffs(diffs, diff);
        }
        // change just the resolvedSuperClass
        if(isEqual(newClass.getResolvedSuperClass(), oldClass.getResolvedSuperClass()) == false) {
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateClassHierarchy(newClass);

            diffs = addToDiffs(diffs, diff);
        }

        return diffs;
    }

    /**
     * Find the methods diff between two classes
     *
     * @param newClass the new and updated class
     * @param oldClass the original class
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs findMethodsDiff(CmdbClass newClass, CmdbClass oldClass, ClassModelDiffs diffs) {
        // Methods from getAllMethods are matched by name. Matched pairs go to the method diff
        // tool; the rest become add or remove diffs carrying the new class.
        CmdbMethods newMethods = newClass.getAllMethods();
        CmdbMethods oldMethods = oldClass.getAllMethods();

        for(ReadOnlyIterator newIter = newMethods.getIterator(); newIter.hasNext();) {
            CmdbMethod newMethod = (CmdbMethod) newIter.next();

            if(oldMethods.hasMethod(newMethod.getName()) ) {
                // compare the methods
                diffs = compareMethods(newClass, newMethod, oldMethods.getMethod(newMethod.getName()), diffs);
                continue;
            }
            // create an add method event
            ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddMethod(newClass, newMethod);
            diffs = addToDiffs(diffs, diff);
        }

        for(ReadOnlyIterator oldIter = oldMethods.getIterator(); oldIter.hasNext();) {
            CmdbMethod oldMethod = (CmdbMethod) oldIter.next();

            if(newMethods.hasMethod(oldMethod.getName()) == false) {
                // create a remove method event
                ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveMethod(newClass, oldMethod);
                diffs = addToDiffs(diffs, diff);
            }
        }

        return diffs;
    }

    /**
     * Find the methods diff between two methods
     *
     * @param newClass the new and updated class
     * @param newMethod the new and updated method
     * @param oldMethod the original method
     * @param diffs the diffs object
     * @return ClassModelDiffs
     */
    private ClassModelDiffs compareMethods(CmdbClass newClass, CmdbMethod newMethod, CmdbMethod oldMethod,
                                           ClassModelDiffs diffs) {

        // The method diff tool takes the class, then old before new.
        ClassModelDiffs attributeDiffs = getMethodDiffTool().findDiff(newClass, oldMethod, newMethod);

        diffs = addToDiffs(diffs, attributeDiffs);

        return diffs;
    }


    private AttributeDiffTool getAttributeDiffTool() {
        return _attributeDiffTool;
    }

    private void setAttributeDiffTool(AttributeDiffTool attributeDiffTool) {
        if(attributeDiffTool == null) {
            throw new IllegalArgumentException("attributeDiffTool was null.");
        }
        _attributeDiffTool = attributeDiffTool;
    }

    private MethodDiffTool getMethodDiffTool() {
        return _methodDiffTool;
    }

    private void setMethodDiffTool(MethodDiffTool methodDiffTool) {
        if(methodDiffTool == null) {
            throw new IllegalArgumentException("methodDiffTool was null.");
        }
        _methodDiffTool = methodDiffTool;
    }

    private QualifierDataDiffTool getQualifierDataDiffTool() {
        return _qualifierDataDiffTool;
    }

    private void setQualifierDataDiffTool(QualifierDataDiffTool qualifierDataDiffTool) {
        if(qualifierDataDiffTool == null) {
            throw new IllegalArgumentException("qualifierDataDiffTool was null.");
        }
        _qualifierDataDiffTool = qualifierDataDiffTool;
    }
}
