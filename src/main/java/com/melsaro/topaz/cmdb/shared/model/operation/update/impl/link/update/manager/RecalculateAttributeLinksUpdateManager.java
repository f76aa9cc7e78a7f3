/*
 * Finds the links whose stored value of one attribute differs from a fresh calculation.
 * getLinksForUpdate runs three steps in order. First it collects the class and each descendant
 * class that overrides the attribute. Then it queries the model for the links of those classes.
 * Finally it reads those links with the calculator's layout for the attribute, recalculates, and
 * keeps only the links whose value changed. The class and attribute names set in the constructor
 * are the only state and drive every step.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.manager;

import com.melsaro.topaz.cmdb.server.model.datasource.impl.ModelDataSourceQueryFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.ExtendedCmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementConditionImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;


public class RecalculateAttributeLinksUpdateManager extends AbstractModelDataUpdateManager{
	
	private String _className;
	private String _attributeName;
	
	public RecalculateAttributeLinksUpdateManager(ModelUpdateManager modelUpdateManager, String className, String attributeName){
		super(modelUpdateManager);
		setClassName(className);
		setAttributeName(attributeName);
	}
	
	public CmdbLinks getLinksForUpdate() {
		CmdbStringPropertyValues classList = calculateInfectedClasses();
		ModelLinks modelLinks = bringLinksByClass(classList);
		CmdbLinks linksThatAreChanged = getLinksToUpdate(modelLinks);
		return linksThatAreChanged;
	}
	
	/**
	 * Descendants that do not override the attribute are left out; only overriding descendants are
	 * added, by name.
	 */
	private CmdbStringPropertyValues calculateInfectedClasses(){
		CmdbStringPropertyValues classList = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
		CmdbClassModel cmdbClassModel = getModelUpdateManager().getSynchronizedClassModel();
//		the class itself is always included
		classList.add(getClassName());
//		check for child classes
		CmdbClasses cmdbClasses = cmdbClassModel.getAllDescendentClasses(getClassName());
		ReadOnlyIterator iterClasses = cmdbClasses.getIterator();
		while (iterClasses.hasNext()){
			CmdbClass cmdbClass = (CmdbClass)iterClasses.next();
			CmdbAttributeOverride cmdbAttributeOverride = cmdbClass.getAllAttributeOverrides().getAttributeOverrideByName(getAttributeName());
			if (cmdbAttributeOverride != null){
				//meaning change was done in this class
				classList.add(cmdbClass.getName());
			}
		}
		return classList;
	}

	/**
	 * Runs one model query per listed class, each built from a class condition on that name, and
	 * gathers all results into one ModelLinks.
	 */
	private ModelLinks bringLinksByClass(CmdbStringPropertyValues classList) {
		ModelLinks modelLinksAll = ModelLinkFactory.createLinks();
		ReadOnlyIterator iterClasses = classList.valuesIterator();
		while (iterClasses.hasNext()){
			String className = (String) iterClasses.next();
			//build condition with ElementClassCondition
			ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(className,false);
			//create element condition
			ElementConditionImpl elementCondition = new ElementConditionImpl(elementClassCondition,null);
			//bring the links of the class from the model
			modelLinksAll.add(ModelDataSourceQueryFactory.create(getModelUpdateManager()).getLinks(PatternConditionFactory.createLinkCondition(elementCondition)));
		}
		return modelLinksAll;
	}
	
    /**
     * The attribute definition is taken from the named class alone and is used for every fetched
     * link, including links of overriding descendant classes. Returns an empty CmdbLinks when no
     * recalculated value differs.
     */
    private CmdbLinks getLinksToUpdate(ModelLinks modelLinks) {

		CmdbLinks linksThatAreChanged = CmdbLinkFactory.createLinks();
		//get layout
		ElementSimpleLayout elementSimpleLayout = getCalculateAttribute().getLayoutForClassAndAttribute(getClassName(),getAttributeName());
		
		CmdbAttribute cmdbAttribute  = getModelUpdateManager().getSynchronizedClassModel().getClass(getClassName()).getAttributeByName(getAttributeName());
		
		DataFactory dataFactory = DataFactoryCreator.create(getModelUpdateManager().getSynchronizedClassModel());
		
//		fetch all needed link from DB
		CmdbLinks linksFromDB = bringLinksFromDB(modelLinks, elementSimpleLayout);

		//for each link call calculate attribute for the class
		//compare the current calculated attribute with new reculculation
		//if something has changed create the ExtendedCmdbProperty
		for (ReadOnlyIterator iterLinks = linksFromDB.getLinksIterator(); iterLinks.hasNext();) {
			CmdbLink link = (CmdbLink)iterLinks.next();
			// The recalculated property is compared against the stored one read through the
			// attribute's layout above.
			CmdbProperties cmdbProperties = getCalculateAttribute().calculateAttributeOnUpdate(link, cmdbAttribute);
			CmdbProperty currentProperty = link.getProperty(getAttributeName());
			CmdbProperty reculculatedProperty = cmdbProperties.get(getAttributeName());
			// Only a recalculated value that differs from the stored one marks the link as changed.
			if (!arePropertyValuesSame(currentProperty, reculculatedProperty)){
				//remove the olld property
				cmdbProperties.remove(getAttributeName());
				//build the ExtendedCmdbProperty with previous value
				ExtendedCmdbProperty finalProp = createPropertyWithPreviousValue(reculculatedProperty, currentProperty);
				// The plain recalculated entry was removed just before, so the set holds the
				// property built from the recalculated value and the stored one in its place.
				cmdbProperties.add(finalProp);
				//replace the properties with the new one and use it
				link = dataFactory.restoreLink(link.getID(), link.getType(), link.getEnd1(), link.getEnd2(), cmdbProperties);
				linksThatAreChanged.add(link);
			}
		}
		
		return linksThatAreChanged;
	}

	/**
	 * The links already come as ModelLinks from the model query, so no end resolution is needed
	 * before the layout read.
	 */
	private CmdbLinks bringLinksFromDB(ModelLinks modelLinks,ElementSimpleLayout elementSimpleLayout) {
		return getModelUpdateManager().getDataModelDAO().getLinksLayout(modelLinks,elementSimpleLayout);
	}

	private String getClassName() {
		return _className;
	}

	private void setClassName(String className) {
		this._className = className;
	}

	private String getAttributeName() {
		return _attributeName;
	}

	private void setAttributeName(String attributeName) {
		this._attributeName = attributeName;
	}
	
}
