/*
 * Reduces a requested batch of link updates to only the property changes that differ from what is
 * stored. getLinksForUpdate groups the requested links by link type into LinksDBInfo entries, each
 * holding the links and a layout of the property keys they touch, and lets the attribute
 * calculator widen each layout. Then, for each type, it resolves the link ends through one
 * topology query, reads the stored links with that layout and compares them property by property.
 * The links given to the constructor are the only field; the grouping map lives for one call and
 * must be filled before the layout enrichment walks its keys.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.shared.base.ModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public class LinksUpdateManager extends AbstractModelDataUpdateManager{
	
	/**
	 * Links requested by the caller; when null, addLinksToMap adds nothing and the result is an
	 * empty CmdbLinks.
	 */
	private CmdbLinks _cmdbLinks;
	
	public LinksUpdateManager (ModelUpdateManager modelUpdateManager, CmdbLinks linksToUpdate){
		super(modelUpdateManager);
		setCmdbLinks(linksToUpdate);
	}
	
	/**
	 * Returns a new CmdbLinks with one rebuilt link for each requested link that has at least one
	 * real change; unchanged links are dropped. Throws ModelException when a requested link is not
	 * found in storage, and ClassModelValidationException when a STATIC_ATTRIBUTE attribute is
	 * sent.
	 */
	public CmdbLinks getLinksForUpdate() {
		Map linksToAccesDB = new HashMap();
		//build map with layouts and links parameters. the map key is class name
		addLinksToMap(linksToAccesDB);
		// Must run after addLinksToMap: it only visits the classes already keyed in the map and
		// adds to each layout what the calculator needs for that class.
		enrichLayoutForAttributeCalculations(linksToAccesDB);
		// get the links from db by parameters from linksToAccesDB map and remove false updates
		CmdbLinks linksThatAreChanged = getLinksWithoutFalseUpdates(linksToAccesDB);
		return linksThatAreChanged;
	}
	
	private void enrichLayoutForAttributeCalculations(Map linksToAccesDB) {
		Iterator keyItr = linksToAccesDB.keySet().iterator();
		while(keyItr.hasNext()){
			String className = (String)keyItr.next();
			LinksDBInfo linksDBInfo = (LinksDBInfo)linksToAccesDB.get(className);
			getCalculateAttribute().enrichLayoutForClass(className,linksDBInfo.getLayout());
		}
	}

	/**
	 * Each class is read from storage once, and the changed links of all classes go into one
	 * shared result.
	 */
	private CmdbLinks getLinksWithoutFalseUpdates(Map linksToAccesDB) {
		CmdbLinks linksThatAreChanged = CmdbLinkFactory.createLinks();
//		go over all classes and fetch the links
		Set keys = linksToAccesDB.keySet();
		for(Iterator keysItr = keys.iterator();keysItr.hasNext();){
			String key = (String)keysItr.next();
			LinksDBInfo linksDBInfo = (LinksDBInfo)linksToAccesDB.get(key);
			CmdbLinks linksToUpdate = linksDBInfo.getLinks();
//			fetch all needed link from DB
			CmdbLinks linksFromDB = bringLinksFromDB(linksToUpdate, linksDBInfo.getLayout());
//			build map by link ids, so can search fast on the value objects
			Map linksFromDBMap = buildMap(linksFromDB);
			addLinksThatWereChanged(linksThatAreChanged, linksToUpdate, linksFromDBMap);
		}
		return linksThatAreChanged;
	}

	/**
	 * With no stored links this returns the shared immutable empty map, so every requested link of
	 * that class fails the lookup in addLinksThatWereChanged and raises ModelException.
	 */
	private Map buildMap(CmdbLinks links) {
		if (links == null || links.size() == 0){
			return Collections.EMPTY_MAP;
		}
		Map linksMap = new HashMap(links.size());
		ReadOnlyIterator itr = links.getLinksIterator();
		while (itr.hasNext()) {
			CmdbLink link = (CmdbLink) itr.next();
			linksMap.put(link.getID(),link);
		}
		return linksMap;
	}

	private void addLinksThatWereChanged(CmdbLinks linksThatAreChanged,
			CmdbLinks linksToUpdate, Map linksFromDB) {
		if (linksFromDB != null) {
			for (ReadOnlyIterator itr = linksToUpdate.getLinksIterator(); itr.hasNext();) {
				//   			for each link from params compare with link from DB
				CmdbLink linkToUpdate = (CmdbLink) itr.next();
				CmdbLink linkFromDB = (CmdbLink) linksFromDB.get(linkToUpdate.getID());
				//  			if it is no longer in DB - there is exception
				if (linkFromDB == null) {
					throw new ModelException(
							"trying to remove false updates, there is no link in data base with id "
									+ linkToUpdate.getID());
				}
				//   			for each property check old value
				CmdbLink changedLink = buildChangedLink(linkToUpdate, linkFromDB);
				if (changedLink != null){
					linksThatAreChanged.add(changedLink);
				}
			}
		}
	}

	/**
	 * The result takes link1's ID, ends and type; link2 contributes only its properties, which are
	 * added after link1's.
	 */
	private CmdbLink merge1To2(CmdbLink link1, CmdbLink link2) {
		CmdbProperties mergedProperties = mergePropsToLink(link1.getPropertiesIterator(), link2.getPropertiesIterator());
		CmdbLink mergedLink = CmdbLinkFactory.createLink(link1.getID(),link1.getEnd1(), link1.getEnd2(), link1.getType(),mergedProperties );
		return mergedLink;
	}

	/**
	 * Both sets are copied into one new CmdbProperties, the first before the second; which entry
	 * wins when a key is in both depends on CmdbProperties.add.
	 */
	private CmdbProperties mergePropsToLink(ReadOnlyIterator propsItr1, ReadOnlyIterator propsItr2) {
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		while(propsItr1.hasNext()){
			CmdbProperty cmdbProperety = (CmdbProperty) propsItr1.next();
			cmdbProperties.add(cmdbProperety);
		}
		while(propsItr2.hasNext()){
			CmdbProperty cmdbProperety = (CmdbProperty) propsItr2.next();
			cmdbProperties.add(cmdbProperety);
		}
		return cmdbProperties;
	}

	/**
	 * Returns null when nothing needs writing. For each requested property: a name with no
	 * attribute in the link's class is skipped, a STATIC_ATTRIBUTE attribute throws even when its
	 * value is unchanged, an equal stored value is skipped, and a CALCULATED_ATTRIBUTE attribute
	 * is never written directly. For example, a request {a=2, b=5} against stored {a=2, b=4} on
	 * plain attributes yields a link with only b, built by createPropertyWithPreviousValue from 5
	 * and the stored 4.
	 */
	private CmdbLink buildChangedLink(CmdbLink linkToUpdate, CmdbLink linkFromDB) {
		CmdbLink changedLink = null;
		//this object will contain only thoose properties that were changed
		CmdbProperties cmdbProperties = null;
		
		//    			all changes that need to be done
		ReadOnlyIterator itr = linkToUpdate.getPropertiesIterator();
		while (itr.hasNext()) {
			CmdbProperty propToUpdate = (CmdbProperty) itr.next();
			//check for STATIC_ATTRIBUTE qualifier
			CmdbClass cmdbClass = getModelUpdateManager().getSynchronizedClassModel().getClass(linkToUpdate.getType());
			CmdbAttribute cmdbAttribute = cmdbClass.getAttributeByName(propToUpdate.getKey());
			if (cmdbAttribute != null){
				if (cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.STATIC_ATTRIBUTE.getName())) {
					throw new ClassModelValidationException(
							"Error while trying to update the link: trying to update the attribute "
									+ propToUpdate.getKey()+" which has STATIC_ATTRIBUTE qualifier");
				}
				CmdbProperty propFromDB = linkFromDB.getProperty(propToUpdate.getKey());
				// if property has not changed - do not continue
				if (arePropertyValuesSame(propToUpdate,propFromDB)){
					continue;
				}
				//only attributes that are not calculated are updated
				if (!cmdbAttribute.hasQualifier(CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName())) {
					if (cmdbProperties == null) {
						cmdbProperties = CmdbPropertyFactory.createProperties();
					}
					
					
					CmdbProperty finalProp = createPropertyWithPreviousValue(propToUpdate, propFromDB);
					cmdbProperties.add(finalProp);
				}
			}
		}
		// The rebuilt link takes its ID, ends and type from the stored copy, not from the request.
		if (cmdbProperties != null) {
			changedLink = CmdbLinkFactory.createLink(linkFromDB.getID(),linkFromDB.getEnd1(), linkFromDB.getEnd2(), linkFromDB
					.getType(), cmdbProperties);
			//check if need to add calculated attributes that may be changed due to the change
			if (getCalculateAttribute().isCalculateRequired(changedLink)){
				//just merge properties from linkFromDB and linkToUpdate so the calculated attribute will have all the parameters
				CmdbLink linkForAttributeCalculation = merge1To2(linkFromDB, linkToUpdate);
				CmdbProperties propsWithCalculatedAttributes = getCalculateAttribute().calculateAttributesOnUpdate(linkForAttributeCalculation);
				//merge properties from calculation with manually changed
				CmdbProperties mergedProperties = mergePropsToLink(propsWithCalculatedAttributes.getPropertiesIterator(),changedLink.getPropertiesIterator());
				changedLink = CmdbLinkFactory.createLink(changedLink.getID(),changedLink.getEnd1(), changedLink.getEnd2(), changedLink.getType(), mergedProperties);
			}
		}
		return changedLink;
	}

	private CmdbLinks bringLinksFromDB(CmdbLinks links,ElementSimpleLayout elementSimpleLayout) {
		ModelLinks modelLinks = convertLinksToModelLinks(links);
		return getModelUpdateManager().getDataModelDAO().getLinksLayout(modelLinks,elementSimpleLayout);
	}

	/**
	 * All end IDs go into a single ModelTopologyQueryGetObjectsByIDs; it must be executed before
	 * getResultObjects is read to fill in each ModelLink's ends.
	 */
	private ModelLinks convertLinksToModelLinks(CmdbLinks links) {
		CmdbObjectIds objectIds = CmdbObjectIdsFactory.create();
		ReadOnlyIterator itr = links.getLinksIterator();
		while (itr.hasNext()) {
			CmdbLink link = (CmdbLink) itr.next();
			objectIds.add(link.getEnd1());
			objectIds.add(link.getEnd2());
		}
		ModelTopologyQueryGetObjectsByIDs getObjectsByIDs = new ModelTopologyQueryGetObjectsByIDs(objectIds);
		getModelUpdateManager().executeOperation(getObjectsByIDs);
		ModelLinks modelLinks = ModelLinkFactory.createLinks();
		ReadOnlyIterator itr1 = links.getLinksIterator();
		while(itr1.hasNext()){
			CmdbLink link = (CmdbLink) itr1.next();
			ModelLink modelLink = ModelLinkFactory.create(link.getType(),
					getObjectsByIDs.getResultObjects().get(link.getEnd1()),
					getObjectsByIDs.getResultObjects().get(link.getEnd2()),
					link.getID());
			modelLinks.add(modelLink);
		}
		return modelLinks;
	}

	/**
	 * Files each requested link under its type and adds every property key it carries to that
	 * type's layout, so the single read per type returns every attribute that any of its links
	 * touches.
	 */
	private void addLinksToMap(Map linksToAccesDB) {
		if (getCmdbLinks() != null) {
			for (ReadOnlyIterator objItr = getCmdbLinks().getLinksIterator(); objItr.hasNext();) {
				CmdbLink link = (CmdbLink) objItr.next();
				LinksDBInfo linksDBInfo = getLinksDBInfo(link.getType(), linksToAccesDB);
				linksDBInfo.getLinks().add(link);
				for (ReadOnlyIterator propItr = link.getPropertiesIterator();propItr.hasNext();) {
					CmdbProperty prop = (CmdbProperty) propItr.next();
					linksDBInfo.getLayout().addKey(prop.getKey());
				}
			}
		}
	}
	
	/**
	 * Creates and stores an empty entry on first use, so links of the same type share one entry.
	 */
	private LinksDBInfo getLinksDBInfo(String className, Map linksToAccesDB) {
		LinksDBInfo  linksDBInfo = (LinksDBInfo) linksToAccesDB.get(className);
		if (linksDBInfo == null){
			linksDBInfo = LinksDBInfoFactory.create();
			linksToAccesDB.put(className, linksDBInfo);
		}
		return linksDBInfo;
	}

	private CmdbLinks getCmdbLinks() {
		return _cmdbLinks;
	}

	private void setCmdbLinks(CmdbLinks cmdbLinks) {
		this._cmdbLinks = cmdbLinks;
	}
	
	
	
	
}
