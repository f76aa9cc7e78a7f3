/*
 * Answers, for a pattern node number, which model objects earlier calculations produced for that
 * node. It holds a map from preliminary pattern graphs to arrays of TQL results, plus an essential
 * flag passed to every super collection it creates. The constructor rejects a null map.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.EmptyModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.EmptyModelObjectsSuperCollection;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Iterator;
import java.util.Map;

class PreliminaryCalcDataImpl implements PreliminaryCalcData {
    private boolean _essential;
    private Map _preliminaryGraphToResult;

    PreliminaryCalcDataImpl(boolean essential, Map preliminaryGraphToResult){
        setEssential(essential);
        setPreliminaryGraphToResult(preliminaryGraphToResult);
    }

    /**
     * Every result of every graph that defines the node adds one entry: two such graphs holding 2
     * and 1 results give 3 entries, and a result lacking the node adds EmptyModelObjects instead.
     * The collection is created only on the first entry, so when no graph defines the node the
     * shared empty super collection is returned.
     */
    public ModelObjectsSuperCollection getNodePreliminaryObjects(PatternElementNumber nodeNumber) {
        ModelObjectsSuperCollection baseObjects = null;

        Iterator iter = getPreliminaryGraphToResult().keySet().iterator();
        while(iter.hasNext()){
            PatternGraph baseGraph = (PatternGraph)iter.next();
            if(baseGraph.hasDefinitionElement(nodeNumber)){
                // Map values must be TqlResult arrays; any other value type fails this cast.
                TqlResult[] baseGraphResults = (TqlResult[])getPreliminaryGraphToResult().get(baseGraph);
                for(int i=0; i<baseGraphResults.length; i++){
                    ModelObjects modelObjects = baseGraphResults[i].containsElementNumber(nodeNumber) ? baseGraphResults[i].getObjects(nodeNumber) : EmptyModelObjects.getInstance();
                    if(baseObjects==null){
                        baseObjects = ModelObjectFactory.createModelObjectsSuperCollection(isEssential());
                    }
                    baseObjects.add(modelObjects);
                }
            }
        }

        return (baseObjects==null) ? EmptyModelObjectsSuperCollection.getInstance() : baseObjects;
    }

    private Map getPreliminaryGraphToResult() {
        return _preliminaryGraphToResult;
    }

    private void setPreliminaryGraphToResult(Map preliminaryGraphToResult) {
        // Checked here so getNodePreliminaryObjects can iterate the map without a null test.
        if(preliminaryGraphToResult==null)
            throw new IllegalArgumentException("received null");

        _preliminaryGraphToResult = preliminaryGraphToResult;
    }

    private void setEssential(boolean essential){
        _essential = essential;
    }

    public boolean isEssential(){
        return _essential;
    }

}
