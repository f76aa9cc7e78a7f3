/*
 * Calculates a TQL pattern against the model with a calculator built from the manager's
 * synchronized class model, and puts the result into a response. When notifications are requested,
 * it compares the new result with the previous one to get added and removed changes. It also
 * carries forward earlier update events for objects and links that are still in the result and
 * have a changed property in the pattern layout. tqlCalculateExecute sets the class model that
 * buildUpdates and isInLayout read, so it must run first. The four outputs travel under fixed
 * keys, so updateWithResponse can fill the getters from a response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.TqlResultChangeFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlCalculatorManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.AbstractTqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultComparer;
import com.melsaro.topaz.cmdb.server.tql.result.utils.TqlResultDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * model COMMAND: calculation of tql pattern
 */
public class ModelCommandCalculatePattern extends AbstractTqlCommandCalculate implements TqlCommandCalculate {

    /************** Static *******************/

    public static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";
    /**
     * tqlCalculateExecute stores the result and the three changes under these keys, and
     * updateWithResponse reads them back with the same keys, so renaming a key on only one side
     * breaks the round trip.
     */
    public static final String KEY_ADDED = "KEY_CALC_ADDED";
    public static final String KEY_REMOVED = "KEY_CALC_REMOVED";
    public static final String KEY_UPDATED = "KEY_CALC_UPDATED";

    public static final String KEY_RECOMAND = "KEY_RECOMMAND";

    /**************** Fields ***************/

    protected PatternCompiler _patternCompiler;
    protected CmdbPatternID _srcPatternID;

    /**
     * Result of an earlier calculation; it is compared with the new result only when notifications
     * are on.
     */
    protected TqlResult _prevResult;
    /**
     * Update events from the earlier round; the shorter constructor leaves this null, and when it
     * is null or empty no updates are carried forward.
     */
    protected TqlNotificationModifiableData _prevUpdateEvents;
    protected boolean _withNotifications;


    /**
     * Outputs, set either by tqlCalculateExecute or by updateWithResponse; execution with
     * notifications off never sets added, removed or updated, so a fresh command reports them as
     * null.
     */
    protected TqlResult _nextResult;
    protected TqlResultChange _added;
    protected TqlResultChange _removed;
    protected TqlResultChange _updated;
    protected TqlModifiableResultMap _nextUpdates;

    /**
     * Captured from the manager at the start of execution; isInLayout needs it, so it must be set
     * before buildUpdates runs.
     */
    protected CmdbClassModel _classModel;

    /**
     * Must be non-null because the setter throws; it is passed as given to the calculator.
     */
    private TqlResult _reuqiredElements;
    private PreliminaryCalcData _preliminaryCalcData;

    /***************** Methods ****************/

    public ModelCommandCalculatePattern(PatternCompiler patternCompiler, CmdbPatternID srcPatternID, TqlResult previousResult, boolean withNotifications, TqlResult reuqiredElements, PreliminaryCalcData preliminaryCalcData) {
        // Delegates with no previous update events, so no updates are carried forward and the
        // updated change is built from an empty map.
        this(patternCompiler, srcPatternID, previousResult, withNotifications, null, reuqiredElements, preliminaryCalcData);
    }

    /**
     * Only the required elements are checked for null here; the other arguments are stored as
     * given.
     */
    public ModelCommandCalculatePattern(PatternCompiler patternCompiler, CmdbPatternID srcPatternID, TqlResult previousResult, boolean withNotifications, TqlNotificationModifiableData prevUpdates, TqlResult reuqiredElements, PreliminaryCalcData preliminaryCalcData) {
        super();
        setPatternCompiler(patternCompiler);
        setSrcPatternID(srcPatternID);
        setPrevResult(previousResult);
        setWithNotifications(withNotifications);
        setPrevUpdateEvents(prevUpdates);
        setReuqiredElements(reuqiredElements);
        setPreliminaryCalcData(preliminaryCalcData);
    }

    private TqlResult getReuqiredElements() {
        return _reuqiredElements;
    }

    /**
     * Rejects null with IllegalArgumentException, so construction fails before the calculator
     * could receive null.
     */
    private void setReuqiredElements(TqlResult reuqiredElements) {
        if (reuqiredElements == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        _reuqiredElements = reuqiredElements;
    }

    private PatternCompiler getPatternCompiler() {
        return _patternCompiler;
    }

    private void setPatternCompiler(PatternCompiler patternCompiler) {
        _patternCompiler = patternCompiler;
    }

    private CmdbPatternID getSrcPatternID() {
        return _srcPatternID;
    }

    private void setSrcPatternID(CmdbPatternID srcPatternID) {
        _srcPatternID = srcPatternID;
    }

    private TqlResult getPrevResult() {
        return _prevResult;
    }

    private void setPrevResult(TqlResult prevResult) {
        _prevResult = prevResult;
    }

    private boolean isWithNotifications() {
        return _withNotifications;
    }

    private void setWithNotifications(boolean withNotifications) {
        _withNotifications = withNotifications;
    }


    /**
     * Builds the name from the compiled pattern's name; a pattern named Hosts gives "Model
     * Calculate Pattern:Hosts".
     */
    public String getOperationName() {
        return new StringBuffer().append("Model Calculate Pattern:").append(getPatternCompiler().getPattern().getName()).toString();
    }

    /**
     * Runs the calculation, optionally computes the change sets, then adds all four values to the
     * response, including added, removed and updated when notifications are off.
     */
    protected void tqlCalculateExecute(TqlCalculatorManager manager, CmdbResponse response) {
        //calculate
        CmdbClassModel classModel = manager.getSynchronizedClassModel();
        // Stored before calculating because isInLayout, called from buildUpdates, reads the class
        // model from this field.
        setClassModel(classModel);
        TqlCalculator calculator = TqlCalculationFactory.getTqlCalculator(classModel, manager.getConditionStatisticsManager());

        TqlResult results = calculator.calculate(getPatternCompiler(), getReuqiredElements(), manager.getOverModelDataSourceQuery(), getPreliminaryCalcData());
        TqlModifiableResultMap nextUpdates = TqlResultFactory.createModifiableResultMap();

        // The result is kept whether or not notifications are requested.
        setResult(results);

        if (isWithNotifications()) {
            // Compares the previous result with the new one; the added and removed parts become
            // the published changes, and the added part also filters the carried-forward updates.
            TqlResultDiff diff = TqlResultComparer.compare(getPrevResult(), results);

            setAdded(TqlResultChangeFactory.create(diff.getAdded()));
            setRemoved(TqlResultChangeFactory.create(diff.getRemoved()));

            // Updates are carried forward only when earlier update events exist; otherwise
            // nextUpdates stays empty and the updated change is created from that empty map.
            if (getPrevUpdateEvents() != null && getPrevUpdateEvents().size() != 0) {
                buildUpdates(diff.getAdded(), diff.getRemoved(), results, nextUpdates);
            }
            setUpdated(TqlResultChangeFactory.create(nextUpdates));
        }

        response.addResult(KEY_CALC_RESULTS, getResult());
        response.addResult(KEY_ADDED, getAdded());
        response.addResult(KEY_REMOVED, getRemoved());
        response.addResult(KEY_UPDATED, getUpdated());

    }

    /**
     * For each object in the earlier update events, scans every object entry of the new result.
     * When an entry holds that object's ID and one of the object's properties is in that element's
     * layout, the object is recorded under the entry's element number, unless the added diff
     * already has it for that element. One object can therefore be recorded under several element
     * numbers.
     */
    protected void buildUpdates(TqlResult added, TqlResult removed, TqlResult results, TqlModifiableResultMap nextUpdates) {

        TqlResultMap updates = getPrevUpdateEvents().getChanges();
        //add all update events that are in results and not in added
        ReadOnlyIterator objEntryItr = updates.getObjectResultEntryIterator();
        while (objEntryItr.hasNext()) {
            CmdbObjectResultEntry objectEntery = (CmdbObjectResultEntry) objEntryItr.next();
            CmdbObjects objects = objectEntery.getObjects();
            ReadOnlyIterator objItr = objects.getObjectsIterator();
            while (objItr.hasNext()) {
                CmdbObject object = (CmdbObject) objItr.next();
                ReadOnlyIterator resultObjectsEntriesItr = results.getObjectResultEntryIterator();
                while (resultObjectsEntriesItr.hasNext()) {
                    ModelObjectResultEntry resEntry = (ModelObjectResultEntry) resultObjectsEntriesItr.next();
                    if (resEntry.contains(object.getID()) && isInLayout(resEntry.getElementNumber(), object.getPropertiesIterator())) {
                        // Skipped only when the added diff has this element number and holds the
                        // ID under it. If element 3 in added holds the object, it is reported as
                        // added, not updated; if added has no element 3, the object is recorded as
                        // an update.
                        if (!added.containsElementNumber(resEntry.getElementNumber()) || !added.contains(resEntry.getElementNumber(), object.getID())) {
                            nextUpdates.addObject(resEntry.getElementNumber(), object);
                        }
                    }
                }
            }

        }
        //same for links
        ReadOnlyIterator linkEntryItr = updates.getLinkResultEntryIterator();
        // The same pass for links, matched against the link entries of the new result.
        while (linkEntryItr.hasNext()) {
            CmdbLinkResultEntry objectEntery = (CmdbLinkResultEntry) linkEntryItr.next();
            CmdbLinks objects = objectEntery.getLinks();
            ReadOnlyIterator objItr = objects.getLinksIterator();
            while (objItr.hasNext()) {
                CmdbLink object = (CmdbLink) objItr.next();
                ReadOnlyIterator resultObjectsEntriesItr = results.getLinkResultEntryIterator();
                while (resultObjectsEntriesItr.hasNext()) {
                    ModelLinkResultEntry resEntry = (ModelLinkResultEntry) resultObjectsEntriesItr.next();
                    if (resEntry.contains(object.getID()) && isInLayout(resEntry.getElementNumber(), object.getPropertiesIterator())) {
                        if (!added.containsElementNumber(resEntry.getElementNumber()) || !added.contains(resEntry.getElementNumber(), object.getID())) {
                            nextUpdates.addLink(resEntry.getElementNumber(), object);
                        }
                    }
                }
            }

        }
    }

    /**
     * Looks up the element's layout and the class name from the element's class condition. It then
     * asks the layout whether any of the given properties belongs to it for that class, using the
     * class model set during execution.
     */
    protected boolean isInLayout(PatternElementNumber number, ReadOnlyIterator properties) {
        ElementLayout layout = getPatternCompiler().getPattern().getLayout().getElementLayout(number);
        if (layout.isOneOfPropertiesIn(getPatternCompiler().getPattern().getPatternGraph().getDefinitionElement(number).getCondition().getClassCondition().getClassName(), properties, this.getClassModel()))
            return true;
        else
            return false;
    }

    /**
     * Restores the four outputs from a response filled by tqlCalculateExecute; each value is cast
     * to the type stored under its key, and a key holding null leaves that output null.
     */
    public void updateWithResponse(CmdbResponse response) {
        setResult((TqlResult) response.getResult(KEY_CALC_RESULTS));
        setAdded((TqlResultChange) response.getResult(KEY_ADDED));
        setRemoved((TqlResultChange) response.getResult(KEY_REMOVED));
        setUpdated((TqlResultChange) response.getResult(KEY_UPDATED));
    }

    /**
     * Null until execution or updateWithResponse sets it.
     */
    public TqlResult getResult() {
        return _nextResult;
    }


    private void setResult(TqlResult nextResult) {
        this._nextResult = nextResult;
    }


    public TqlResultChange getAdded() {
        return _added;
    }


    private void setAdded(TqlResultChange added) {
        _added = added;
    }


    public TqlResultChange getRemoved() {
        return _removed;
    }


    private void setRemoved(TqlResultChange removed) {
        _removed = removed;
    }


    public TqlResultChange getUpdated() {
        return _updated;
    }

    protected TqlNotificationModifiableData getPrevUpdateEvents() {
        return _prevUpdateEvents;
    }

    protected void setPrevUpdateEvents(TqlNotificationModifiableData prevUpdateEvents) {
        _prevUpdateEvents = prevUpdateEvents;
    }


    protected void setUpdated(TqlResultChange updated) {
        _updated = updated;
    }

    protected CmdbClassModel getClassModel() {
        return _classModel;
    }

    protected void setClassModel(CmdbClassModel classModel) {
        _classModel = classModel;
    }

    private PreliminaryCalcData getPreliminaryCalcData() {
        return _preliminaryCalcData;
    }

    private void setPreliminaryCalcData(PreliminaryCalcData preliminaryCalcData) {
        _preliminaryCalcData = preliminaryCalcData;
    }


}
