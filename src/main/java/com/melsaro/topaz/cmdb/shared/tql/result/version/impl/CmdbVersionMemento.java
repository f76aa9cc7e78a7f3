/*
 * Carries a CMDB version through JiBX XML in two separate directions. Marshalling reads the
 * pattern and result version numbers from the CmdbVersion given to the public constructor.
 * Unmarshalling puts the numbers parsed from XML into separate loaded fields, which
 * getLoadedVersion later turns back into a CmdbVersion. The two halves share no state: an instance
 * built for writing returns null from getLoadedVersion, and an instance built by unmarshalling
 * writes no version elements.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This class is used as a container for the _loadedPatternVersion and the _loadedResultVersion fields.
 */
public class CmdbVersionMemento implements IUnmarshallable, IMarshallable {
    /**
     * Source of the numbers written on marshalling; when null, neither version element is written.
     */
    private CmdbVersion _toStoreVersion;

    /**
     * Number parsed from the PatternVersion element; stays 0 when only ResultVersion was present.
     */
    private long _loadedPatternVersion;

    /**
     * Number parsed from the ResultVersion element; stays 0 when only PatternVersion was present.
     */
    private long _loadedResultVersion;

    /**
     * Turns true as soon as either version element is parsed, so getLoadedVersion can tell a
     * parsed 0 from no data at all.
     */
    private boolean _isLoaded = false;

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_bindingFactory|";


    /**
     * Used by JiBX_binding_newinstance_1_0 when unmarshalling needs a fresh instance; it leaves
     * the stored version null.
     */
    private CmdbVersionMemento() {
    }


    public CmdbVersionMemento(CmdbVersion toStoreVersion) {
        super();
        setToStoreVersion(toStoreVersion);
    }

    /**
     * Assumes the stored version and its pattern version are non-null; the marshal method checks
     * only the first of these, through hasVersion.
     */
    private long getPatternVersion() {
        return getToStoreVersion().getPatternVersion().getVersionNumber();
    }

    private long getResultVersion() {
        return getToStoreVersion().getResultVersion().getVersionNumber();
    }


    /**
     * Builds a new CmdbVersion through CmdbVersionFactory on each call, and returns null when no
     * version element was unmarshalled. For example, XML with PatternVersion 5 and ResultVersion
     * 12 gives a version built from pattern number 5 and result number 12.
     */
    public CmdbVersion getLoadedVersion() {
        if (isLoaded()) {
            CmdbPatternVersion patternVersion = CmdbVersionFactory.createPatternVersion(getLoadedPatternVersion());
            CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(getLoadedResultVersion());
            CmdbVersion cmdbVersion = CmdbVersionFactory.createVersion(patternVersion, resultVersion);
            return cmdbVersion;
        }
        return null;
    }

    private boolean hasVersion() {
        return getToStoreVersion() != null;
    }

    private CmdbVersion getToStoreVersion() {
        return _toStoreVersion;
    }

    private void setToStoreVersion(CmdbVersion toStoreVersion) {
        _toStoreVersion = toStoreVersion;
    }


    private long getLoadedPatternVersion() {
        return _loadedPatternVersion;
    }

    private long getLoadedResultVersion() {
        return _loadedResultVersion;
    }

    /**
     * Marks the memento as loaded before storing the value, so one element alone is enough for
     * getLoadedVersion to return a version.
     */
    private void setLoadedPatternVersion(long loadedPatternVerion) {
        setIsLoaded(true);
        _loadedPatternVersion = loadedPatternVerion;
    }

    private void setLoadedResultVersion(long loadedResultVersion) {
        setIsLoaded(true);
        _loadedResultVersion = loadedResultVersion;
    }

    private boolean isLoaded() {
        return _isLoaded;
    }

    private void setIsLoaded(boolean loaded) {
        _isLoaded = loaded;
    }

// JiBX binding routines

    public static CmdbVersionMemento JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbVersionMemento();
    }


    /**
     * Both elements are optional, but they are only recognised in the order PatternVersion then
     * ResultVersion. The object stays pushed on the context while its content is parsed.
     */
    public final void JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (((IUnmarshallingContext) ctx).isAt(null, "PatternVersion")) {
            ctx.parsePastStartTag(null, "PatternVersion");
            setLoadedPatternVersion(Utility.parseLong(ctx.parseContentText()));
            ctx.parsePastEndTag(null, "PatternVersion");
        }
        if (((IUnmarshallingContext) ctx).isAt(null, "ResultVersion")) {
            ctx.parsePastStartTag(null, "ResultVersion");
            setLoadedResultVersion(Utility.parseLong(ctx.parseContentText()));
            ctx.parsePastEndTag(null, "ResultVersion");
        }
        ctx.popObject();
    }

    /**
     * Delegates to the unmarshaller registered under index 39, the same index JiBX_getIndex
     * reports; the binding list of the access class maps that index to this class.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(39).unmarshal(this, ctx);
    }


    /**
     * Writes both elements only when a version was given to the constructor, in the same
     * PatternVersion then ResultVersion order that unmarshalling reads.
     */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (hasVersion()) {
            ctx.startTag(0, "PatternVersion");
            ctx.content(Utility.serializeLong(getPatternVersion())).endTag(0, "PatternVersion");
        }
        if (hasVersion()) {
            ctx.startTag(0, "ResultVersion");
            ctx.content(Utility.serializeLong(getResultVersion())).endTag(0, "ResultVersion");
        }
        ctx.popObject();
    }

    /**
     * Looks up the marshaller by index 39 and this class name, which writes the enclosing
     * CmdbVersion element around the content.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(39, "com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionMemento").marshal(this, ctx);
    }


    public int JiBX_getIndex() {
        return 39;
    }

}
