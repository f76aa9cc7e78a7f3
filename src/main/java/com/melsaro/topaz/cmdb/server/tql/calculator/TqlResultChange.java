/*
 * Serializable view of a change to a TQL result, addressed by pattern element number. Objects and
 * links can be fetched for a number directly. Overloads instead take an element layout, a
 * subsystem manager, the pattern and the pattern element. Separate read-only iterators walk the
 * object entries and the link entries, and size reports how large the change is.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface TqlResultChange extends Serializable {

    int size();
    CmdbObjects   getObjects(PatternElementNumber number);

    CmdbLinks getLinks(PatternElementNumber number);

    CmdbObjects   getObjects(ElementLayout layout
            , SubsystemManager subsystemManager
            , Pattern pattern
            , PatternElement patternElement);


    CmdbLinks getLinks(ElementLayout layout
            , SubsystemManager subsystemManager
            , Pattern pattern
            , PatternElement patternElement);

  ReadOnlyIterator getObjectResultEntryIterator();

  ReadOnlyIterator getLinkResultEntryIterator();

}
