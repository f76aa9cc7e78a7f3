/*
 * Exposes administration of one customer's TQL patterns as MBean methods, with each pattern named
 * by text. getPattern fetches a definition by name and throws IllegalArgumentException when it is
 * missing. The result, count, recalculation and removal operations instead build a CmdbPatternID
 * from the name. Activation reads the pattern, rebuilds its state and writes it back as an update.
 * The other methods run one or two queries through executeOperation and flatten what they read
 * into newline-separated text, sorted by name where a TreeSet or TreeMap is used.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmxServices;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerEnforceCalculation;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandUpdateConditionStatistics;
import com.melsaro.topaz.cmdb.server.tql.scheduler.state.PatternStatisticsInfo;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetSchedulerStatistics;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternRemove;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The administrators' operations on the TQL patterns of a customer, each pattern named by its
 * name. Texts hold one entry a line.
 */
public class TqlJmxServices extends AbstractCmdbJmxServices implements TqlJmxServicesMBean
{
    public void activateTql(int customerId, String tqlName) throws Exception
    {
        // Activation and deactivation both go through setActive and differ only in the flag.
        setActive(customerId, tqlName, true);
    }

    public void deactivateTql(int customerId, String tqlName) throws Exception
    {
        setActive(customerId, tqlName, false);
    }

    /**
     * The pattern is updated with its state changed in the active flag only.
     */
    private void setActive(int customerId, String tqlName, boolean active)
    {
        // Reading the pattern first makes an unknown name fail before any update is sent.
        Pattern pattern = getPattern(customerId, tqlName);
        PatternState state = pattern.getState();
        ModifiablePattern modifiablePattern = pattern.toModifiablePattern();
        // The new state copies persist, priority and notification-only from the old state and
        // replaces only the active flag. For example, a persistent pattern with priority 3 that is
        // deactivated stays persistent with priority 3.
        modifiablePattern.setState(PatternDefinitionFactory.createPatternState(state.isPresist(), active, state.getPriority(), state.isNotificationOnly()));
        // The update carries the modifiable copy, not the fetched pattern.
        executeOperation(new TqlUpdatePatternUpdate(modifiablePattern), customerId);
        // Logged only after the update returns.
        _infoLogger.info("CMDB JMX: pattern [" + tqlName + "] of customer [" + customerId + "] is " + (active ? "activated" : "deactivated"));
    }

    public String exportTql(int customerId, String tqlName) throws Exception
    {
        // An unknown name throws from getPattern before any XML is built.
        return PatternXmlBuilder.toXml(getPattern(customerId, tqlName));
    }

    public String retriveTqlNames(int customerId)
    {
        TqlQueryGetPatterns getPatterns = new TqlQueryGetPatterns(null);
        executeOperation(getPatterns, customerId);
        // A TreeSet prints the names alphabetically and once each; no patterns give an empty
        // string.
        TreeSet names = new TreeSet();
        for (ReadOnlyIterator itr = getPatterns.getPatterns().getIterator(); itr.hasNext();) {
            names.add(((Pattern) itr.next()).getName());
        }
        StringBuffer text = new StringBuffer();
        for (Iterator itr = names.iterator(); itr.hasNext();) {
            text.append(itr.next()).append('\n');
        }
        return text.toString();
    }

    /**
     * The objects and links within the depth around the object: "object <id> <type>" and
     * "link <id> <type> <end1> <end2>".
     */
    public String retriveObjectNeighbors(int customerId, String objectId, int depth) throws Exception
    {
        // The text ID is restored and the depth is passed as given, with the same type layout that
        // removeCMDBLink uses in the model services.
        TqlQueryGetNeighborsGraph getNeighbors = new TqlQueryGetNeighborsGraph(CmdbObjectID.Factory.restoreObjectID(objectId), depth,
                PatternLayoutFactory.createTypeLayout());
        executeOperation(getNeighbors, customerId);
        CmdbGraph graph = getNeighbors.getResultGraph();
        StringBuffer text = new StringBuffer();
        // All object lines are written before any link line.
        for (ReadOnlyIterator itr = graph.getObjectsIterator(); itr.hasNext();) {
            CmdbObject object = (CmdbObject) itr.next();
            text.append("object ").append(object.getID()).append(' ').append(object.getType()).append('\n');
        }
        for (ReadOnlyIterator itr = graph.getLinksIterator(); itr.hasNext();) {
            CmdbLink link = (CmdbLink) itr.next();
            text.append("link ").append(link.getID()).append(' ').append(link.getType()).append(' ').append(link.getEnd1()).append(' ')
                    .append(link.getEnd2()).append('\n');
        }
        return text.toString();
    }

    /**
     * The data of the pattern's result under the element of the given name, at most maxResults
     * of it, one object or link a line.
     */
    public String retrieveTqlResult(int customerId, String tqlName, int maxResults, String elementName)
    {
        CmdbPatternID patternID = CmdbPatternIDFactory.createObjectID(tqlName);
        // The result map is fetched by an ID built from the name before the pattern itself is
        // read, so an unknown pattern fails only after this query has run.
        TqlQueryGetResultMap getResult = new TqlQueryGetResultMap(patternID);
        executeOperation(getResult, customerId);
        TqlResultMap result = getResult.getResultMap();

        // The same name is used to read the definition, whose graph supplies the element names and
        // numbers matched below.
        PatternGraph graph = getPattern(customerId, tqlName).getPatternGraph();
        StringBuffer text = new StringBuffer();
        // The counter spans all elements, so maxResults caps the whole text. With maxResults 5 and
        // two matching elements holding 3 and 4 items, all 3 and then 2 of the 4 are printed.
        int count = 0;
        for (ReadOnlyIterator elements = graph.getElementsIterator(); elements.hasNext();) {
            PatternElement element = (PatternElement) elements.next();
            PatternElementNumber number = element.getElementNumber();
            // Elements with another name, or with no entry in the result map, are skipped.
            if (!element.getName().equals(elementName) || !result.containsElementNumber(number)) {
                continue;
            }
            // The pattern graph decides whether the element's data is read as objects or as links.
            ReadOnlyIterator data = graph.isNode(number) ? result.getObjects(number).getObjectsIterator() : result.getLinks(number).getLinksIterator();
            // A maxResults of 0 or less prints nothing.
            while (data.hasNext() && count < maxResults) {
                text.append(data.next()).append('\n');
                count++;
            }
        }
        return text.toString();
    }

    /**
     * The pattern is calculated now, when its scheduling state allows it.
     */
    public void recalcTql(int customerId, String tqlName)
    {
        // The pattern ID is built from the name alone, and the command object is not read
        // afterwards.
        executeOperation(new TqlCommandSchedulerEnforceCalculation(CmdbPatternIDFactory.createObjectID(tqlName)), customerId);
    }

    public void removeTql(int customerId, String tqlName) throws Exception
    {
        executeOperation(new TqlUpdatePatternRemove(CmdbPatternIDFactory.createObjectID(tqlName)), customerId);
        // Logged only after the remove update returns without an exception.
        _infoLogger.info("CMDB JMX: pattern [" + tqlName + "] of customer [" + customerId + "] is removed");
    }

    /**
     * The number of objects and links in the pattern's result.
     */
    public int retriveTqlResultCount(int customerId, String tqlName) throws Exception
    {
        TqlQueryGetResultCount getCount = new TqlQueryGetResultCount(CmdbPatternIDFactory.createObjectID(tqlName));
        executeOperation(getCount, customerId);
        // The size of the result count is returned; retriveTqlResultCountByElementNumbers breaks
        // the same count down per element.
        return getCount.getResultCount().size();
    }

    /**
     * "<element number>: <count>" for each element of the pattern's result.
     */
    public String retriveTqlResultCountByElementNumbers(int customerId, String tqlName) throws Exception
    {
        TqlQueryGetResultCount getCount = new TqlQueryGetResultCount(CmdbPatternIDFactory.createObjectID(tqlName));
        executeOperation(getCount, customerId);
        StringBuffer text = new StringBuffer();
        for (ReadOnlyIterator itr = getCount.getResultCount().getResultEntriesIterator(); itr.hasNext();) {
            ResultEntry entry = (ResultEntry) itr.next();
            // One line per result entry, e.g. "4: 20" for 20 items under element 4.
            text.append(entry.getElementNumber()).append(": ").append(entry.size()).append('\n');
        }
        return text.toString();
    }

    /**
     * For each scheduled pattern: its full calculations (number, average, minimum and maximum
     * time in ms, last one) and its immediate calculations (number, average time).
     */
    public String getSchedulerStatistics(int customerId)
    {
        TqlQueryGetSchedulerStatistics getStatistics = new TqlQueryGetSchedulerStatistics();
        executeOperation(getStatistics, customerId);
        // Lines are kept in a TreeMap by pattern name so they come out sorted by name; if two
        // patterns share a name, only the later line is kept.
        Map lines = new TreeMap();
        for (Iterator itr = getStatistics.getStatistics().entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            PatternStatisticsInfo info = (PatternStatisticsInfo) entry.getValue();
            StringBuffer line = new StringBuffer().append(((Pattern) entry.getKey()).getName());
            line.append(": full calculations ").append(info.getNumOfFullCalcMeasurments());
            // The timing details follow only when at least one full calculation was measured, so
            // an unmeasured pattern shows "full calculations 0" alone.
            if (info.getNumOfFullCalcMeasurments() > 0) {
                line.append(" (avr ").append(info.getAvrFullCalcMeasurment()).append(", min ").append(info.getMinFullCalcMeasurment())
                        .append(", max ").append(info.getMaxFullCalcMeasurment()).append(", last ").append(info.getLastFullCalcInvokationTime())
                        .append(')');
            }
            line.append(", immediate calculations ").append(info.getNumOfImmediateMeasurments());
            // Likewise, the average of immediate calculations shows only when there was at least
            // one.
            if (info.getNumOfImmediateMeasurments() > 0) {
                line.append(" (avr ").append(info.getAvrImmediateMeasurment()).append(')');
            }
            // Each finished line ends with a newline before it is stored.
            lines.put(((Pattern) entry.getKey()).getName(), line.append('\n').toString());
        }
        StringBuffer text = new StringBuffer();
        for (Iterator itr = lines.values().iterator(); itr.hasNext();) {
            text.append(itr.next());
        }
        return text.toString();
    }

    /**
     * The counts of the classes the calculator keeps for choosing start points are counted again.
     */
    public void updateCountStatistics(int customerId)
    {
        // Runs as a per-customer command with nothing read back.
        executeOperation(new TqlCommandUpdateConditionStatistics(), customerId);
    }

    /**
     * An unknown pattern fails as the pattern manager fails the update of one.
     */
    private Pattern getPattern(int customerId, String tqlName)
    {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(tqlName);
        // The query takes the plain name, not a CmdbPatternID.
        executeOperation(getPattern, customerId);
        Pattern pattern = getPattern.getPattern();
        if (pattern == null) {
            // A missing pattern becomes an IllegalArgumentException naming it; no caller of
            // getPattern here catches it, so it reaches the MBean caller.
            throw new IllegalArgumentException("Pattern [" + tqlName + "] doesn't exist");
        }
        return pattern;
    }
}
