/*
 * Base for mementos that map CmdbBeanData beans into CMDB graphs of objects and links, and read
 * them back. A subclass supplies toCmdbGraph(beanData, index), fromCmdbGraph and a
 * MementoRepository. The helpers here handle nested beans: they look up the memento registered for
 * each bean and join its subgraph to a parent object with "contains" links. Going to a graph, a
 * bean's repository key is its simple class name ending in Impl; coming back, the key is the
 * object's type. List children are put back in the order of their "index" property. Objects and
 * links are built through a DataFactory, which by default gives each new object and link a fresh
 * ID.
 */
package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class AbstractCmdbMemento {

    private static Log _logger = LogFactory.getEasyLog(AbstractCmdbMemento.class);

    /**
     * Name of the property that getSortedObjects and its comparator read to order list children; a
     * child without it, or with a negative value, is dropped when reading back.
     */
    public static final String INDEX = "index";
    private static final String DOT_DELIMITER = ".";
    private static final String IMPL = "Impl";  // can be different package, assuming same class name

    /**
     * Factory behind every create call; it is set only through setDataFactory, which rejects null,
     * so it is non-null once construction ends.
     */
    DataFactory _dataFactory;

	/**
	 * Installs a MementoDataFactory when getDataFactory() reports none. In this class the field is
	 * still null at this point, so the default is installed unless a subclass overrides
	 * getDataFactory to return a factory.
	 */
	public AbstractCmdbMemento() {
        if (getDataFactory() == null) {
            DataFactory dataFactory = new MementoDataFactory();
            setDataFactory(dataFactory);
        }
    }

    /**
     * Uses the given factory; a null factory makes setDataFactory throw IllegalArgumentException.
     */
    public AbstractCmdbMemento(DataFactory dataFactory) {
        setDataFactory(dataFactory);
    }

    /**
     * Maps one bean to a graph whose root stands for it; index is the bean's position within a
     * parent list, and the callers here pass 0 when a bean is mapped on its own.
     */
    public abstract CmdbGraph toCmdbGraph(CmdbBeanData beanData, int index);

    /**
     * Rebuilds a bean from the object the iterator is positioned on, reaching nested children
     * through that iterator.
     */
    public abstract CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator);

    /**
     * Source of the mementos that getCmdbMemento looks up.
     */
    protected abstract MementoRepository getMementoRepository();

    protected CmdbObject createObject(String type, CmdbProperties cmdbProperties) {
        DataFactory dataFactory = getDataFactory();
        CmdbObject cmdbObject = dataFactory.createObject(type, cmdbProperties);
        return cmdbObject;
    }

    protected CmdbObject createObject(String type) {
        DataFactory dataFactory = getDataFactory();
        CmdbObject cmdbObject = dataFactory.createObject(type);
        return cmdbObject;
    }

    /**
     * Note the argument order: the two IDs come first here, while the factory takes the link type
     * first.
     */
    protected CmdbLink createLink(CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2, String type, CmdbProperties cmdbProperties) {
        DataFactory dataFactory = getDataFactory();
        CmdbLink cmdbLink = dataFactory.createLink(type, cmdbObjectID1, cmdbObjectID2, cmdbProperties);
        return cmdbLink;
    }

    protected CmdbLink createLink(CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2, String type) {
        DataFactory dataFactory = getDataFactory();
        CmdbLink cmdbLink = dataFactory.createLink(type, cmdbObjectID1, cmdbObjectID2);
        return cmdbLink;
    }

    /**
     * Receives fully-qualified class name and checks if it has the right postfix.
     * @param className fully-qualified class name
     * @return if class name does not have postfix IMPL, it will be added.
     */
    public static String getClassName(String className) {
        // Keeps only the part after the last dot, so "com.a.PersonBean" becomes "PersonBean" and
        // then "PersonBeanImpl", while "com.a.PersonImpl" stays "PersonImpl". With no dot,
        // lastIndexOf gives -1 and substring(0) keeps the whole name. A null name throws
        // NullPointerException.
        int dotPos = className.lastIndexOf(DOT_DELIMITER);
        className = className.substring(dotPos + 1);

        if (!className.endsWith(IMPL)) {
            className = className + IMPL;
        }

        return className;
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData beanData) {
        // A bean mapped on its own gets position 0.
        CmdbGraph cmdbGraph = toCmdbGraph(beanData, 0);
        return cmdbGraph;
    }

    /**
     * Note: This is a convenience method that uses impl details of the cmdb graph, a little too messy..
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData beanData, CmdbObject rootObject) {
        CmdbGraph cmdbGraph = toCmdbGraph(beanData);
        // The cast requires the subclass's toCmdbGraph to return a ModifiableCMDBGraph; any other
        // graph throws ClassCastException here.
        ModifiableCMDBGraph modifiableCMDBGraph = (ModifiableCMDBGraph)cmdbGraph;
        // The bean graph's root ID is read before rootObject is added, and the new "contains" link
        // runs from rootObject to that root, which puts rootObject above the bean's graph.
        CmdbObjectID cmdbObjectID = modifiableCMDBGraph.getRoot().getID();
        modifiableCMDBGraph.addObject(rootObject);
        // The factory is called directly here, so the link type is the first argument.
        CmdbLink cmdbLink = getDataFactory().createLink("contains", rootObject.getID(), cmdbObjectID);
        modifiableCMDBGraph.addLink(cmdbLink);
        return modifiableCMDBGraph;
    }

    /**
     * Receives class name and tries to locate the appropriate memento from the repository
     * @param className class name
     * @return match memento.
     */
    protected AbstractCmdbMemento getCmdbMemento(String className) {
        // The repository entry is cast to AbstractCmdbMemento, and a missing entry becomes an
        // IllegalArgumentException naming the key instead of a null result.
        AbstractCmdbMemento cmdbMemento = (AbstractCmdbMemento)getMementoRepository().get(className);
        if (cmdbMemento == null) {
            throw new IllegalArgumentException("Missing memento entry for class " + className);
        }

        return cmdbMemento;
    }

    /**
     * Input parameters are a root object and an iterator of CmdbBeanData objects.
     * It will iterate through the objects, and for each object get its memento from the mementoRepository.
     * It will then map it to CmdbGraph and then it will connect the newly created graph to the received root object.
     * @param cmdbObjectRoot root object respresenting the bean that has the getter method that returns a list.
     * @param childIter iterator that contains beans to be mapped as a group.
     * @return the result of the mapping, which will be a group of graphs connected to the received root object.
     */
    protected ModifiableCMDBGraph toCmdbGraphList(CmdbObject cmdbObjectRoot, ReadOnlyIterator childIter) {
        ModifiableCMDBGraph modifiableCMDBGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        modifiableCMDBGraph.addObject(cmdbObjectRoot);

        // Each child gets its position in the iterator, 0, 1, 2 and so on, passed to its memento's
        // toCmdbGraph. Three beans give three subgraphs with positions 0 to 2 and three "contains"
        // links from cmdbObjectRoot to their roots.
        int index = 0;
        while (childIter.hasNext()) {
            CmdbBeanData cmdbBeanData = (CmdbBeanData)childIter.next();
            // Each child is dispatched by its own runtime class, so a list may mix bean types as
            // long as each has a repository entry; a missing entry throws and ends the call with
            // no graph.
            String className = getClassName(cmdbBeanData.getClass().getName());
            AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
            CmdbGraph cmdbSubGraph = cmdbMemento.toCmdbGraph(cmdbBeanData, index++);
            modifiableCMDBGraph.addGraph(cmdbSubGraph);
            // Only the subgraph's main root is linked here, unlike the single-bean overload, which
            // links every root.
            CmdbObject cmdbObjectChild = cmdbSubGraph.getRoot();
            CmdbLink cmdbLink = createLink(cmdbObjectRoot.getID(), cmdbObjectChild.getID(), "contains");
            modifiableCMDBGraph.addLink(cmdbLink);
        }

        return modifiableCMDBGraph;
    }

    /**
     * Input parameters are the object that represent the bean that contains this memento, and a CmdbBeanData object.
     * The method will get its memento from the mementoRepository.
     * It will then map it to CmdbGraph and then connect the roots of the newly created graph to the received root object.
     * @param cmdbObjectRoot root object respresenting the bean.
     * @param cmdbBeanData bean to be mapped.
     * @return the result of the mapping, which will be a group of graphs connected to the received root object.
     */
    protected ModifiableCMDBGraph toCmdbGraphList(CmdbObject cmdbObjectRoot, CmdbBeanData cmdbBeanData) {
        ModifiableCMDBGraph modifiableCMDBGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        modifiableCMDBGraph.addObject(cmdbObjectRoot);
        String className = getClassName(cmdbBeanData.getClass().getName());
        AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
        // A single bean is always mapped with position 0.
        CmdbGraph cmdbSubGraph = cmdbMemento.toCmdbGraph(cmdbBeanData, 0);
        modifiableCMDBGraph.addGraph(cmdbSubGraph);
        // Every root of the subgraph, not only getRoot(), gets its own "contains" link from
        // cmdbObjectRoot.
        ReadOnlyIterator iterRoots = cmdbSubGraph.getRootsIterator();
        while (iterRoots.hasNext()) {
            CmdbObject cmdbObjectChild = (CmdbObject)iterRoots.next();
            CmdbLink cmdbLink = createLink(cmdbObjectRoot.getID(), cmdbObjectChild.getID(), "contains");
            modifiableCMDBGraph.addLink(cmdbLink);
        }

        return modifiableCMDBGraph;
    }

    public CmdbBeanData fromCmdbGraphSingleObject(CmdbGraphIterator cmdbGraphIterator) {
        CmdbObject cmdbObjectChild = cmdbGraphIterator.getCurrentObject();
        // The object's type is used as the repository key exactly as it stands; it is not passed
        // through getClassName the way bean class names are on the way to a graph.
        String className = cmdbObjectChild.getType();

        AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
        CmdbBeanData cmdbBeanData = cmdbMemento.fromCmdbGraph(cmdbGraphIterator);
        return cmdbBeanData;
    }

    protected CmdbBeanData fromCmdbGraphList(CmdbGraphIterator cmdbGraphIterator, MementoList mementoList) {
        // Children come back ordered by their index property, with invalid ones already dropped.
        ArrayList list = getSortedObjects(cmdbGraphIterator);

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            CmdbGraphIterator childIterator = (CmdbGraphIterator)iterator.next();

            CmdbObject cmdbObject = childIterator.getCurrentObject();

            String className = cmdbObject.getType();
            // A missing memento throws outside the try below and ends the whole call. A failure
            // inside one child's fromCmdbGraph is only logged, and that child is left out of the
            // list.
            AbstractCmdbMemento cmdbMemento = getCmdbMemento(className);
            try {
                CmdbBeanData cmdbBeanData = cmdbMemento.fromCmdbGraph(childIterator);
            mementoList.add(cmdbBeanData);
            } catch (Exception ex) {
                _logger.error("Failed to do fromCmdbGraphList",ex);
            }
        }

        // The filled list is the result; returning it as CmdbBeanData compiles only because
        // MementoList is a subtype of CmdbBeanData.
        return mementoList;
    }

    /**
     * Will return sorted arraylist that contain CmdbGraphIterator .
     * The CmdbGraphIterator obj are sorted accoring to 'index' attribute.
     * @param cmdbGraphIterator
     */
    protected ArrayList getSortedObjects(CmdbGraphIterator cmdbGraphIterator) {
        ArrayList list = new ArrayList();
        // Walks the direct children of the current object, each through its own child iterator.
        while (cmdbGraphIterator.hasNextChild()) {
            // validate object before inserting to list
            boolean toBeInserted = true;

            CmdbGraphIterator cmdbGraphIter = cmdbGraphIterator.nextChildIterator();
            CmdbProperty property = cmdbGraphIter.getCurrentObject().getProperty(INDEX);
            if ((property == null) || (property.isValueEmpty())) {
                _logger.error("CMDB_ID: " + cmdbGraphIter.getCurrentObject().getID() + ", Type: " +
                         cmdbGraphIter.getCurrentObject().getType() + "\t" + INDEX +
                         " attribute is missing" +
                         ", object is ignored, possible unexpected behaviour");
                toBeInserted = false;
            } else {
                // The value is cast to Integer, so an index stored as another type throws
                // ClassCastException here.
                if (((Integer)property.getValue()).intValue() < 0) {

                    _logger.error("CMDB_ID: " + cmdbGraphIter.getCurrentObject().getID()
                            + ", Type: " + cmdbGraphIter.getCurrentObject().getType() +
                            "\t" + INDEX
                            + " index can't be negative" +
                            ", object is ignored, possible unexpected behaviour");
                    toBeInserted = false;
                }
            }
            if (toBeInserted) {
                list.add(cmdbGraphIter);
            }
        }
        // Collections.sort is stable, so children with equal indexes keep the order they were read
        // in; indexes 2, 0, 1 come out as 0, 1, 2.
        Collections.sort(list, getComparator());
        return list;
    }

    private Comparator getComparator() {
        Comparator comparator = new Comparator() {

            public int compare(Object object, Object object1) {
                CmdbObject  cmdbObject = ((CmdbGraphIterator)object).getCurrentObject();
                CmdbObject  cmdbObject1 = ((CmdbGraphIterator)object1).getCurrentObject();

                // Only children with a non-negative Integer index reach this comparator, so value
                // - value1 cannot overflow and needs no null check.
                int value = ((Integer)cmdbObject.getProperty("index").getValue()).intValue();
                int value1 = ((Integer)cmdbObject1.getProperty("index").getValue()).intValue();
                return value - value1;
            }
        };
        return comparator;
    }

    /**
     * Sets the dataFactory to use.
     * @param dataFactory - the dataFactory to use.
     * @throws IllegalArgumentException if the dataFactory is null.
     */
    private void setDataFactory(DataFactory dataFactory) {
        // Rejecting null here is what lets getDataFactory promise a non-null factory.
        if (dataFactory == null) {
            throw new IllegalArgumentException("dataFactory can't be Null");
        }

        this._dataFactory = dataFactory;
    }

    /**
     * Get the DataFactory to us.
     * @return the DataFactory to use (never null).
     */
    protected DataFactory getDataFactory() {
        return _dataFactory;
    }

    //--Memento Data Factory, Inner class that is used when user do not implicitly pass dataFactory
    private static class MementoDataFactory implements DataFactory {

        /**
         * Creates a CmdbObject with a new ID.
         * @param cmdbClassTypeName the Cmdb Class Type Name of the CmdbObject to create.
         * @param cmdbProperties    the CmdbProperties to set on the CmdbObject.
         * @return the new CmdbObject.
         * @see CmdbObject
         * @see CmdbObjectFactory
         */
        public CmdbObject createObject(String cmdbClassTypeName, CmdbProperties cmdbProperties) throws ClassModelValidationException {
            // Every object gets a freshly generated CmdbObjectID, so two calls with the same type
            // and properties give two distinct objects.
            CmdbObject cmdbObject = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), cmdbClassTypeName, cmdbProperties);
            return cmdbObject;
        }

        /**
         * Creates a CmdbObject with a new ID.
         * @param cmdbClassTypeName the Cmdb Class Type Name of the CmdbObject to create.
         * @return the new CmdbObject.
         * @see CmdbObject
         * @see CmdbObjectFactory
         */
        public CmdbObject createObject(String cmdbClassTypeName) throws ClassModelValidationException {
            CmdbObject cmdbObject = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), cmdbClassTypeName);
            return cmdbObject;
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbObjectID createObjectID(String cmdbClassTypeName, CmdbProperties cmdbProperties) throws ClassModelValidationException {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbObject restoreObject(CmdbObjectID cmdbObjectID, String cmdbClassTypeName, CmdbProperties cmdbProperties) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbObject restoreObject(CmdbObjectID cmdbObjectID, String cmdbClassTypeName) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbType createCmdbType(String type) {
            throw new UnsupportedOperationException();
        }

        /**
         * Creates a CmdbLink between two CMDB entities
         * @param cmdbClassTypeName the Cmdb Class Type Name of the CmdbLink to create.
         * @param cmdbObjectID1       the CmdbObjectID of the first Object in Link.
         * @param cmdbObjectID2       the CmdbObjectID of the second Object in a Link.
         * @param cmdbProperties    the CmdbProperties to add to the CmdbLink to create.
         * @return the new CmdbLink.
         * @see CmdbLink
         * @see CmdbLinkFactory
         */
        public CmdbLink createLink(String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2, CmdbProperties cmdbProperties) throws ClassModelValidationException {
            // Each link gets a freshly generated CmdbLinkID, and the type argument moves from
            // first to fourth place when it is handed to CmdbLinkFactory.
            CmdbLink cmdbLink = CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID(), cmdbObjectID1, cmdbObjectID2, cmdbClassTypeName, cmdbProperties);
            return cmdbLink;
        }

        /**
         * Creates a CmdbLink between two CMDB entities
         * @param cmdbClassTypeName the Cmdb Class Type Name of the CmdbLink to create.
         * @param cmdbObjectID1       the CmdbObjectID of the first Object in Link.
         * @param cmdbObjectID2       the CmdbObjectID of the second Object in a Link.
         * @return the new CmdbLink.
         * @see CmdbLink
         * @see CmdbLinkFactory
         */
        public CmdbLink createLink(String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2) throws ClassModelValidationException {
            CmdbLink cmdbLink = CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID(), cmdbObjectID1, cmdbObjectID2, cmdbClassTypeName);
            return cmdbLink;
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbLink restoreLink(CmdbLinkID cmdbLinkID, String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbLink restoreLink(CmdbLinkID cmdbLinkID, String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2, CmdbProperties cmdbProperties) {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbLinkID createLinkID(String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2) throws ClassModelValidationException {
            throw new UnsupportedOperationException();
        }

        /**
         * Not supported by this factory.
         * @throws UnsupportedOperationException always.
         */
        public CmdbLinkID createLinkID(String cmdbClassTypeName, CmdbObjectID cmdbObjectID1, CmdbObjectID cmdbObjectID2, CmdbProperties cmdbProperties) throws ClassModelValidationException {
            throw new UnsupportedOperationException();
        }
    }


}
