/*
 * Base for pattern graph elements. It holds the element number, visibility, element condition and
 * name, and builds equality, hashing, a digest, cloning and relevance checks from them. The
 * constructor goes through the setters, so a null id or condition fails at construction, and the
 * class-name rewrite in setCondition applies from the start. Validation and update and
 * notification relevance are left to the element condition. toModifiableElement depends on clone,
 * so the cast works only for subclasses that also implement ModifiablePatternElement.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.util.Iterator;

abstract class PatternElementImpl extends CmdbBean implements PatternElement
{
  protected PatternElementNumber _id;
  protected boolean _isvisible;
  protected ElementCondition _condition;
  protected String _name;

  /**
   * setCondition calls the abstract getRootClass while the subclass is still being constructed, so
   * getRootClass must not depend on subclass instance fields.
   */
  PatternElementImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, String name)
  {
    setId(id);
    setCondition(condition);
    setIsVisible(isVisible);
    setName(name);
  }

  /**
   * Default for elements without a function; subclasses may override it, and the result takes part
   * in equals and hashCode.
   */
  public boolean hasFunction()
  {
    return false;
  }

  /**
   * The class name written into a qualified class condition by setCondition.
   */
  protected abstract String getRootClass();

  public PatternElementNumber getElementNumber()
  {
    return this._id;
  }

  public boolean isVisible() {
    return this._isvisible;
  }

  public ElementCondition getCondition() {
    return this._condition;
  }

  /**
   * Any PatternElement can be compared, not only this class. Element number, function flag,
   * visibility, condition and name must all match, and the other element's number and condition
   * are assumed to be non-null.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof PatternElement)) {
      return false;
    }
    PatternElement other = (PatternElement)o;
    if (!other.getElementNumber().equals(getElementNumber())) {
      return false;
    }
    if (other.hasFunction() != hasFunction()) {
      return false;
    }
    if (other.isVisible() != isVisible()) {
      return false;
    }

    if (!other.getCondition().equals(getCondition())) {
      return false;
    }
    // Two null names count as equal.
    if (getName() == null) {
      return other.getName() == null;
    }
    return getName().equals(other.getName());
  }

  /**
   * Private, so the id is set only in the constructor and clone and cannot be changed afterwards.
   */
  private void setId(PatternElementNumber id) {
    if (id == null) {
      throw new IllegalArgumentException("cant set element id to null!");
    }
    this._id = id;
  }

  protected void setCondition(ElementCondition condition) {
    if (condition == null) {
      throw new IllegalArgumentException("cant set element condition to null!");
    }
    this._condition = condition;
    // The condition object passed in is changed in place, so any other holder of the same
    // condition also sees the root class name.
    if (getCondition().getClassCondition().hasQulifier())
      getCondition().getClassCondition().setClassName(getRootClass());
  }

  protected void setIsVisible(boolean isVisible)
  {
    this._isvisible = isVisible;
  }

  public String getName()
  {
    return this._name;
  }

  protected void setName(String name)
  {
    this._name = name;
  }

  /**
   * Depends only on the element number; for example, number 5 gives the digest of the string "5".
   * Elements that are not equal can therefore share a digest.
   */
  public CmdbDigest getDigest()
  {
    return CmdbDigestFactory.generateDigest(getElementNumber().getNumber() + "");
  }

  /**
   * The setters are reapplied to the copy with the same values, which repeats the id check and the
   * class-name rewrite. The condition object itself is shared between the original and the copy.
   */
  protected Object clone() throws CloneNotSupportedException
  {
    PatternElementImpl elementAbstract = (PatternElementImpl)super.clone();
    elementAbstract.setId(getElementNumber());
    elementAbstract.setIsVisible(isVisible());
    elementAbstract.setName(getName());
    elementAbstract.setCondition(getCondition());
    return elementAbstract;
  }

  /**
   * Any failure, including a failed cast, is rethrown as a TqlException carrying only the
   * exception's text.
   */
  public ModifiablePatternElement toModifiableElement()
  {
    try {
      return (ModifiablePatternElement)clone();
    } catch (Exception e) {
      throw new TqlException(e + "");
    }
  }

  /**
   * The graph is ignored here; only the element condition is validated.
   */
  public void validate(CmdbClassModel classModel, PatternGraph patternGraph)
    throws TqlValidationException
  {
    validate(classModel);
  }

  public void validate(CmdbClassModel classModel) throws TqlValidationException {
    getCondition().validate(classModel);
  }

  /**
   * Passes true as the third argument of isInPartial and returns its int result unchanged; the
   * link overload below does the same.
   */
  public int isUpdateRelevant(CmdbObject object, CmdbClassModel classModel)
  {
    return getCondition().isInPartial(object, classModel, true);
  }

  public int isUpdateRelevant(CmdbLink object, CmdbClassModel classModel)
  {
    return getCondition().isInPartial(object, classModel, true);
  }

  /**
   * Exact class-name match only, with no subtype check, unlike dependsOnProperty.
   */
  public boolean dependsOnClass(String className) {
    return getCondition().getClassCondition().getClassName().equals(className);
  }

  public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel, PatternGraph patternGraph)
  {
    // The element's class must be a type of className in the class model. Without a properties
    // condition, the result is false.
    if (!classModel.isTypeOf(getCondition().getClassCondition().getClassName(), className))
    {
      return false;
    }
    if (getCondition().getPropertiesCondition() == null) {
      return false;
    }
    if (getCondition().getPropertiesCondition().containsProperty(propertyName)) {
      return true;
    }
    return false;
  }

  /**
   * Uses the same fields as equals with the 17 and 37 multiply-add pattern, so equal elements get
   * equal hashes.
   */
  public int hashCode()
  {
    int result = 17;
    result = 37 * result + getElementNumber().hashCode();
    result = 37 * result + (hasFunction() ? 1 : 0);
    result = 37 * result + (isVisible() ? 1 : 0);
    result = 37 * result + getCondition().hashCode();
    result = 37 * result + (getName() == null ? 0 : getName().hashCode());

    return result;
  }
  /**
   * Returns true on the first class type in the notification's summary set that the class
   * condition accepts; an empty set gives false.
   */
  public boolean isNotificationDataRelevant(TqlDataSourceNotificationData notification, CmdbClassModel classModel) {
    Iterator classTypeIter = notification.getClassTypeSummerySet().iterator();
    while (classTypeIter.hasNext()) {
      String classType = (String)classTypeIter.next();
      if (getCondition().getClassCondition().isIn(classType, classModel)) {
        return true;
      }
    }
    return false;
  }
}
