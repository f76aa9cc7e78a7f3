/*
 * Creates the result containers of this package behind their interfaces, so callers need not name
 * the package-private implementation classes. Most result-map methods build a TqlResultMapImpl
 * from an entry creator, a links dictionary, both, neither, or an existing map to copy. One method
 * builds the merging variant, which folds duplicate objects and links together. Copying an
 * existing map can throw CloneNotSupportedException: the read-only variants pass it on to the
 * caller, while the modifiable variants wrap it in CmdbException.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.tql.result.relative.PatternRelatives;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlResultFactory {

  public static PatternModifiableInstanceImpl createModifiableInstance() {
    return new PatternModifiableInstanceImpl();
  }

  public static Paths createPaths() {
    return new PathsImpl();
  }

  public static PatternInstances createPatternInstances() {
    return new PatternInstancesImpl();
  }

  /**
   * Uses the array-list entry creator that the no-argument TqlResultMapImpl constructor picks.
   */
  public static TqlModifiableResultMap createModifiableResultMap() {
    return new TqlResultMapImpl();
  }

  /**
   * The returned map merges a new object or link with one already stored under the same element
   * number and ID, using dataFactory, which must not be null.
   */
  public static TqlModifiableResultMap createModifiableResultMapMergeDuplicateElements(CmdbResultEntryCreator resultEntryCreator, LinksDictionary linksDictionary, DataFactory dataFactory) {
    return new TqlResultMapMergeDuplicateElementsImpl(resultEntryCreator, linksDictionary, dataFactory);
  }

  public static TqlModifiableResultMap createModifiableResultMap(LinksDictionary linksDictionary) {
    return new TqlResultMapImpl(linksDictionary);
  }

  public static TqlModifiableResultMap createModifiableResultMap(CmdbResultEntryCreator resultEntryCreator) {
    return new TqlResultMapImpl(resultEntryCreator);
  }

  public static TqlModifiableResultMap createModifiableResultMap(CmdbResultEntryCreator resultEntryCreator, LinksDictionary linksDictionary) {
    return new TqlResultMapImpl(resultEntryCreator, linksDictionary);
  }

  /**
   * Returns the copy typed only as TqlResultMap, so the declared type offers callers no mutating
   * methods, though the object is a TqlResultMapImpl.
   */
  public static TqlResultMap createReadOnlyResultMap(TqlResultMap resultMap) throws CloneNotSupportedException {
    return new TqlResultMapImpl((TqlResultMap) resultMap);
  }

  public static TqlResultMap createReadOnlyResultMap(TqlResultMap resultMap, LinksDictionary linksDictionary) throws CloneNotSupportedException {
    return new TqlResultMapImpl((TqlResultMap) resultMap, linksDictionary);
  }

  /**
   * Makes the same copy as createReadOnlyResultMap but exposes it as modifiable. A failed clone
   * surfaces as an unchecked CmdbException that names the source map.
   */
  public static TqlModifiableResultMap createModifiableResultMap(TqlResultMap resultMap) {
    try {
      return new TqlResultMapImpl(resultMap);
    } catch (CloneNotSupportedException e) {
      throw new CmdbException("Error casting tql result map: " + resultMap, e);
    }
  }

  public static TqlModifiableResultMap createModifiableResultMap(TqlResultMap resultMap, LinksDictionary linksDictionary) {
    try {
      return new TqlResultMapImpl((TqlResultMap) resultMap, linksDictionary);
    } catch (CloneNotSupportedException e) {
      throw new CmdbException("Error casting tql result map: " + resultMap, e);
    }
  }

  public static PatternRelatives createPatternRelatives() {
    return new PatternRelativesImpl();
  }

  public static TqlModifiableResultCount createResultCount() {
    return new TqlResultCountImpl();
  }

  public static TqlModifiableResultCount createResultCount(CmdbVersion version) {
    return new TqlResultCountImpl(version);
  }

}
