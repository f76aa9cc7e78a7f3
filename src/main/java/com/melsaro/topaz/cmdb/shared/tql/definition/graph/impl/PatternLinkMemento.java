/*
 * Converts pattern links to and from stored CMDB properties. createProperties extends the base
 * element properties with the two end numbers and the allowed links type as Integer values, and
 * addIDsCondition writes link IDs as strings. fromCmdbGraph reads the iterator's current object
 * back through the matching getters and passes the pieces to PatternGraphFactory to rebuild the
 * link. The property names declared here therefore tie the write side to the read side.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.impl.CmdbLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Memento for pattern link
 *
 */
public class PatternLinkMemento extends PatternElementMemento{
	
    public static final String PATTERN_LINK_END1 = "pattern_linkend1";
    
    public static final String PATTERN_LINK_END2 = "pattern_linkend2";
    
    public static final String ALLOWED_LINKS_TYPE = "allowed_links_type";
	
    /**
     * Caches the loaded PatternLink class; it is filled while LINK_TYPE is initialised.
     */
    static Class patternLinkClass;
    
    /**
     * Resolved when the class is initialised: PatternLink is loaded by name, and if it cannot be
     * found loadClass raises NoClassDefFoundError, so this memento class fails to initialise.
     */
    public static final String LINK_TYPE = AbstractCmdbMemento.getClassName((patternLinkClass == null ? (patternLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink")) : patternLinkClass).getName());
    
    /**
     * Creates an empty memento.
     */
    public PatternLinkMemento() {
        super();
    }
    /**
     * Creates an empty memento.
     * 
     * @param factory - data factory passed on to the base memento
     */
    public PatternLinkMemento(DataFactory factory) {
        super(factory);
    }
    
    public CmdbProperties createProperties(PatternElement element){
    	CmdbProperties properties = super.createProperties(element);
    	// The element must be a PatternLink, or the cast throws ClassCastException. End numbers
    	// are stored as plain Integers so that getEnd1Number and getEnd2Number can cast them back.
    	properties.add(CmdbPropertyFactory.createProperty(PATTERN_LINK_END1,new Integer(((PatternLink)element).getEnd1Number().getNumber())));
    	properties.add(CmdbPropertyFactory.createProperty(PATTERN_LINK_END2,new Integer(((PatternLink)element).getEnd2Number().getNumber())));
    	properties.add(CmdbPropertyFactory.createProperty(ALLOWED_LINKS_TYPE,new Integer(((PatternLink)element).getLinkCondition().getAllowedLinksType())));
    	return properties;
    }
    
	public String getType() {
		return LINK_TYPE;
	}
	/**
	 * create a pattern element from CmdbGraphIterator
	 * 
	 * @param graphIterator
	 *            CmdbGraphIterator
	 * @return CmdbBeanData
	 */
	public CmdbBeanData fromCmdbGraph( CmdbGraphIterator graphIterator ){
		CmdbObject linkObject = graphIterator.getCurrentObject();
		// The element condition and the allowed links type are folded into one link condition
		// before the link is created.
		return PatternGraphFactory.createPatternLink(getElementNumber(linkObject),getEnd1Number(linkObject),getEnd2Number(linkObject),PatternConditionFactory.createLinkCondition(getElementCondition(linkObject, graphIterator), getAllowedLinksType(linkObject)),getIsVisible(linkObject), getName(linkObject));
	}
	
	protected ElementCondition getElementCondition(CmdbObject object,CmdbGraphIterator itr){
		ElementClassCondition classCondition = getElementClassCondition(object);
		CmdbLinkIds idsCondition = getLinkIdsCondition(object);
		ElementPropertiesCondition propertiesCondition = getElementPropertiesCondition(object,itr);
		// Combines the class, properties and link-id conditions read from the stored object; a
		// null ids condition means none was stored.
		return PatternConditionFactory.createElementCondition(classCondition, propertiesCondition, idsCondition, false);
	}
	
	/**
	 * Reverses addIDsCondition by parsing each stored string with
	 * CmdbLinkID.Factory.restoreLinkID. A missing property, an empty value or a zero-length value
	 * list yields null, so a link-id set that was empty when written comes back as no condition at
	 * all.
	 */
	protected CmdbLinkIds getLinkIdsCondition ( CmdbObject object ){
		CmdbProperty idsP = object.getProperty("element_idscondition");
		if (idsP == null || idsP.isValueEmpty())
			// If the id's condition is empty, don't set it
			return null;
				
		CmdbPropertyValues ids = (CmdbPropertyValues)idsP.getValue();
		if ( ids == null || ids.isEmpty())
			return null;
		
		ReadOnlyIterator itr = ids.valuesIterator();
		CmdbLinkIds linkIds = CmdbLinkIdsFactory.create();
		while (itr.hasNext()) {
            String idStr = (String) itr.next();
            CmdbLinkID id = CmdbLinkID.Factory.restoreLinkID(idStr);
            linkIds.add(id);
        }		
		return linkIds;
	}
	
	/**
	 * Writes nothing when the condition or its link ids are null; an empty id set still produces
	 * an empty string-values property.
	 */
	protected void addIDsCondition ( CmdbProperties properties,ElementIdsCondition idsCondition ){
		if ( idsCondition == null)
			return;
		
		CmdbLinkIds linkIds = idsCondition.getLinkIds();
		if ( linkIds != null ){
			ReadOnlyIterator itr = linkIds.getLinkIdsIterator();
			
			// convert it to a Cmdb String[]
			CmdbStringPropertyValues stringValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
	        while(itr.hasNext())
	        {
	            // Each ID is stored in its toString form, which restoreLinkID must be able to
	            // parse on read.
	            stringValues.add( ((CmdbLinkID)itr.next()).toString() );
	        }
	        
	        // add a new cmdb property for the collection of id. 
	        CmdbProperty idsProperty = CmdbPropertyFactory.createProperty("element_idscondition",stringValues);
	        properties.add(idsProperty);
		}
	}
	
	protected PatternElementNumber getEnd1Number(CmdbObject object){
		// Requires the end property to be present and to hold an Integer, as written by
		// createProperties.
		return PatternElementNumberFactory.createElementNumber((Integer)object.getProperty(PATTERN_LINK_END1).getValue());
	}

	protected PatternElementNumber getEnd2Number(CmdbObject object){
		return PatternElementNumberFactory.createElementNumber((Integer)object.getProperty(PATTERN_LINK_END2).getValue());
	}
	
	protected int getAllowedLinksType(CmdbObject object){
		CmdbProperty property = object.getProperty(ALLOWED_LINKS_TYPE);
		// An object with no allowed links type, or with an empty value, reads as 0.
		return property == null || property.isValueEmpty() ? 0 : ((Integer)property.getValue()).intValue();
	}
	
	static Class loadClass(String className)
	 {
	     try {
	         return Class.forName(className);
	     } catch(ClassNotFoundException e) {
	         throw new NoClassDefFoundError(e.getMessage());
	     }
	 }
	 

}
