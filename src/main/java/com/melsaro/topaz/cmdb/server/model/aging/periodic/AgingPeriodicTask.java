package com.melsaro.topaz.cmdb.server.model.aging.periodic;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.server.util.time.CmdbTime;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.changer.ChangerType;
import com.melsaro.topaz.cmdb.shared.model.changer.impl.ChangerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedLinksInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedObjectsInfo;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl.CmdbModelUpdateBulkInfoFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.condition.remove.ModelUpdateRemoveByTqlCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Date;

/**
 * This class is the Aging Periodic Task. At each waked up time, it checks if it is
 * time to actually delete anything from the CMDB model, and if so it will do so, including logging.
 */
public class AgingPeriodicTask implements PeriodicTaskable {

    private String _taskName;
    private long _interval;
    private CmdbContext _context;
    private CmdbApi _cmdbApi;
    private Changer _changer;


    private static Log _logger = CmdbLogFactory.getModelAgingLog();

    /**
     * Constructor -
     *
     * @param taskName             the name of the Aging task
     * @param intervalMilliSeconds the interval for running this periodic task (in milliseconds!)
     * @param context              the security context
     */
    public AgingPeriodicTask(String taskName, long intervalMilliSeconds, CmdbContext context) {
        // No argument is checked for null; a null name or context is stored as is.
        setTaskName(taskName);
        setInterval(intervalMilliSeconds);
        setContext(context);
        initTask();
    }

    private void initTask() {
        setChanger(ChangerFactory.createChanger(ChangerType.CMDB, "Aging"));
    }

    /**
     * This is the method which runs the Aging. It builds a pattern which looks for all
     * aging-enabled elements which have their root_actualdeletetime < currentTime, and then
     * executes a remove by pattern operation on the local CMDB api.
     * the find pattern is: root_actualdeletetime < currentTime -> dataNode -link-> dataNode
     */
    public void execute() {
        // Every failure is caught and logged, so an exception never escapes to the scheduler; the
        // next run simply tries again.
        try {
            // One timestamp serves both the deletion condition and the log message, so the log
            // reports the cutoff actually used.
            Date currentTime = new Date(CmdbTime.currentTimeMillis());
            // The condition on the node and link
            // check that the current time is greater then the actual deletion time
            PropertyCondition propCond = PatternConditionFactory.createPropertyCondition
                ("root_actualdeletetime", ConditionOperator.LESS, currentTime, false);
            PropertyCondition propIsAgingEnabledCond = PatternConditionFactory.createPropertyCondition
                ("root_enableageing", ConditionOperator.EQUEL, Boolean.TRUE, false);

            ModifiableElementPropertiesCondition propsCond =
                PatternConditionFactory.createElementPropertiesCondition();
            propsCond.addPropertyCondition(propCond);
            propsCond.addLogicalOperator(LogicalOperator.AND);
            propsCond.addPropertyCondition(propIsAgingEnabledCond);

            // set the identification numbers in the pattern.
            PatternElementNumber numberOfObject = PatternElementNumberFactory.createElementNumber(1);
            PatternElementNumber numberOfLink = PatternElementNumberFactory.createElementNumber(2);
            PatternElementNumber numberOfEnd = PatternElementNumberFactory.createElementNumber(3);

            // set the class conditions of the pattern elements
            ElementClassCondition objectClass =
                PatternConditionFactory.createElementClassCondition("object", true);
            ElementClassCondition linkClass =
                PatternConditionFactory.createElementClassCondition("link", true);

            // create the element conditions of the pattern elements
            ElementCondition objectCondition = PatternConditionFactory.createElementCondition(objectClass, propsCond);
            // The end node carries only the class condition, so it matches regardless of its aging
            // properties.
            ElementCondition endCondition = PatternConditionFactory.createElementCondition(objectClass);
            ElementCondition linkCondition = PatternConditionFactory.createElementCondition(linkClass, propsCond);

            // create the nodeLinkCondition conditions of the pattern
            ModifiableNodeLinksCondition endLinksCondition = PatternConditionFactory.createNodeLinksCondition();
            // The cardinality refers to the link by its number, 2, which must match the link
            // created below.
            endLinksCondition.addLinkCardinality(
                PatternConditionFactory.createLinkCardinality(numberOfLink.getNumber(), 1, -1));

            // create the pattern nodes
            PatternNode pattNode =
                PatternGraphFactory.createPatternNode(numberOfObject, objectCondition, true, null);
            PatternNode pattEndNode =
                PatternGraphFactory.createPatternNode(numberOfEnd, endCondition, false,
                    endLinksCondition);

            PatternLink pattLink =
                PatternGraphFactory.createPatternLink(numberOfLink, numberOfEnd, numberOfEnd,
                    linkCondition, true);

            // create the pattern graph itself
            ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
            patternGraph.addNode(pattNode);
            patternGraph.addNode(pattEndNode);
            patternGraph.addLink(pattLink);

            // create the pattern for remove by query
            ModifiablePattern pattern =
                PatternDefinitionFactory.createPattern("", "AgingPattern",
                    PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
            // Only elements 1 and 2 are listed, so the end node is used for matching and is not
            // itself a removal target.
            PatternElementNumbers elementsNumbers = PatternElementNumberFactory.createElementNumbers();
            elementsNumbers.addElementId(numberOfObject);
            elementsNumbers.addElementId(numberOfLink);

            // execute the remove by query operation
            ModelUpdateRemoveByTqlCondition removeByCondition =
                new ModelUpdateRemoveByTqlCondition(pattern, elementsNumbers, getChanger());
            getApi().executeCMDBOperation(removeByCondition, getContext());
            // Logging reads the removed items back from the operation after it ran; if execution
            // throws, only the error is logged.
            addLogMessage(removeByCondition, currentTime);

        } catch (Exception e) {
            _logger.error(new StringBuffer("Error while trying to run the Aging Task").append(e).toString());
        }
    }

    /**
     * Adds a log message for the information about removed items.
     * Logging Policy, There are two options
     * 1. debug level, in which the message is details of which items have been removed
     * 2. info level, in which the message describe how many objects and of which type have been removed.
     *
     * @param removeByCondition the remove by query that was performed.
     * @param currentTime       the time when the aging ran.
     */
    private void addLogMessage(ModelUpdateRemoveByTqlCondition removeByCondition, Date currentTime) {
        // if debug level then list which objects and links have been removed.
        if (_logger.isDebugEnabled()) {
            // Debug takes precedence: when it is enabled, the full lists are logged and the
            // per-type summary below is skipped.
            CmdbObjects objectsFound = removeByCondition.getObjectsToRemove();
            CmdbLinks linksFound = removeByCondition.getLinksToRemove();
            // Null results count as zero, so the counts line is written even when nothing was
            // found, and the lists are appended only when non-empty.
            int objectsFoundSize = (objectsFound != null) ? objectsFound.size() : 0;
            int linksFoundSize = (linksFound != null) ? linksFound.size() : 0;
            StringBuffer msg =
                new StringBuffer("Model Aging ran at ").append(currentTime).append(" and removed ").append(
                    objectsFoundSize).append(" objects ").append(" and ").append(linksFoundSize).append(" links.");
            if (objectsFoundSize > 0) {
                msg.append("\nThe objects that were removed are: ").append(
                    removeByCondition.getObjectsToRemove()).append(".");
            }
            if (linksFoundSize > 0) {
                msg.append("\nThe links that were removed are: ").append(removeByCondition.getLinksToRemove()).append(
                    ".");
            }
            _logger.debug(msg);
        } else if (_logger.isInfoEnabled()) {
            // this is for info level, so list types and number of items removed
            StringBuffer msg =
                new StringBuffer("Model Aging ran at ").append(currentTime).append(
                    " and removed the following:");
            CmdbModifiableModelUpdateBulkInfo modifiableModelUpdateBulkInfo = CmdbModelUpdateBulkInfoFactory.create();
            // The operation fills a fresh bulk info with per-class removal counts, rendered as
            // "Name(count) " entries; two classes give, for instance, "A(3) B(1) ".
            removeByCondition.addModelUpdateInfo(modifiableModelUpdateBulkInfo);
            CmdbModelUpdateBulkInfo bulkInfo = modifiableModelUpdateBulkInfo.getCmdbModelUpdateBulkInfo();
            ReadOnlyIterator objectsIt = bulkInfo.getObjectsInfo();
            ReadOnlyIterator linksIt = bulkInfo.getLinksInfo();
            StringBuffer objectsMsg = new StringBuffer();
            StringBuffer linksMsg = new StringBuffer();
            while (objectsIt.hasNext()) {
                CmdbUpdatedObjectsInfo info = (CmdbUpdatedObjectsInfo) objectsIt.next();
                objectsMsg.append(info.getClassName()).append("(").append(info.getRemovedCount()).append(") ");
            }
            while (linksIt.hasNext()) {
                CmdbUpdatedLinksInfo info = (CmdbUpdatedLinksInfo) linksIt.next();
                linksMsg.append(info.getClassName()).append("(").append(info.getRemovedCount()).append(") ");
            }
            // Empty sections are left out; when nothing was removed the message ends at "removed
            // the following:".
            if (objectsMsg.length() > 0) {
                msg.append(" objects [").append(objectsMsg).append("]");
            }
            if (linksMsg.length() > 0) {
                msg.append(" links [").append(linksMsg).append("]");
            }
            _logger.info(msg);
        }
    }

    /**
     * {@inheritdoc}
     */
    public int getIntervalInSec() {
        // Integer division truncates: 1500 ms gives 1 second and any interval under 1000 ms gives
        // 0.
        return (int) (getInterval() / 1000);
    }

    /**
     * {@inheritdoc}
     */
    public Object getTaskId() {
        // The task name serves as the task id.
        return getTaskName();
    }

    /**
     * gets the CMDB API object, after initializing it if it wasn't initialized
     *
     * @return the CMDB API object through which the Aging will make it's calls
     * @throws CmdbResponseException if we failed to create the API layer
     */
    private CmdbApi getApi() throws CmdbResponseException {
        // The local API is created on first use and then reused. On failure the field stays null,
        // so the next run tries again; the wrapped exception is caught and logged by execute.
        if (getCmdbApi() == null) {
            try {
                setCmdbApi(CmdbApiFactory.createCMDBAPI(CmdbApi.LOCAL_TYPE));
            } catch (CmdbException e) {
                throw new CmdbResponseException
                    (new StringBuffer("Can't create periodic task local API to CMDB server due to an exception: ").append
                        (e.getMessage()).toString(), e, "");
            }
        }
        return getCmdbApi();

    }

    /**
     * Gets the task name
     *
     * @return the aging task name.
     */
    private String getTaskName() {
        return _taskName;
    }

    /**
     * Sets the task name.
     *
     * @param taskName the new task name
     */
    private void setTaskName(String taskName) {
        _taskName = taskName;
    }

    /**
     * Gets the interval
     *
     * @return interval
     */
    private long getInterval() {
        return _interval;
    }

    /**
     * Sets the time interval between aging executions.
     *
     * @param interval the time interval between aging executions.
     */
    private void setInterval(long interval) {
        _interval = interval;
    }

    /**
     * Gets the CMDB context with which the task should be run against the CMDB API
     *
     * @return the CMDB client context
     */
    private CmdbContext getContext() {
        return _context;
    }

    /**
     * Sets the CMDB client context for the task
     *
     * @param context the context to set.
     */
    private void setContext(CmdbContext context) {
        _context = context;
    }

    /**
     * gets the Aging task's CMDB API object
     *
     * @return the Aging task's CMDB API object
     */
    private CmdbApi getCmdbApi() {
        return _cmdbApi;
    }

    /**
     * sets the CMDB API for the task
     *
     * @param cmdbApi to be set
     */
    private void setCmdbApi(CmdbApi cmdbApi) {
        _cmdbApi = cmdbApi;
    }


    /**
     * Gets the changer
     *
     * @return the changer
     */
    private Changer getChanger() {
        return _changer;
    }

    /**
     * Sets the changer
     *
     * @param changer the new changer
     */
    private void setChanger(Changer changer) {
        _changer = changer;
    }
}
