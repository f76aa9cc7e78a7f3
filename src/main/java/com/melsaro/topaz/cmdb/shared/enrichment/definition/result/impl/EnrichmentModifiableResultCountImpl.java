/*
 * Builds an enrichment result one pattern element at a time. addObject and addLink each wrap a
 * single CmdbObject or CmdbLink in a fresh modifiable result entry from ResultEntryFactory. They
 * hand that entry to the inherited addObjectEntry or addLinkEntry, which store it in the
 * superclass maps. Both refuse an element number that already holds an entry of either kind, so
 * through these methods each element number ends up with one entry holding one added item. Link
 * entries also record the two end element numbers that DefaultLinksDictionary gives for the link's
 * own number.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.result.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.definition.result.EnrichmentModifiableResultCount;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectModifiableResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.ResultEntryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private; callers obtain it through EnrichmentResultFactory.createModifiableResultCount.
 */
class EnrichmentModifiableResultCountImpl extends EnrichmentResultCountImpl implements EnrichmentModifiableResultCount{

    private List _objectResultEntries;

    private List _linkResultEntries;

    EnrichmentModifiableResultCountImpl(){
        setObjectResultEntries(new ArrayList());
        setLinkResultEntries(new ArrayList());
    }

    public void addObject(PatternElementNumber key, CmdbObject object) {
        // Stricter than the inherited addObjectEntry, which only rejects a number already used by
        // a link and would silently replace an existing object entry; here a number already used
        // by either kind throws.
        if (containsElementNumber(key)){
            throw new IllegalArgumentException(""+key+" key," +
                    " already containsElementNumber another object." +
                    " In instance only one object is allowed in each result entry.");
        }
        CmdbObjectModifiableResultEntry modifiableResultEntry = ResultEntryFactory.createCmdbObjectModifiableResultEntry(key);
        modifiableResultEntry.add(object);
        addObjectResultEntry(modifiableResultEntry);
    }

    private void addObjectResultEntry(CmdbObjectModifiableResultEntry modifiableResultEntry) {
        addObjectEntry(modifiableResultEntry);
    }

    public void addLink(PatternElementNumber key, CmdbLink link) {
        if (containsElementNumber(key)){
            throw new IllegalArgumentException(""+key+" key," +
                    " already containsElementNumber another link." +
                    " In instance only one link is allowed in each result entry.");
        }
        // The entry's two end element numbers come from the singleton DefaultLinksDictionary,
        // looked up by this link's own element number.
        CmdbLinkModifiableResultEntry modifiableResultEntry = ResultEntryFactory.createCmdbLinkModifiableResultEntry(key,
                DefaultLinksDictionary.getInstance().getEnd1NumberOfLink(
                        key),
                DefaultLinksDictionary.getInstance().getEnd2NumberOfLink(
                        key));
        modifiableResultEntry.add(link);
        addLinkResultEntry(modifiableResultEntry);
    }

    private void addLinkResultEntry(CmdbLinkModifiableResultEntry modifiableResultEntry) {
        addLinkEntry(modifiableResultEntry);
    }


    protected void setObjectResultEntries(List patternObjectResultEntries) {
        _objectResultEntries = patternObjectResultEntries;
    }

    protected List getObjectResultEntries() {
        return _objectResultEntries;
    }

    protected void setLinkResultEntries(List linkResultEntries) {
        _linkResultEntries = linkResultEntries;
    }

    protected List getLinkResultEntries() {
        return _linkResultEntries;
    }


}
