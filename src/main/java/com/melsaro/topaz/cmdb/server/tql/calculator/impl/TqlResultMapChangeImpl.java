/*
 * Presents a TqlResultMap through the TqlResultChange interface. The map already returns
 * CmdbObjects and CmdbLinks, so every read is passed straight to it without conversion. The
 * layout-taking overloads ignore the layout, manager and pattern and return the element's unshaped
 * data. No equals or hashCode override is present, so two instances are equal only when they are
 * the same object.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlResultMapChangeImpl implements TqlResultChange
{
    /**
     * The wrapped map; all methods read it through getMap, so a subclass can substitute another
     * source by overriding that method.
     */
    protected TqlResultMap _map;

    TqlResultMapChangeImpl(TqlResultMap map)
    {
        setMap(map);
    }

    protected TqlResultMap getMap()
    {
        return _map;
    }

    protected void setMap(TqlResultMap map)
    {
        _map = map;
    }

    public int size()
    {
        return getMap().size();
    }

    public CmdbObjects getObjects(PatternElementNumber nodeNumber)
    {
        return getMap().getObjects(nodeNumber);
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber)
    {
        return getMap().getLinks(linkNumber);
    }

    /**
     * Only the element number is used here: the layout, manager and pattern arguments have no
     * effect, and an element without an entry yields whatever the map returns for it.
     */
    public CmdbObjects getObjects(ElementLayout layout, SubsystemManager manager, Pattern pattern, PatternElement element)
    {
        CmdbObjects result = getObjects(element.getElementNumber());
        return result;
    }

    public CmdbLinks getLinks(ElementLayout layout, SubsystemManager manager, Pattern pattern, PatternElement element)
    {
        CmdbLinks result = getLinks(element.getElementNumber());
        return result;
    }

    public ReadOnlyIterator getObjectResultEntryIterator()
    {
        return getMap().getObjectResultEntryIterator();
    }

    public ReadOnlyIterator getLinkResultEntryIterator()
    {
        return getMap().getLinkResultEntryIterator();
    }
}
