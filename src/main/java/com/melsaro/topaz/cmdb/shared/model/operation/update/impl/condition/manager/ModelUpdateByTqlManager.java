/*
 * Finds the objects and links matched by chosen elements of a TQL pattern and rebuilds them with a
 * property set for restore. A constructor fixes the pattern, one or more element numbers and,
 * optionally, the shared properties. findInputData compiles the pattern, runs an ad hoc
 * calculation through the subsystem manager, then collects the matched objects or links for each
 * element number from the result. Every item restored here gets the same property set, which is
 * null when none was given. The result getters return null until findInputData completes.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.manager;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

public class ModelUpdateByTqlManager
{
    private PatternElementNumbers _elementsNumbers;
    private Pattern _pattern;
    private CmdbObjects _resultObjects;
    private CmdbLinks _resultLinks;
    private CmdbProperties _propertiesForRestore;

    /**
     * A single element number is wrapped into a new collection of one, so all later code handles
     * only the plural form.
     */
    public ModelUpdateByTqlManager(Pattern pattern, PatternElementNumber elementNumber)
    {
        PatternElementNumbers elementsNumbers = PatternElementNumberFactory.createElementNumbers();
        elementsNumbers.addElementId(elementNumber);
        setElementsNumbers(elementsNumbers);
        setPattern(pattern);
    }

    public ModelUpdateByTqlManager(Pattern pattern, PatternElementNumber elementNumber, CmdbProperties propertiesForRestore)
    {
        PatternElementNumbers elementsNumbers = PatternElementNumberFactory.createElementNumbers();
        elementsNumbers.addElementId(elementNumber);
        setElementsNumbers(elementsNumbers);
        setPattern(pattern);
        setPropertiesForRestore(propertiesForRestore);
    }

    /**
     * Element numbers are validated before the pattern, so when both are invalid the exception
     * reports the element numbers.
     */
    public ModelUpdateByTqlManager(Pattern pattern, PatternElementNumbers elementsNumbers)
    {
        setElementsNumbers(elementsNumbers);
        setPattern(pattern);
    }

    public ModelUpdateByTqlManager(Pattern pattern, PatternElementNumbers elementsNumbers, CmdbProperties propertiesForRestore)
    {
        setElementsNumbers(elementsNumbers);
        setPattern(pattern);
        setPropertiesForRestore(propertiesForRestore);
    }

    public void findInputData(SubsystemManager manager)
    {
        DataFactory dataFactory = DataFactoryCreator.create(manager.getSynchronizedClassModel());

        // The pattern is compiled and calculated again on every call; nothing is kept between
        // calls.
        PatternCompiler pc = PatternCompilerFactory.createPatternCompiler(_pattern, true);
        TqlCommandProcessAdHocCalculate adHocCalc = new TqlCommandProcessAdHocCalculate(pc);
        manager.executeOperation(adHocCalc);
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        CmdbLinks links = CmdbLinkFactory.createLinks();
        TqlResult tqlResult = adHocCalc.getTqlResult();
        // Matches from all element numbers accumulate into the same two collections, in the order
        // the element numbers are iterated.
        Iterator it1 = getElementsNumbers().getElementIdsIterator();
        PatternElementNumber curElementNumber;
        //for each element number check if it object or link and use the relevant method to collect it
        while (it1.hasNext())
        {
            curElementNumber = (PatternElementNumber) it1.next();
            // isObj is true when the element is not a node of the pattern graph. The branch below
            // tests !isObj, so node elements are read as objects and all other elements as links.
            boolean isObj = !_pattern.getPatternGraph().isNode(curElementNumber);
            if (!isObj)
            {
                ModelObjects mobs = tqlResult.getObjects(curElementNumber);
                ReadOnlyIterator it2 = mobs.getObjectsIterator();
                while (it2.hasNext())
                {
                    ModelObject o = (ModelObject) it2.next();
                    // Only the ID and type come from the model object; the properties are the
                    // shared restore set, not values from the query result.
                    CmdbObject ob = dataFactory.restoreObject(o.toCmdbObjectID(), o.getType(), getPropertiesForRestore());
                    objects.add(ob);
                }
            }
            else
            {
                ModelLinks modelLs = tqlResult.getLinks(curElementNumber);
                ReadOnlyIterator it2 = modelLs.getLinksIterator();
                while (it2.hasNext())
                {
                    ModelLink ml = (ModelLink) it2.next();
                    // A link is rebuilt from its ID, its type and the object IDs of its two ends,
                    // again with the shared properties.
                    CmdbLink l =
                        dataFactory.restoreLink(ml.getID(), ml.getType(), ml.getEnd1().toCmdbObjectID(), ml.getEnd2().toCmdbObjectID(),
                            getPropertiesForRestore());
                    links.add(l);
                }
            }
        }
        // Both results are replaced together, and only after every element number has been
        // processed.
        setResultObjects(objects);
        setResultLinks(links);
    }

    private PatternElementNumbers getElementsNumbers()
    {
        return _elementsNumbers;
    }

    /**
     * Rejects null or empty collections, so findInputData always has at least one element to read
     * from the result.
     */
    private void setElementsNumbers(PatternElementNumbers numbers)
    {
        if (numbers == null || numbers.size() == 0)
        {
            throw new IllegalArgumentException("elements numbers is null or empty");
        }
        this._elementsNumbers = numbers;
    }

    private Pattern getPattern()
    {
        return _pattern;
    }

    /**
     * A null pattern is refused here, so findInputData can compile _pattern without checking it.
     */
    private void setPattern(Pattern pattern)
    {
        if (pattern == null)
        {
            throw new IllegalArgumentException("pattern is null");
        }
        _pattern = pattern;
    }

    public CmdbLinks getResultLinks()
    {
        return _resultLinks;
    }

    private void setResultLinks(CmdbLinks resultLinks)
    {
        if (resultLinks == null)
        {
            throw new IllegalArgumentException("result links is null");
        }
        _resultLinks = resultLinks;
    }

    public CmdbObjects getResultObjects()
    {
        return _resultObjects;
    }

    private void setResultObjects(CmdbObjects resultObjects)
    {
        if (resultObjects == null)
        {
            throw new IllegalArgumentException("result objects is null");
        }
        _resultObjects = resultObjects;
    }

    /**
     * May be null when a constructor without properties was used; that null is passed straight to
     * every restore call.
     */
    private CmdbProperties getPropertiesForRestore()
    {
        return _propertiesForRestore;
    }

    private void setPropertiesForRestore(CmdbProperties propertiesForRestore)
    {
        this._propertiesForRestore = propertiesForRestore;
    }
}
