/*
 * Presents a server-side TqlResult through the TqlResultChange interface by converting model
 * objects and links to their Cmdb forms on each read. The plain getters look up one element number
 * and convert it. The layout variants instead pick an ElementLayoutHandler for the given layout
 * and let it shape the element's data, with access to the whole wrapped result. Every read goes
 * through getMap, and equality and hashing delegate to the wrapped result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl.ElementLayoutHandlerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlResultChangeImpl implements TqlResultChange
{
    /**
     * The wrapped result; it is only reached through getMap and setMap, so a subclass that
     * overrides them changes where every method reads from.
     */
    protected TqlResult _map;

    protected TqlResultChangeImpl(TqlResult map)
    {
        setMap(map);
    }

    protected TqlResult getMap()
    {
        return _map;
    }

    protected void setMap(TqlResult map)
    {
        _map = map;
    }

    public int size()
    {
        return getMap().size();
    }

    /**
     * A number with no entry yields null rather than an empty collection; otherwise the model
     * objects are converted with toCmdbObjects on every call.
     */
    public CmdbObjects getObjects(PatternElementNumber nodeNumber)
    {
        ModelObjects objects = getMap().getObjects(nodeNumber);
        if (objects == null)
        {
            return null;
        }
        return objects.toCmdbObjects();
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber)
    {
        ModelLinks objects = getMap().getLinks(linkNumber);
        if (objects == null)
        {
            return null;
        }
        return objects.toCmdbLinks();
    }

    /**
     * The handler receives the element's model objects, which are null when the element has no
     * entry, together with the full wrapped result, the pattern and the manager. The conversion to
     * CmdbObjects is therefore up to the handler rather than done here.
     */
    public CmdbObjects getObjects(ElementLayout layout, SubsystemManager manager, Pattern pattern, PatternElement element)
    {
        ElementLayoutHandler handler = ElementLayoutHandlerFactory.getHandler(layout);
        ModelObjects modelObjects = getMap().getObjects(element.getElementNumber());
        CmdbObjects result = handler.getLayout(modelObjects, getMap(), pattern, layout, element.getElementNumber(),
                                               manager, true);
        return result;
    }

    public CmdbLinks getLinks(ElementLayout layout, SubsystemManager manager, Pattern pattern, PatternElement element)
    {
        ElementLayoutHandler handler = ElementLayoutHandlerFactory.getHandler(layout);
        ModelLinks modelLinks = getMap().getLinks(element.getElementNumber());
        CmdbLinks result = handler.getLayout(modelLinks, getMap(),
                                             pattern, layout, element.getElementNumber(),
                                             manager, true);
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


    /**
     * The hash is taken from the wrapped result, so it stays consistent with equals, which also
     * compares only the wrapped results.
     */
    public int hashCode()
    {
        return getMap().hashCode();
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The instanceof test lets a subclass instance equal a plain instance when both wrap equal
        // results.
        if (!(obj instanceof TqlResultChangeImpl))
            return false;
        TqlResultChangeImpl other = (TqlResultChangeImpl) obj;

        return getMap().equals(other.getMap());
    }


}
