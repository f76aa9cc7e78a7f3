/*
 * Base class for the mementos that turn TQL definition beans into CMDB graphs and back. Each
 * instance builds its repository on the first lookup. Every memento placed in it is given this
 * instance's data factory, so nested conversions share one factory. Static helpers also write a
 * JiBX bound object to an XML string and read it back, turning JiBX failures into unchecked
 * IllegalStateException.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.MementoRepository;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.ElementPropertiesConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.CompoundParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfParameterMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.JoinfPropertyConditionMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphMementoFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkCompoundMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkJoinfMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternLinkMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternNodeWithSubGraphMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternTripleMemento;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.SubgraphParameterMemento;

import java.io.StringReader;
import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Base of the TQL definition mementos. Its repository finds the memento of a bean by the bean's
 * class name (on writing) or by the stored object type (on reading); both name the same memento.
 */
public abstract class AbstractTqlMemento extends AbstractCmdbMemento
{
    /**
     * Built on first use and held per instance.
     */
    private MementoRepository _tqlMementoRepository;

    public AbstractTqlMemento()
    {
        super();
    }

    public AbstractTqlMemento(DataFactory dataFactory)
    {
        super(dataFactory);
    }

    protected MementoRepository getMementoRepository()
    {
        // The repository comes from the protected createTqlMementoRepository, so a subclass
        // override decides what is returned; it is built once per instance, on the first call.
        if (_tqlMementoRepository == null) {
            _tqlMementoRepository = createTqlMementoRepository();
        }
        return _tqlMementoRepository;
    }

    /**
     * Each memento is put under the stored object type and under the class names of the read-only
     * and modifiable implementations it writes.
     */
    protected MementoRepository createTqlMementoRepository()
    {
        MementoRepository repository = new MementoRepository();

        // A single memento instance is shared by every key it is put under, so reading and writing
        // reach the same object.
        PatternMemento patternMemento = new PatternMemento(getDataFactory());
        repository.put(PatternMemento.PATTERN_DEFINITION_TYPE, patternMemento);
        repository.put("ModifiablePatternImpl", patternMemento);

        // The graph memento comes from a factory and is typed only as AbstractCmdbMemento, so its
        // concrete class is chosen there.
        AbstractCmdbMemento graphMemento = PatternGraphMementoFactory.create(getDataFactory());
        repository.put(PatternMemento.PATTERN_GRAPH_TYPE, graphMemento);
        repository.put("ModifiablePatternGraphImpl", graphMemento);

        PatternNodeMemento nodeMemento = new PatternNodeMemento(getDataFactory());
        // Nodes and links are registered under both read-only and modifiable class names. The
        // other element mementos below are registered under their modifiable name only. A
        // read-only bean of those other kinds therefore has no class-name entry in this
        // repository.
        repository.put(PatternNodeMemento.NODE_TYPE, nodeMemento);
        repository.put("ReadOnlyPatternNodeImpl", nodeMemento);
        repository.put("ModifiablePatternNodeImpl", nodeMemento);

        PatternNodeWithSubGraphMemento subGraphNodeMemento = new PatternNodeWithSubGraphMemento(getDataFactory());
        repository.put(PatternNodeWithSubGraphMemento.SUB_NODE_TYPE, subGraphNodeMemento);
        repository.put("ModifiablePatternNodeWithSubGraphImpl", subGraphNodeMemento);

        PatternLinkMemento linkMemento = new PatternLinkMemento(getDataFactory());
        repository.put(PatternLinkMemento.LINK_TYPE, linkMemento);
        repository.put("ReadOnlyPatternLinkImpl", linkMemento);
        repository.put("ModifiablePatternLinkImpl", linkMemento);

        PatternLinkCompoundMemento compoundMemento = new PatternLinkCompoundMemento(getDataFactory());
        repository.put(PatternLinkCompoundMemento.COMPOUND_TYPE, compoundMemento);
        repository.put("ModifiablePatternLinkCompoundImpl", compoundMemento);

        PatternLinkJoinfMemento joinfMemento = new PatternLinkJoinfMemento(getDataFactory());
        repository.put(PatternLinkJoinfMemento.JOINF_TYPE, joinfMemento);
        repository.put("ModifiablePatternLinkJoinfImpl", joinfMemento);

        // These parameter, condition and triple mementos are keyed only by their stored types, so
        // they are found when reading by type but not by a bean class name.
        repository.put(SubgraphParameterMemento.SUBGRAPHPARAM_TYPE, new SubgraphParameterMemento(getDataFactory()));
        repository.put(CompoundParameterMemento.COMPOUNDPARAM_TYPE, new CompoundParameterMemento(getDataFactory()));
        repository.put(JoinfParameterMemento.JOINFPARAM_TYPE, new JoinfParameterMemento(getDataFactory()));
        repository.put(JoinfPropertyConditionMemento.JoinfPropertyConditionType, new JoinfPropertyConditionMemento(getDataFactory()));
        repository.put(PatternTripleMemento.PatternTrilpeType, new PatternTripleMemento(getDataFactory()));

        ElementPropertiesConditionMemento propertiesConditionMemento = new ElementPropertiesConditionMemento(getDataFactory());
        repository.put(ElementPropertiesConditionMemento.TYPE, propertiesConditionMemento);
        repository.put("ModifiableElementPropertiesConditionImpl", propertiesConditionMemento);

        // The layout memento's key is built from the PatternLayout interface name, not an
        // implementation class, and it is its only key.
        repository.put(PatternLayoutMemento.PATTERN_LAYOUT_TYPE, new PatternLayoutMemento(getDataFactory()));

        return repository;
    }

    /**
     * Writes a JiBX bound object (its class names the binding) as an XML document.
     */
    protected static String toXml(Object boundObject)
    {
        try {
            // The binding factory is found from the object's runtime class, so the object must be
            // of a JiBX-bound class; a null object fails with NullPointerException, which the
            // catch below does not handle.
            IMarshallingContext mctx = BindingDirectory.getFactory(boundObject.getClass()).createMarshallingContext();
            StringWriter writer = new StringWriter();
            // UTF-8 is declared in the document header and standalone is left unset; the text goes
            // into the StringWriter as characters, not encoded bytes.
            mctx.marshalDocument(boundObject, "UTF-8", null, writer);
            return writer.toString();
        } catch (JiBXException e) {
            // The checked JiBX exception becomes an unchecked one carrying its text, so callers
            // need no throws clause.
            throw new IllegalStateException("cannot write XML of " + boundObject.getClass().getName() + ": " + e);
        }
    }

    /**
     * Reads an XML document written by toXml for the given bound class.
     */
    protected static Object fromXml(Class boundClass, String xml)
    {
        try {
            IUnmarshallingContext uctx = BindingDirectory.getFactory(boundClass).createUnmarshallingContext();
            // No encoding is passed because the input is already characters; the result is
            // whatever class the binding maps the root element to, and the caller casts it.
            return uctx.unmarshalDocument(new StringReader(xml), null);
        } catch (JiBXException e) {
            throw new IllegalStateException("cannot read XML of " + boundClass.getName() + ": " + e);
        }
    }
}
