/*
 * Writes a link action as one object holding the shared action properties plus the node numbers of
 * its two ends, with its attributes as the child. Reading expects the same shape back. The shared
 * part comes from createActionProperties and readEnrichmentParam. This class adds the two end
 * numbers on each side and passes the param and both ends to EnrichmentLinkFactory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl.EnrichmentLinkFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

/**
 * Converts an EnrichmentLink to and from a graph: like an object action, with the node numbers of
 * the two ends as further properties.
 */
class EnrichmentLinkMementoImpl extends AbstractEnrichmentActionMemento implements EnrichmentLinkMemento {

    /**
     * Property names for the two end node numbers. The values are stored as Integer so that
     * readNodeNumber can cast them back.
     */
    private static final String NODE_NUMBER_END1 = "nodeNumberEnd1";

    private static final String NODE_NUMBER_END2 = "nodeNumberEnd2";

    public EnrichmentLinkMementoImpl() {
        super();
    }

    public EnrichmentLinkMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentLink enrichmentLink = (EnrichmentLink) cmdbBeanData;
        // The shared properties are built first and the end numbers are added to the same set, so
        // one object carries everything the link needs.
        CmdbProperties properties = createActionProperties(enrichmentLink, index);
        properties.add(CmdbPropertyFactory.createProperty(NODE_NUMBER_END1, new Integer(enrichmentLink.getNodeNumberEnd1().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(NODE_NUMBER_END2, new Integer(enrichmentLink.getNodeNumberEnd2().getNumber())));
        CmdbObject cmdbObjectRoot = createObject(EnrichmentLink.ENRICHMENT_LINK, properties);
        return toCmdbGraphList(cmdbObjectRoot, enrichmentLink.getEnrichmentAttributes());
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // The object is kept here so that the end numbers can be read from the action object after
        // readEnrichmentParam has also read its child. A missing or empty end number throws
        // IllegalArgumentException through getRequiredValue.
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        EnrichmentParam enrichmentParam = readEnrichmentParam(cmdbGraphIterator);
        return EnrichmentLinkFactory.create(enrichmentParam, readNodeNumber(cmdbObject, NODE_NUMBER_END1), readNodeNumber(cmdbObject, NODE_NUMBER_END2));
    }
}
