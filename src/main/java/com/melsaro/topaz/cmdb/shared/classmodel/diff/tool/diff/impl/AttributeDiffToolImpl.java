/*
 * Compares the old and new versions of an attribute, or of an attribute override, in a class. It
 * gathers one atomic diff per changed property, plus add and remove diffs for qualifiers. Each
 * public findDiff passes a nullable diffs container through a property check and then a qualifier
 * check. Each step keeps the container that addToDiffs returns. Qualifiers found on both sides
 * have their data items compared by the injected QualifierDataDiffTool. When nothing differs, the
 * shared empty diffs instance is returned instead of null.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.EmptyClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.AttributeDiffTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.QualifierDataDiffTool;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class AttributeDiffToolImpl extends AbstractDiffTool
  implements AttributeDiffTool
{
  /**
   * Diffs the data items of qualifiers found on both sides; it is set once in the constructor and
   * is never null.
   */
  private QualifierDataDiffTool _qualifierDataDiffTool;

  public AttributeDiffToolImpl(QualifierDataDiffTool qualifierDataDiffTool)
  {
    setQualifierDataDiffTool(qualifierDataDiffTool);
  }

  public ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttribute oldAttribute, CmdbAttribute newAttribute)
  {
    // Starts as null so no container is allocated unless a step records a diff. Properties are
    // checked before qualifiers, which fixes the order of the resulting diffs.
    ClassModelDiffs diffs = null;
    diffs = findAttributePropertiesDiff(cmdbClass, newAttribute, oldAttribute, diffs);
    diffs = findAttributeQualifiersDiff(cmdbClass, newAttribute, oldAttribute, diffs);
    // When neither step found a change, callers get EmptyClassModelDiffs rather than null.
    if (diffs == null) {
      return EmptyClassModelDiffs.getInstance();
    }
    return diffs;
  }

  /**
   * Override diffs ignore description, display name, size and type, and check only the default
   * value, the partial-override state and the qualifiers.
   */
  public ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttributeOverride oldAttributeOverride, CmdbAttributeOverride newAttributeOverride)
  {
    ClassModelDiffs diffs = null;
    diffs = findAttributeOverridePropertiesDiff(cmdbClass, newAttributeOverride, oldAttributeOverride, diffs);
    diffs = findAttributeOverrideQualifiersDiff(cmdbClass, newAttributeOverride, oldAttributeOverride, diffs);
    if (diffs == null) {
      return EmptyClassModelDiffs.getInstance();
    }
    return diffs;
  }

  /**
   * Splits qualifiers into added (only in the new attribute), removed (only in the old) and shared
   * (contains is true, so their data is compared). Example: old {A,B} and new {B,C} give C to add
   * and A to remove, and B is compared item by item.
   */
  private ClassModelDiffs findAttributeQualifiersDiff(CmdbClass cmdbClass, CmdbAttribute newAttribute, CmdbAttribute oldAttribute, ClassModelDiffs diffs)
  {
    CmdbAttributeQualifiers newAttributeQualifiers = newAttribute.getQualifiers();
    CmdbAttributeQualifiers oldAttributeQualifiers = oldAttribute.getQualifiers();

    CmdbModifiableAttributeQualifiers qualifiersToAdd = CmdbAttributeQualifierFactory.createAttributeQualifiers();
    CmdbModifiableAttributeQualifiers qualifiersToRemove = CmdbAttributeQualifierFactory.createAttributeQualifiers();

    ReadOnlyIterator iter = newAttributeQualifiers.getIterator();
    while (iter.hasNext())
    {
      CmdbAttributeQualifier newQualifier = (CmdbAttributeQualifier)iter.next();
      if (oldAttributeQualifiers.contains(newQualifier))
      {
        // The matching old qualifier is looked up by name, so the data comparison runs against the
        // old instance rather than the new one passed to contains.
        diffs = compareQualifiers(newQualifier, oldAttributeQualifiers.getQualifierByName(newQualifier.getName()), diffs);
      }
      else
      {
        qualifiersToAdd.add(newQualifier);
      }
    }

    // This second pass finds qualifiers that exist only in the old attribute.
    ReadOnlyIterator iter1 = oldAttributeQualifiers.getIterator();
    while (iter1.hasNext())
    {
      CmdbAttributeQualifier oldQualifier = (CmdbAttributeQualifier)iter1.next();
      if (newAttributeQualifiers.contains(oldQualifier)) continue;
      qualifiersToRemove.add(oldQualifier);
    }

    // Removals are recorded before additions, and each group becomes one atomic diff holding all
    // of its qualifiers, not one diff per qualifier.
    if (qualifiersToRemove.getSize() > 0)
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createRemoveAttributeQualifier(cmdbClass, newAttribute, oldAttribute, qualifiersToRemove);
      diffs = addToDiffs(diffs, diff);
    }

    if (qualifiersToAdd.getSize() > 0)
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createAddAttributeQualifier(cmdbClass, newAttribute, oldAttribute, qualifiersToAdd);
      diffs = addToDiffs(diffs, diff);
    }
    return diffs;
  }

  /**
   * Uses the same add, remove and compare split as for plain attributes, but picks the diff kind
   * by whether the new override is partial.
   */
  private ClassModelDiffs findAttributeOverrideQualifiersDiff(CmdbClass cmdbClass, CmdbAttributeOverride newAttribute, CmdbAttributeOverride oldAttribute, ClassModelDiffs diffs)
  {
    CmdbAttributeQualifiers newAttributeQualifiers = newAttribute.getQualifiers();
    CmdbAttributeQualifiers oldAttributeQualifiers = oldAttribute.getQualifiers();

    CmdbModifiableAttributeQualifiers qualifiersToAdd = CmdbAttributeQualifierFactory.createAttributeQualifiers();
    CmdbModifiableAttributeQualifiers qualifiersToRemove = CmdbAttributeQualifierFactory.createAttributeQualifiers();

    ReadOnlyIterator iter = newAttributeQualifiers.getIterator();
    while (iter.hasNext())
    {
      CmdbAttributeQualifier newQualifier = (CmdbAttributeQualifier)iter.next();
      if (oldAttributeQualifiers.contains(newQualifier))
      {
        diffs = compareQualifiers(newQualifier, oldAttributeQualifiers.getQualifierByName(newQualifier.getName()), diffs);
      }
      else
      {
        qualifiersToAdd.add(newQualifier);
      }
    }

    ReadOnlyIterator iter1 = oldAttributeQualifiers.getIterator();
    while (iter1.hasNext())
    {
      CmdbAttributeQualifier oldQualifier = (CmdbAttributeQualifier)iter1.next();
      if (newAttributeQualifiers.contains(oldQualifier)) continue;
      qualifiersToRemove.add(oldQualifier);
    }

    if (qualifiersToRemove.getSize() > 0)
    {
      ClassModelAtomicDiff diff = null;
      // The partial flag is read from the new override only, so if the flag itself changed, the
      // qualifier diffs follow the new state.
      if (newAttribute.isPartiallyOverride())
        diff = ClassModelAtomicDiffFactory.createRemoveAttributePartiallyOverrideQualifier(cmdbClass, newAttribute, qualifiersToRemove);
      else {
        diff = ClassModelAtomicDiffFactory.createRemoveAttributeOverrideQualifier(cmdbClass, newAttribute, qualifiersToRemove);
      }
      diffs = addToDiffs(diffs, diff);
    }

    if (qualifiersToAdd.getSize() > 0)
    {
      ClassModelAtomicDiff diff = null;
      if (newAttribute.isPartiallyOverride())
        diff = ClassModelAtomicDiffFactory.createAddAttributePartiallyOverrideQualifier(cmdbClass, newAttribute, qualifiersToAdd);
      else {
        diff = ClassModelAtomicDiffFactory.createAddAttributeOverrideQualifier(cmdbClass, newAttribute, qualifiersToAdd);
      }
      diffs = addToDiffs(diffs, diff);
    }
    return diffs;
  }

  /**
   * Argument order matters: the old data items go first and the new second, the reverse of this
   * method's parameters. Any diffs returned are merged one by one into diffs.
   */
  private ClassModelDiffs compareQualifiers(CmdbAttributeQualifier newQualifier, CmdbAttributeQualifier originalQualifier, ClassModelDiffs diffs)
  {
    ClassModelDiffs qualifiersDiffs = getQualifierDataDiffTool().findDiff(originalQualifier.getDataItems(), newQualifier.getDataItems());
    diffs = addToDiffs(diffs, qualifiersDiffs);
    return diffs;
  }

  /**
   * Emits a separate update diff for each of description, display name, default value, size limit
   * and type that differs. Equality accepts null, so a value going from null to set, or back,
   * counts as a change. Only the new attribute is handed to the factory.
   */
  private ClassModelDiffs findAttributePropertiesDiff(CmdbClass cmdbClass, CmdbAttribute newAttribute, CmdbAttribute oldAttribute, ClassModelDiffs diffs)
  {
    if (!(isEqual(newAttribute.getDescription(), oldAttribute.getDescription())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDescription(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    if (!(isEqual(newAttribute.getDisplayName(), oldAttribute.getDisplayName())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDisplayName(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    if (!(isEqual(newAttribute.getDefaultValue(), oldAttribute.getDefaultValue())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeDefaultValue(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    if (!(isEqual(newAttribute.getSizeLimit(), oldAttribute.getSizeLimit())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeSize(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    if (!(isEqual(newAttribute.getType(), oldAttribute.getType())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeType(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }

  /**
   * Checks only the default value and the partial-override flag; the boolean flag is compared with
   * != since it cannot be null.
   */
  private ClassModelDiffs findAttributeOverridePropertiesDiff(CmdbClass cmdbClass, CmdbAttributeOverride newAttribute, CmdbAttributeOverride oldAttribute, ClassModelDiffs diffs)
  {
    if (!(isEqual(newAttribute.getDefaultValue(), oldAttribute.getDefaultValue())))
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeOverrideDefaultValue(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    if (newAttribute.isPartiallyOverride() != oldAttribute.isPartiallyOverride())
    {
      ClassModelAtomicDiff diff = ClassModelAtomicDiffFactory.createUpdateAttributeOverridePartialState(cmdbClass, newAttribute);
      diffs = addToDiffs(diffs, diff);
    }

    return diffs;
  }

  private QualifierDataDiffTool getQualifierDataDiffTool()
  {
    return this._qualifierDataDiffTool;
  }

  private void setQualifierDataDiffTool(QualifierDataDiffTool qualifierDataDiffTool) {
    // Rejecting null here lets compareQualifiers call the tool without its own check.
    if (qualifierDataDiffTool == null) throw new IllegalArgumentException("qualifierDataDiffTool was null");
    this._qualifierDataDiffTool = qualifierDataDiffTool;
  }
}
