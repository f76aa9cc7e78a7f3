/*
 * Base for layout handlers: the public getLayout methods are final and delegate to abstract
 * doGetLayout methods that subclasses supply, with protected helpers to support them. Links whose
 * pattern link carries a function bypass doGetLayout and are converted directly. addStubObjects
 * and addStubLinks top up a layout result with stub elements whose layout properties hold the
 * empty property value, built from the synchronized class model through a DataFactory cached on
 * the instance. The divide methods group elements by class name, and addObjects and addLinks
 * append one result into another.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractElementLayoutHandler implements ElementLayoutHandler
{
	/**
	 * Created lazily when the first stub is built and reused afterwards; see getDataFactory.
	 */
	private DataFactory _dataFactory;
	private static Log _logger = LogFactory.getEasyLog(AbstractElementLayoutHandler.class);

	/**
	 * Plain delegation; unlike the link variant, objects get no shortcut.
	 */
	public final CmdbObjects getLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber nodeNumber, SubsystemManager manager, boolean shouldReturnStubs)
	{
		CmdbObjects cmdbObjects = doGetLayout(modelObjects, tqlResult, pattern, elementLayout, nodeNumber, manager, shouldReturnStubs);
		return cmdbObjects;
	}

	/**
	 * The subclass's link doGetLayout is reached only when the function-link shortcut below does
	 * not apply.
	 */
	public final CmdbLinks getLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber linkNumber, SubsystemManager manager, boolean shouldReturnStubs)
	{
		CmdbLinks cmdbLinks;

		// instead of performing SQL to retrieve link properties,
		// it's ok just to return existing link property values for function wrapper links.
		if (pattern != null)
		{
			PatternGraph patternGraph = pattern.getPatternGraph();
			if (patternGraph.isLink(linkNumber))
			{
				PatternLink patternLink = patternGraph.getLink(linkNumber);
				if (patternLink.hasFunction())
				{
					// Function links return their existing model values converted to CMDB links,
					// and this path adds no stubs.
					cmdbLinks = modelLinks.toCmdbLinks();
					return cmdbLinks;
				}
			}
		}

		cmdbLinks = doGetLayout(modelLinks, tqlResult, pattern, elementLayout, linkNumber, manager, shouldReturnStubs);
		return cmdbLinks;
	}

	protected abstract CmdbObjects doGetLayout(ModelObjects modelObjects, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber nodeNumber, SubsystemManager manager, boolean shouldReturnStubs);

	protected abstract CmdbLinks doGetLayout(ModelLinks modelLinks, TqlResult tqlResult, Pattern pattern, ElementLayout elementLayout, PatternElementNumber linkNumber, SubsystemManager manager, boolean shouldReturnStubs);

	/**
	 * Returns null only when there is no layout result and no model objects; otherwise it returns
	 * layoutCmdbObjects itself with stubs added to it, or a new collection when that was null.
	 */
	protected CmdbObjects addStubObjects(CmdbObjects layoutCmdbObjects, ModelObjects modelObjects, ElementLayout elementLayout, SubsystemManager manager)
	{
		if (layoutCmdbObjects == null && modelObjects.size() == 0)
		{
			return null;
		}

		CmdbObjects resultObjects = layoutCmdbObjects;
		if (layoutCmdbObjects == null)
		{
			resultObjects = CmdbObjectFactory.createObjects();
		}
		// Check if all objects retrieved, if not, then we have to add the objects to the result and create the stubes
		// it`s optimization that prevents all objects from being iterated.
		if (resultObjects.size() == modelObjects.size())
		{
			return resultObjects;
		}
		// Create the stubs for the missing objects
		ReadOnlyIterator iter = modelObjects.getObjectsIterator();
		while (iter.hasNext())
		{
			ModelObject modelObject = (ModelObject) iter.next();
			// Membership is checked by ID, so elements already present keep their layout values
			// and are not replaced by stubs.
			if (!resultObjects.contains(modelObject.getID()))
			{
				CmdbObject stubObject = createStubObject(modelObject, elementLayout, manager);
				resultObjects.add(stubObject);
			}
		}
		return resultObjects;
	}

	/**
	 * Mirrors addStubObjects for links, with the same null, size-shortcut and by-ID rules.
	 */
	protected CmdbLinks addStubLinks(CmdbLinks layoutCmdbLinks, ModelLinks modelLinks, ElementLayout elementLayout, SubsystemManager manager)
	{
		if (layoutCmdbLinks == null && modelLinks.size() == 0)
		{
			return null;
		}

		CmdbLinks resultLinks = layoutCmdbLinks;
		if (layoutCmdbLinks == null)
		{
			// A new empty links collection lets stubs be added even when no layout result was
			// given.
			resultLinks = CmdbLinkFactory.createLinks();
		}

		// Check if all links retrieved, if not, then we have to add the objects to the result and create the stubes
		// it`s optimization that prevents all objects from being iterated.
		if (resultLinks.size() == modelLinks.size())
		{
			return resultLinks;
		}
		// Create the stubs for the missing objects
		ReadOnlyIterator iter = modelLinks.getLinksIterator();
		while (iter.hasNext())
		{
			ModelLink modelLink = (ModelLink) iter.next();
			if (!resultLinks.contains(modelLink.getID()))
			{
				CmdbLink stubObject = createStubLink(modelLink, elementLayout, manager);
				resultLinks.add(stubObject);
			}
		}
		return resultLinks;
	}

	private CmdbObject createStubObject(ModelObject modelObject, ElementLayout elementLayout, SubsystemManager manager)
	{
		// The class model is fetched from the manager at call time rather than held, so stub
		// properties follow the current class model.
		CmdbClassModel classModel = manager.getSynchronizedClassModel();
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		PropertyCreator propertyCreator = PropertyCreatorFactory.create();
		// Only the attributes named in the type's simple layout become properties, and each gets
		// the empty property value typed by the attribute's resolved type.
		ElementSimpleLayout simpleLayout = elementLayout.getTypeLayout(modelObject.getType(), classModel);
		ReadOnlyIterator iter = simpleLayout.getKeysIterator();
		while (iter.hasNext())
		{
			// Keys are cast to String, so the simple layout's keys must be property names.
			String propertyName = (String) iter.next();
			CmdbAttribute attribute = ((CmdbClassModelQuery) classModel).getClass(modelObject.getType()).getAttributeByName(propertyName);
			// A layout key missing from the class is logged at warn level and skipped, so the stub
			// simply lacks that property.
			if (attribute == null)
			{
				if (_logger.isWarnEnabled())
				{
					_logger.warn("The attribute:" + propertyName + " was not found in class model for the class:" + modelObject.getType());
				}
				continue;
			}
			CmdbType cmdbType = attribute.getResolvedType();
			CmdbProperty property = propertyCreator.createProperty(cmdbType, propertyName, CmdbConstants.Property.EmptyValue);
			properties.add(property);
		}

		// The stub keeps the model object's id and type so it takes that object's place in the
		// result.
		CmdbObject stubObject = getDataFactory(manager.getSynchronizedClassModel()).restoreObject(modelObject.toCmdbObjectID(), modelObject.getType(), properties);
		return stubObject;
	}

	private CmdbLink createStubLink(ModelLink modelLink, ElementLayout elementLayout, SubsystemManager manager)
	{

		if (manager == null)
		{
			_logger.error("Manager is null. Layout=" + elementLayout);
		}
		if (modelLink == null)
		{
			_logger.error("ModelLink is null. Layout=" + elementLayout);
		}
		CmdbClassModel classModel = manager.getSynchronizedClassModel();
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		PropertyCreator propertyCreator = PropertyCreatorFactory.create();
		// Same property-building loop as createStubObject, driven by the link's type.
		ElementSimpleLayout simpleLayout = elementLayout.getTypeLayout(modelLink.getType(), classModel);
		ReadOnlyIterator iter = simpleLayout.getKeysIterator();
		while (iter.hasNext())
		{
			String propertyName = (String) iter.next();
			CmdbAttribute attribute = ((CmdbClassModelQuery) classModel).getClass(modelLink.getType()).getAttributeByName(propertyName);
			if (attribute == null)
			{
				if (_logger.isWarnEnabled())
				{
					_logger.warn("The attribute:" + propertyName + " was not found in class model for the class:" + modelLink.getType());
				}
				continue;
			}
			CmdbType cmdbType = attribute.getResolvedType();
			CmdbProperty property = propertyCreator.createProperty(cmdbType, propertyName, CmdbConstants.Property.EmptyValue);
			properties.add(property);
		}

		// Besides id, type and properties, the link stub carries both end object ids converted
		// from the model link's ends.
		CmdbLink stubLink = getDataFactory(manager.getSynchronizedClassModel()).restoreLink(modelLink.getID(), modelLink.getType(), modelLink.getEnd1().toCmdbObjectID(), modelLink.getEnd2().toCmdbObjectID(), properties);
		return stubLink;
	}

	/**
	 * Example: objects of types host, host and ip give a map with two keys, host holding two
	 * objects and ip one; an empty input gives an empty map.
	 */
	protected Map divideObjectsByClassName(ModelObjects modelObjects)
	{
		Map objectsTypesMap = new HashMap();
		ReadOnlyIterator iter = modelObjects.getObjectsIterator();
		while (iter.hasNext())
		{
			ModelObject object = (ModelObject) iter.next();
			// The overload is chosen by the static argument type, so objects go into ModelObjects
			// groups and links into ModelLinks groups.
			addToTypesMap(objectsTypesMap, object, object.getType());
		}
		return objectsTypesMap;
	}

	protected Map divideLinksByClassName(ModelLinks modelLinks)
	{
		Map linksTypesMap = new HashMap();
		ReadOnlyIterator iter = modelLinks.getLinksIterator();
		while (iter.hasNext())
		{
			ModelLink link = (ModelLink) iter.next();
			addToTypesMap(linksTypesMap, link, link.getType());
		}
		return linksTypesMap;
	}

	private void addToTypesMap(Map objectsTypesMap, ModelObject object, String className)
	{
		ModelObjects typeObjects = null;
		// The first element of a class creates and registers its group; later elements of the same
		// class are appended to that group.
		if (objectsTypesMap.containsKey(className))
		{
			typeObjects = (ModelObjects) objectsTypesMap.get(className);
		}
		else
		{
			typeObjects = ModelObjectFactory.create();
			objectsTypesMap.put(className, typeObjects);
		}
		typeObjects.add(object);
	}

	private void addToTypesMap(Map linksTypesMap, ModelLink link, String className)
	{
		ModelLinks typeLinks = null;
		if (linksTypesMap.containsKey(className))
		{
			typeLinks = (ModelLinks) linksTypesMap.get(className);
		}
		else
		{
			typeLinks = ModelLinkFactory.createLinks();
			linksTypesMap.put(className, typeLinks);
		}
		typeLinks.add(link);
	}

	/**
	 * Appends every link of newLinks to links in iteration order, modifying links in place.
	 */
	protected void addLinks(CmdbLinks links, CmdbLinks newLinks)
	{
		ReadOnlyIterator iter = newLinks.getLinksIterator();
		while (iter.hasNext())
		{
			CmdbLink link = (CmdbLink) iter.next();
			links.add(link);
		}
	}

	/**
	 * Same as addLinks, for objects.
	 */
	protected void addObjects(CmdbObjects objects, CmdbObjects newObjects)
	{
		ReadOnlyIterator iter = newObjects.getObjectsIterator();
		while (iter.hasNext())
		{
			CmdbObject object = (CmdbObject) iter.next();
			objects.add(object);
		}
	}

	/**
	 * The class model is used only on the first call; later calls return the cached factory
	 * whatever model they pass.
	 */
	private DataFactory getDataFactory(CmdbClassModel classModel)
	{
		if (_dataFactory == null)
		{
			_dataFactory = DataFactoryCreator.create(classModel);
		}
		return _dataFactory;
	}
}
