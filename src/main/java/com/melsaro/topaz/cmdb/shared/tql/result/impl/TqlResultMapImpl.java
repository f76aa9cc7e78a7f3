/*
 * Plain modifiable TQL result map whose storage and queries all come from
 * AbstractModifiableResult. Constructors that get no entry creator use the array-list creator from
 * CmdbResultEntryCreatorFactory. Constructors that copy a base map may throw
 * CloneNotSupportedException from the superclass.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.CmdbResultEntryCreatorFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

class TqlResultMapImpl extends AbstractModifiableResult implements TqlResultMap, TqlModifiableResultMap {

  TqlResultMapImpl() {
    this(CmdbResultEntryCreatorFactory.createArrayListCreator());
  }

  TqlResultMapImpl(CmdbResultEntryCreator resultEntryCreator) {
    super(resultEntryCreator);
  }

  TqlResultMapImpl(TqlResultMap baseResultMap) throws CloneNotSupportedException {
    super(baseResultMap);
  }

  TqlResultMapImpl(LinksDictionary linksDictionary) {
    this(CmdbResultEntryCreatorFactory.createArrayListCreator(), linksDictionary);
  }

  TqlResultMapImpl(CmdbResultEntryCreator resultEntryCreator, LinksDictionary linksDictionary) {
    super(resultEntryCreator, linksDictionary);
  }

  TqlResultMapImpl(TqlResultMap baseResultMap, LinksDictionary linksDictionary) throws CloneNotSupportedException {
    super(baseResultMap, linksDictionary);
  }

  /**
   * Exposes the superclass version setter under the name the modifiable interface uses; memento
   * unmarshalling calls it to restore the stored version.
   */
  public void setVersion(CmdbVersion version) {
    super.setCmdbVersion(version);
  }

  /**
   * Copies this map together with its current links dictionary through the factory.
   */
  public /*virtual*/ TqlModifiableResultMap cloneWithOriginalLinksDictionary() {
    /* We cannot return createReadOnlyResultMap as it doesn't have a mutable interface... */
    return TqlResultFactory.createModifiableResultMap(this, getLinksDictionary());
  }
}
