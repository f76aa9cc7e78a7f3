/*
 * Builds the atomic diff objects that each describe one change to a CMDB class model: classes and
 * their qualifiers, attributes, attribute overrides, methods, valid links, type definitions, and
 * enum or list entries. Most kinds of change come in two overloads. The plain one wraps its
 * arguments in the matching diff without any check. The other also takes a CmdbClassModel and
 * looks up the stored class by the passed class's name to choose which diff to build. In those
 * model-aware overloads, a class or member the model does not hold yet gets the same diff type as
 * createAlwaysValid, and some changes to an override attribute get a ClassModelDiffNotDefinedImpl
 * carrying a message. The class has no fields, so calls share no state; the private is-helpers do
 * the repeated model checks.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Static-only factory: every method is static and no instance state exists, so callers use the
 * class name directly.
 */
public class ClassModelAtomicDiffFactory
{
  public static ClassModelDiffs createDiffs()
  {
    // A new ClassModelDiffsImpl is built on each call, so separate callers never share one diff
    // collection.
    return new ClassModelDiffsImpl();
  }

  public static ClassModelAtomicDiff createUpdateClassDescription( CmdbClass newClass )
  {
    // Plain overload: wraps the class without asking whether the model already holds it; the
    // model-aware overload below adds that check.
    return new ClassModelDiffUpdateClassDescription( newClass );
  }

  public static ClassModelAtomicDiff createUpdateClassDescription( CmdbClassModel classModel,
      CmdbClass cmdbClass )
  {

    // A class the model does not hold has no stored description to update, so the
    // createAlwaysValid diff type is returned instead of an update diff.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateClassDescription( cmdbClass );
    }

  }

  public static ClassModelAtomicDiff createUpdateClassDisplayName( CmdbClass newClass )
  {
    return new ClassModelDiffUpdateClassDisplayName( newClass );
  }

  public static ClassModelAtomicDiff createUpdateClassDisplayName( CmdbClassModel classModel,
      CmdbClass cmdbClass )
  {
    // Same new-class shortcut as the description overload: only a class the model already holds
    // under this name gets a display-name update diff.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateClassDisplayName( cmdbClass );
    }
  }

  public static ClassModelAtomicDiff createUpdateClassQualifier( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier )
  {
    // The single qualifier is put into a one-element collection because both qualifier diffs take
    // a whole qualifier collection rather than one qualifier.
    CmdbModifiableClassQualifiers qualifiers = CmdbClassQualifierFactory.createQualifiers();
    qualifiers.add( cmdbClassQualifier );

    // Acts as a toggle based on the model's copy of the class: a qualifier absent from the stored
    // class (or a class not yet in the model) gives an add diff, a present one gives a remove diff.
    if( isNewClass( classModel, cmdbClass )
        || classModel.getClass( cmdbClass.getName() ).getClassQualifiers().getQualifierByName(
            cmdbClassQualifier.getName() ) == null ) {
      // The || short-circuits, so the stored class is only dereferenced once isNewClass has shown
      // it exists. For example, qualifier "q" missing from the stored class yields an add diff
      // holding just {q}.
      return new ClassModelDiffUpdateAddQualifierToClass( cmdbClass, qualifiers );
    } else {
      return new ClassModelDiffUpdateRemoveQualifierFromClass( cmdbClass, qualifiers );
    }
  }

  public static ClassModelAtomicDiff createAddClassQualifier( CmdbClass newClass,
      CmdbClassQualifiers classQualifiers )
  {
    // Plain form: adds every qualifier in the given collection, with no toggle against the model.
    return new ClassModelDiffUpdateAddQualifierToClass( newClass, classQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveClassQualifier( CmdbClass newClass,
      CmdbClassQualifiers classQualifiers )
  {
    // Plain form: removes every qualifier in the given collection, whatever the model currently
    // holds.
    return new ClassModelDiffUpdateRemoveQualifierFromClass( newClass, classQualifiers );
  }

  public static ClassModelAtomicDiff createAddClass( CmdbClass cmdbClass )
  {
    // No model check: the add diff is built even if the model already holds a class of this name.
    return new ClassModelDiffAddClass( cmdbClass );
  }

  public static ClassModelAtomicDiff createRemoveClass( CmdbClass cmdbClass )
  {
    return new ClassModelDiffRemoveClass( cmdbClass );
  }

  public static ClassModelAtomicDiff createUpdateClassName( CmdbClass cmdbClass )
  {
    return new ClassModelDiffUpdateClassName( cmdbClass );
  }

  public static ClassModelAtomicDiff createUpdateClassName( CmdbClassModel classModel,
      CmdbClass cmdbClass )
  {
    // The lookup uses the passed class's current name, so the rename diff is only built when the
    // model already holds a class under that name.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateClassName( cmdbClass );
    }

  }

  public static ClassModelAtomicDiff createUpdateClassType( CmdbClass cmdbClass )
  {
    return new ClassModelDiffUpdateClassType( cmdbClass );
  }

  public static ClassModelAtomicDiff createUpdateClassType( CmdbClassModel classModel,
      CmdbClass cmdbClass )
  {
    // Same new-class shortcut: a type change is only a real diff for a class already stored in the
    // model.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateClassType( cmdbClass );
    }

  }

  public static ClassModelAtomicDiff createUpdateClassHierarchy( CmdbClass cmdbClass )
  {
    return new ClassModelDiffUpdateClassHierarchy( cmdbClass );
  }

  public static ClassModelAtomicDiff createUpdateClassHierarchy( CmdbClassModel classModel,
      CmdbClass cmdbClass )
  {
    // Same new-class shortcut, applied to changes of the class's place in the hierarchy.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateClassHierarchy( cmdbClass );
    }

  }

  public static ClassModelAtomicDiff createAddAttribute( CmdbClass cmdbClass,
      CmdbAttribute cmdbAttribute )
  {
    // Plain form: no check that the class or the attribute already exists in the model.
    return new ClassModelDiffAddAttribute( cmdbClass, cmdbAttribute );
  }

  public static ClassModelAtomicDiff createRemoveAttribute( CmdbClass newClass,
      CmdbAttribute oldAttribute )
  {
    // Takes the new class together with the old attribute that is being dropped from it.
    return new ClassModelDiffRemoveAttribute( newClass, oldAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeDescription( CmdbClass cmdbClass,
      CmdbAttribute newAttribute )
  {
    return new ClassModelDiffUpdateAttributeDescription( cmdbClass, newAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeDescription( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {
    // isNewClass must be tested first: isNewAttribute and isOverrideAttribute call getClass on the
    // model and dereference the result without a null check, so with the order swapped a class
    // missing from the model would throw a NullPointerException.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // An attribute absent from the stored class's full attribute set is new. It has to be caught
      // here, because isOverrideAttribute returns false for it and it would otherwise reach the
      // update diff.
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // An override attribute is known to the stored class but not declared in it. Its description
      // cannot be changed, so the returned diff carries this message instead of an update.
      return new ClassModelDiffNotDefinedImpl( "Update Description on override attribute is not defined." );
    } else {
      return new ClassModelDiffUpdateAttributeDescription( cmdbClass, cmdbAttribute );
    }
  }

  public static ClassModelAtomicDiff createUpdateAttributeDisplayName( CmdbClass cmdbClass,
      CmdbAttribute newAttribute )
  {
    return new ClassModelDiffUpdateAttributeDisplayName( cmdbClass, newAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeDisplayName( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // Display name follows the same rule as description: changing it on an override attribute
      // yields a not-defined diff with this message.
      return new ClassModelDiffNotDefinedImpl( "Update Dispaly Name on override attribute is not defined." );
    } else {
      return new ClassModelDiffUpdateAttributeDisplayName( cmdbClass, cmdbAttribute );
    }
  }

  public static ClassModelAtomicDiff createUpdateAttributeDefaultValue( CmdbClass cmdbClass,
      CmdbAttribute newAttribute )
  {
    return new ClassModelDiffUpdateAttributeDefaultValue( cmdbClass, newAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeDefaultValue( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {

    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // Unlike description, display name, size, name and type, a default value may change on an
      // override attribute. This branch returns the override default-value diff, built from the
      // attribute itself.
      return new ClassModelDiffUpdateAttributeOverrideDefaultValue( cmdbClass, cmdbAttribute );
    } else {
      return new ClassModelDiffUpdateAttributeDefaultValue( cmdbClass, cmdbAttribute );
    }

  }

  public static ClassModelAtomicDiff createUpdateAttributeSize( CmdbClass cmdbClass,
      CmdbAttribute newAttribute )
  {
    return new ClassModelDiffUpdateAttributeValueSize( cmdbClass, newAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeSize( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {
    if( isNewClass( classModel, cmdbClass ) ) {

      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // Value size cannot change on an override attribute, so only attributes declared in the
      // stored class reach the size update diff below.
      return new ClassModelDiffNotDefinedImpl( "Update Attribute value size on override attribute is not defined." );
    } else {
      return new ClassModelDiffUpdateAttributeValueSize( cmdbClass, cmdbAttribute );
    }

  }

  public static ClassModelAtomicDiff createAddAttributeQualifier( CmdbClass cmdbClass,
      CmdbAttribute newAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers newQualifiers )
  {
    // Plain form: the caller supplies both the new and the old attribute along with the qualifiers
    // being added.
    return new ClassModelDiffUpdateAddQualifierToAttribute( cmdbClass, newAttribute, oldAttribute,
        newQualifiers );
  }

  /**
   * Model-aware toggle for a single attribute qualifier. Depending on whether the class and
   * attribute are stored and whether the attribute is an override, it returns a plain or
   * partially-override add or remove diff. It returns a not-defined diff when the superclass's
   * attribute of that name already carries the qualifier and the class is new or the attribute is
   * an override.
   */
  public static ClassModelAtomicDiff createChangeAttributeQualifier( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,
      CmdbAttributeQualifier cmdbAttributeQualifier )
  {
    CmdbModifiableAttributeQualifiers qualifiers = CmdbAttributeQualifierFactory
        .createAttributeQualifiers();
    qualifiers.add( cmdbAttributeQualifier );
    // Only the two branches that know the class and attribute are stored assign this, and each
    // reads the model's copy, not the passed one.
    CmdbAttribute originalAttribute = null;

    if( isNewClass( classModel, cmdbClass ) ) {
      // Even for a class the model lacks, the qualifier is checked against the passed class's
      // resolved superclass, so a qualifier inherited there cannot be set again on the subclass.
      if( isParentAttributeHasQualifier( cmdbClass, cmdbAttribute, cmdbAttributeQualifier ) ) {
        return new ClassModelDiffNotDefinedImpl(
            "Updating qualifiers that exist in parent are not allowed in partially override attributes. Qualifier ["
                + cmdbAttributeQualifier + "]" );
      }
      // With no stored version to compare against, the same attribute is passed as both the new
      // and the old attribute, and the qualifier is always added.
      return new ClassModelDiffUpdateAddQualifierToAttribute( cmdbClass, cmdbAttribute,
          cmdbAttribute, qualifiers );
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // A new attribute in a stored class skips the superclass check and always gets an add diff.
      return new ClassModelDiffUpdateAddQualifierToAttribute( cmdbClass, cmdbAttribute,
          cmdbAttribute, qualifiers );
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // Reads the model's stored copy of the attribute by name; the toggle below compares against
      // it, not against the passed attribute.
      originalAttribute = classModel.getClass( cmdbClass.getName() ).getAttributeByName(
          cmdbAttribute.getName() );
      // The superclass check runs before the toggle, so an inherited qualifier is refused even
      // when the stored copy already has it.
      if( isParentAttributeHasQualifier( cmdbClass, cmdbAttribute, cmdbAttributeQualifier ) ) {
        return new ClassModelDiffNotDefinedImpl(
            "Updating qualifiers that exist in parent are not allowed in partially override attributes. Qualifier ["
                + cmdbAttributeQualifier + "]" );
      } else if( originalAttribute.hasQualifier( cmdbAttributeQualifier.getName() ) ) {
        // The stored copy already has the qualifier, so the request removes it. For example, a
        // stored attribute with "q" and a request for "q" gives a partially-override remove diff
        // holding {q}.
        return new ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride( cmdbClass,
            cmdbAttribute, qualifiers );
      } else {
        // The stored copy lacks the qualifier, so it is added through the partially-override diff.
        return new ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride( cmdbClass,
            cmdbAttribute, qualifiers );

      }
    } else {
      // A declared attribute of a stored class: plain toggle against the stored copy, with no
      // superclass check.
      originalAttribute = classModel.getClass( cmdbClass.getName() ).getAttributeByName(
          cmdbAttribute.getName() );

      if( originalAttribute.hasQualifier( cmdbAttributeQualifier.getName() ) ) {
        // For example, a stored attribute carrying "q" plus a request for "q" gives a remove diff.
        // If "q" is absent, the add diff in the else branch is built instead.
        return new ClassModelDiffUpdateRemoveQualifierFromAttribute( cmdbClass, cmdbAttribute,
            cmdbAttribute, qualifiers );
      } else {
        return new ClassModelDiffUpdateAddQualifierToAttribute( cmdbClass, cmdbAttribute,
            cmdbAttribute, qualifiers );
      }

    }

  }

  /**
   * True only when the passed class's resolved superclass has an attribute with the same name and
   * that attribute carries a qualifier with the given name. It reads the passed class, not the
   * model's stored copy.
   */
  private static boolean isParentAttributeHasQualifier( CmdbClass cmdbClass,
      CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifier )
  {
    CmdbClass resolvedSuperClass = cmdbClass.getResolvedSuperClass();
    CmdbAttribute attribute = resolvedSuperClass.getAttributeByName( cmdbAttribute.getName() );

    // A superclass without an attribute of this name cannot have the qualifier, so the answer is
    // false.
    if( attribute == null ) {
      return false;
    }

    String attributeQualifierName = cmdbAttributeQualifier.getName();
    return attribute.hasQualifier( attributeQualifierName );
  }

  public static ClassModelAtomicDiff createAddAttributeOverrideQualifier( CmdbClass cmdbClass,
      CmdbAttributeOverride newAttributeOverride, CmdbAttributeQualifiers newQualifiers )
  {
    // Plain form for a full override: adds every qualifier in the collection to the given
    // attribute override.
    return new ClassModelDiffUpdateAddQualifierToAttributeOverride( cmdbClass,
        newAttributeOverride, newQualifiers );
  }

  public static ClassModelAtomicDiff createAddAttributePartiallyOverrideQualifier(
      CmdbClass cmdbClass, CmdbAttributeOverride newAttributeOverride,
      CmdbAttributeQualifiers newQualifiers )
  {
    // Plain form for a partial override: the same arguments as the full-override variant, but a
    // distinct diff type.
    return new ClassModelDiffUpdateAddQualifierToAttributePartiallyOverride( cmdbClass,
        newAttributeOverride, newQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveAttributeQualifier( CmdbClass cmdbClass,
      CmdbAttribute newAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers oldQualifiers )
  {
    return new ClassModelDiffUpdateRemoveQualifierFromAttribute( cmdbClass, newAttribute,
        oldAttribute, oldQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveAttributeQualifier( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifiers oldQualifiers )
  {
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // There is no isNewAttribute check here. An attribute missing from the stored class is not
      // an override, because isOverrideAttribute needs it in the full attribute set, so it reaches
      // the plain remove diff in the else branch.
      return new ClassModelDiffUpdateRemoveQualifierFromAttributeOverride( cmdbClass, cmdbAttribute,
          oldQualifiers );
    } else {
      // The same attribute is passed as both the new and the old attribute, because this overload
      // receives only one.
      return new ClassModelDiffUpdateRemoveQualifierFromAttribute( cmdbClass, cmdbAttribute,
          cmdbAttribute, oldQualifiers );
    }

  }

  public static ClassModelAtomicDiff createRemoveAttributeOverrideQualifier( CmdbClass cmdbClass,
      CmdbAttributeOverride newAttributeOverride, CmdbAttributeQualifiers oldQualifiers )
  {
    return new ClassModelDiffUpdateRemoveQualifierFromAttributeOverride( cmdbClass,
        newAttributeOverride, oldQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveAttributePartiallyOverrideQualifier(
      CmdbClass cmdbClass, CmdbAttributeOverride newAttributeOverride,
      CmdbAttributeQualifiers oldQualifiers )
  {
    return new ClassModelDiffUpdateRemoveQualifierFromAttributePartiallyOverride( cmdbClass,
        newAttributeOverride, oldQualifiers );
  }

  public static ClassModelAtomicDiff createAddAttributeOverride( CmdbClass cmdbClass,
      CmdbAttributeOverride newAttributeOverride )
  {
    // Plain forms for overrides: the add, remove, default-value and partial-state diffs below wrap
    // their arguments with no model check.
    return new ClassModelDiffAddAttributeOverride( cmdbClass, newAttributeOverride );
  }

  public static ClassModelAtomicDiff createAddAttributePartiallyOverride( CmdbClass cmdbClass,
      CmdbAttributeOverride newAttributeOverride )
  {
    return new ClassModelDiffAddAttributePartiallyOverride( cmdbClass, newAttributeOverride );
  }

  public static ClassModelAtomicDiff createRemoveAttributeOverride( CmdbClass cmdbClass,
      CmdbAttributeOverride attributeOverride )
  {
    return new ClassModelDiffRemoveAttributeOverride( cmdbClass, attributeOverride );
  }

  public static ClassModelAtomicDiff createRemoveAttributePartiallyOverride( CmdbClass cmdbClass,
      CmdbAttributeOverride attributeOverride )
  {
    return new ClassModelDiffRemoveAttributePartiallyOverride( cmdbClass, attributeOverride );
  }

  public static ClassModelAtomicDiff createUpdateAttributeOverrideDefaultValue(
      CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride )
  {
    return new ClassModelDiffUpdateAttributeOverrideDefaultValue( cmdbClass, attributeOverride );
  }

  public static ClassModelAtomicDiff createUpdateAttributeOverridePartialState(
      CmdbClass cmdbClass, CmdbAttributeOverride attributeOverride )
  {
    // Builds a diff for the override's partial state; there is no model-aware overload of it.
    return new ClassModelDiffUpdateAttributeOverridePartialState( cmdbClass, attributeOverride );
  }

  public static ClassModelAtomicDiff createUpdateAttributeName( CmdbClass cmdbClass,
      CmdbAttribute cmdbAttribute )
  {
    return new ClassModelDiffUpdateAttributeName( cmdbClass, cmdbAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeName( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {
    // The new-class and new-attribute shortcuts return the createAlwaysValid diff type, because a
    // rename needs a stored attribute to rename.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // An override attribute keeps its inherited name, so renaming it is reported as not defined
      // rather than turned into an update diff.
      return new ClassModelDiffNotDefinedImpl( "Can't change name of an override attribute." );
    } else {
      return new ClassModelDiffUpdateAttributeName( cmdbClass, cmdbAttribute );

    }
  }

  public static ClassModelAtomicDiff createUpdateAttributeType( CmdbClass cmdbClass,
      CmdbAttribute cmdbAttribute )
  {
    return new ClassModelDiffUpdateAttributeType( cmdbClass, cmdbAttribute );
  }

  public static ClassModelAtomicDiff createUpdateAttributeType( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbAttribute cmdbAttribute )
  {
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isOverrideAttribute( classModel, cmdbClass, cmdbAttribute ) ) {
      // Type changes follow the rename rule: refused for override attributes, applied only to
      // attributes declared in the stored class.
      return new ClassModelDiffNotDefinedImpl( "Can't change type of an override attribute." );
    } else {
      return new ClassModelDiffUpdateAttributeType( cmdbClass, cmdbAttribute );
    }
  }

  // An attribute is an override when the class knows it but does not declare it itself
  private static boolean isOverrideAttribute( CmdbClassModel classModel, CmdbClass cmdbClass,
      CmdbAttribute newAttribute )
  {
    // The stored class is looked up twice and dereferenced without a null check, so callers must
    // rule out a new class first. An attribute declared in the class gives false, one that is
    // inherited only gives true, and one absent from both gives false.
    boolean isInAllAttributes = (classModel.getClass( cmdbClass.getName() ).getAllAttributes()
        .getAttributeByName( newAttribute.getName() ) != null);
    boolean isInClassAttributes = (classModel.getClass( cmdbClass.getName() ).getClassAttributes()
        .getAttributeByName( newAttribute.getName() ) != null);
    return ((!isInClassAttributes) && isInAllAttributes);
  }

  private static boolean isNewClass( CmdbClassModel classModel, CmdbClass cmdbClass )
  {
    // True exactly when the model returns null for the passed class's current name; no other
    // property of the class is compared.
    return (classModel.getClass( cmdbClass.getName() ) == null);
  }

  private static boolean isNewAttribute( CmdbClassModel classModel, CmdbClass cmdbClass,
      CmdbAttribute cmdbAttribute )
  {
    // Searches the stored class's full attribute set by name, so an inherited attribute counts as
    // existing. It dereferences getClass without a null check, so isNewClass must be false first.
    return (classModel.getClass( cmdbClass.getName() ).getAllAttributes().getAttributeByName(
        cmdbAttribute.getName() ) == null);
  }

  public static ClassModelAtomicDiff createAddMethod( CmdbClass cmdbClass, CmdbMethod cmdbMethod )
  {
    // Plain form: adds the method to the class with no check against the model.
    return new ClassModelDiffAddMethod( cmdbClass, cmdbMethod );
  }

  public static ClassModelAtomicDiff createRemoveMethod( CmdbClass newClass, CmdbMethod oldMethod )
  {
    return new ClassModelDiffRemoveMethod( newClass, oldMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodDescription( CmdbClass cmdbClass,
      CmdbMethod newMethod )
  {
    return new ClassModelDiffUpdateMethodDescription( cmdbClass, newMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodDescription( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbMethod newMethod )
  {
    // Methods have no override branch. A new class or a method missing from the stored class gets
    // the createAlwaysValid diff type; any other method gets the update diff.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewMethod( classModel, cmdbClass, newMethod ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateMethodDescription( cmdbClass, newMethod );
    }
  }

  public static ClassModelAtomicDiff createUpdateMethodDisplayName( CmdbClass cmdbClass,
      CmdbMethod newMethod )
  {
    return new ClassModelDiffUpdateMethodDisplayName( cmdbClass, newMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodDisplayName( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbMethod cmdbMethod )
  {
    // Same two shortcuts as the method description overload, in the same order for the same
    // null-dereference reason.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewMethod( classModel, cmdbClass, cmdbMethod ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateMethodDisplayName( cmdbClass, cmdbMethod );
    }
  }

  public static ClassModelAtomicDiff createAddMethodQualifier( CmdbClass cmdbClass,
      CmdbMethod newMethod, CmdbMethodQualifiers newQualifiers )
  {
    // Plain form: adds every qualifier in the collection to the given method.
    return new ClassModelDiffUpdateAddQualifierToMethod( cmdbClass, newMethod, newQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveMethodQualifier( CmdbClass cmdbClass,
      CmdbMethod newMethod, CmdbMethodQualifiers oldQualifiers )
  {
    return new ClassModelDiffUpdateRemoveQualifierFromMethod( cmdbClass, newMethod, oldQualifiers );
  }

  public static ClassModelAtomicDiff createRemoveMethodQualifier( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers oldQualifiers )
  {
    // Only the class is checked here. A method the stored class lacks still gets the remove diff,
    // since there is no isNewMethod test.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateRemoveQualifierFromMethod( cmdbClass, cmdbMethod, oldQualifiers );
    }
  }

  public static ClassModelAtomicDiff createUpdateMethodName( CmdbClass cmdbClass,
      CmdbMethod cmdbMethod )
  {
    return new ClassModelDiffUpdateMethodName( cmdbClass, cmdbMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodName( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbMethod cmdbMethod )
  {
    // A rename only becomes a real diff when the stored class already has a method with the passed
    // method's name.
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewMethod( classModel, cmdbClass, cmdbMethod ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateMethodName( cmdbClass, cmdbMethod );
    }

  }

  public static ClassModelAtomicDiff createUpdateMethodType( CmdbClass cmdbClass,
      CmdbMethod cmdbMethod )
  {
    return new ClassModelDiffUpdateMethodType( cmdbClass, cmdbMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodType( CmdbClassModel classModel,
      CmdbClass cmdbClass, CmdbMethod cmdbMethod )
  {
    if( isNewClass( classModel, cmdbClass ) ) {
      return new ClassModelDiffAlwaysValidImpl();
    } else if( isNewMethod( classModel, cmdbClass, cmdbMethod ) ) {
      // A method missing from the stored class gets the createAlwaysValid diff type instead of a
      // type update.
      return new ClassModelDiffAlwaysValidImpl();
    } else {
      return new ClassModelDiffUpdateMethodType( cmdbClass, cmdbMethod );
    }
  }

  public static ClassModelAtomicDiff createUpdateMethodCommand( CmdbClass cmdbClass,
      CmdbMethod cmdbMethod )
  {
    // Command and parameter changes have only these plain forms, so callers get the diff whether
    // or not the model holds the method.
    return new ClassModelDiffUpdateMethodCommand( cmdbClass, cmdbMethod );
  }

  public static ClassModelAtomicDiff createUpdateMethodParams( CmdbClass cmdbClass,
      CmdbMethod cmdbMethod )
  {
    return new ClassModelDiffUpdateMethodParams( cmdbClass, cmdbMethod );
  }

  private static boolean isNewMethod( CmdbClassModel classModel, CmdbClass cmdbClass,
      CmdbMethod cmdbMethod )
  {
    // Looks the method up by name in the stored class's getAllMethods set. It has the same
    // precondition as isNewAttribute: the class must exist in the model.
    return (classModel.getClass( cmdbClass.getName() ).getAllMethods().getMethod(
        cmdbMethod.getName() ) == null);
  }

  public static ClassModelAtomicDiff createAddValidLink( CmdbValidLink validLink )
  {
    // Valid-link diffs take only the link; no class model is consulted.
    return new ClassModelDiffAddValidLink( validLink );
  }

  public static ClassModelAtomicDiff createRemoveValidLink( CmdbValidLink validLink )
  {
    return new ClassModelDiffRemoveValidLink( validLink );
  }

  public static ClassModelAtomicDiff createAddTypeDef( CmdbTypeDef typeDef )
  {
    // Type-definition diffs wrap the definition directly, with no check against the model.
    return new ClassModelDiffAddTypeDef( typeDef );
  }

  public static ClassModelAtomicDiff createRemoveTypeDef( CmdbTypeDef typeDef )
  {
    return new ClassModelDiffRemoveTypeDef( typeDef );
  }

  public static ClassModelAtomicDiff createAddEnumEntry( CmdbEnumEntry enumEntry, CmdbEnum cmdbEnum )
  {
    // The entry comes first and its containing enum second; the list-entry factories below use the
    // same order.
    return new ClassModelDiffAddEnumEntry( enumEntry, cmdbEnum );
  }

  public static ClassModelAtomicDiff createRemoveEnumEntry( CmdbEnumEntry enumEntry,
      CmdbEnum cmdbEnum )
  {
    return new ClassModelDiffRemoveEnumEntry( enumEntry, cmdbEnum );
  }

  public static ClassModelAtomicDiff createAddListEntry( CmdbListEntry listEntry, CmdbList cmdbList )
  {
    return new ClassModelDiffAddListEntry( listEntry, cmdbList );
  }

  public static ClassModelAtomicDiff createRemoveListEntry( CmdbListEntry listEntry,
      CmdbList cmdbList )
  {
    return new ClassModelDiffRemoveListEntry( listEntry, cmdbList );
  }

  public static ClassModelAtomicDiff createAlwaysValid()
  {
    // The same diff type the model-aware overloads return for classes and members the model does
    // not hold yet; a new instance is built on each call.
    return new ClassModelDiffAlwaysValidImpl();
  }
}
