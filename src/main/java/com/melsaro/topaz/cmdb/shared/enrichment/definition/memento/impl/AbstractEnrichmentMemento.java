/*
 * Builds and caches a table that maps enrichment class names to memento instances, so subclasses
 * can look up the memento for a given enrichment object's class. getMementoRepository fills the
 * instance field on first use by calling createEnrichmentMementoRepository. That method asks one
 * factory per enrichment family for a memento, built from getDataFactory(). It registers that
 * memento under the base class name and, for most families, the mutable and immutable variants
 * too. The Class objects behind those names are loaded through loadClass and kept in static fields
 * shared by every instance, so only the first build in the JVM loads them.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.MementoRepository;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentObjectMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.memento.EnrichmentSingleExpressionMemento;

/**
 * Package-private and abstract: only subclasses in this package reach the repository, through
 * getMementoRepository.
 */
abstract class AbstractEnrichmentMemento extends AbstractCmdbMemento {
	/**
	 * Per-instance repository, null until the first getMementoRepository call; each instance
	 * builds its own and never shares it.
	 */
	private MementoRepository _enrichmentMementoRepository;

	/**
	 * Leaves the data factory to whatever AbstractCmdbMemento does without one;
	 * createEnrichmentMementoRepository still calls getDataFactory() for every memento it creates.
	 */
	public AbstractEnrichmentMemento() {
		super();
	}

	/**
	 * The data factory goes to the superclass; the repository is not built here but later, through
	 * getDataFactory(), on first getMementoRepository.
	 */
	public AbstractEnrichmentMemento(DataFactory dataFactory) {
		super(dataFactory);
	}

	/**
	 * Lazy accessor: the first call pays for the full build (twelve factory calls, thirty-four
	 * registrations) and later calls return the same object.
	 */
	protected MementoRepository getMementoRepository() {
		// If createEnrichmentMementoRepository throws, the field stays null, so the next call
		// tries the whole build again instead of keeping a half-filled repository.
		if (_enrichmentMementoRepository == null) {
			_enrichmentMementoRepository = createEnrichmentMementoRepository();
		}

		return _enrichmentMementoRepository;
	}

	/**
	 * Always returns a new repository, whatever is cached; calling it directly bypasses the field
	 * that getMementoRepository fills. It creates twelve mementos and makes thirty-four put calls:
	 * eleven families are each registered under three names, and the definitions collection under
	 * one. For example, a second instance building its repository finds all thirty-four static
	 * Class fields set, makes no loadClass calls, but still creates twelve new mementos.
	 */
	public MementoRepository createEnrichmentMementoRepository() {
		// Filled only by put calls below; the order of registration is not used for anything else
		// in this method.
		MementoRepository repository = new MementoRepository();
		// Reused for every key; each assignment is put immediately, so a value is never carried
		// over to the wrong memento.
		String className;
		// One actions memento object serves all three actions class names, so any state it holds
		// is shared across base, mutable and immutable lookups.
		EnrichmentActionsMemento enrichmentActionsMemento = EnrichmentActionMementoFactory.createEnrichmentActionsMemento(getDataFactory());
		// Read-or-load idiom: if the static field is set it is used, otherwise loadClass result is
		// stored in it and used; the key is what getClassName returns for the fully qualified
		// name.
		className = getClassName((enrichmentActionsClass != null ? enrichmentActionsClass : (enrichmentActionsClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentActions"))).getName());
		// Base actions class registered; the next two entries map the mutable and immutable
		// variants to the same memento.
		repository.put(className, enrichmentActionsMemento);
		// Same idiom for the mutable variant; a missing class here throws NoClassDefFoundError
		// after the base entry was already put, but the local repository is then discarded.
		className = getClassName((enrichmentMutableActionsClass != null ? enrichmentMutableActionsClass : (enrichmentMutableActionsClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableActions"))).getName());
		repository.put(className, enrichmentActionsMemento);
		className = getClassName((enrichmentImmutableActionsClass != null ? enrichmentImmutableActionsClass : (enrichmentImmutableActionsClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableActions"))).getName());
		repository.put(className, enrichmentActionsMemento);
		// The attribute factory has two entry points: create for a single attribute here,
		// createEnrichmentAttributesMemento for the collection below; the two mementos are
		// separate objects.
		EnrichmentAttributeMemento enrichmentAttributeMemento = EnrichmentAttributeMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentAttributeClass != null ? enrichmentAttributeClass : (enrichmentAttributeClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttribute"))).getName());
		repository.put(className, enrichmentAttributeMemento);
		className = getClassName((enrichmentMutableAttributeClass != null ? enrichmentMutableAttributeClass : (enrichmentMutableAttributeClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttribute"))).getName());
		repository.put(className, enrichmentAttributeMemento);
		className = getClassName((enrichmentImmutableAttributeClass != null ? enrichmentImmutableAttributeClass : (enrichmentImmutableAttributeClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttribute"))).getName());
		repository.put(className, enrichmentAttributeMemento);
		// Collection memento for attributes, again under three names.
		EnrichmentAttributesMemento enrichmentAttributesMemento = EnrichmentAttributeMementoFactory.createEnrichmentAttributesMemento(getDataFactory());
		className = getClassName((enrichmentAttributesClass != null ? enrichmentAttributesClass : (enrichmentAttributesClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes"))).getName());
		repository.put(className, enrichmentAttributesMemento);
		className = getClassName((enrichmentMutableAttributesClass != null ? enrichmentMutableAttributesClass : (enrichmentMutableAttributesClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableAttributes"))).getName());
		repository.put(className, enrichmentAttributesMemento);
		className = getClassName((enrichmentImmutableAttributesClass != null ? enrichmentImmutableAttributesClass : (enrichmentImmutableAttributesClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes"))).getName());
		repository.put(className, enrichmentAttributesMemento);
		// Single-definition memento; shared by the base, mutable and immutable definition names.
		EnrichmentDefinitionMemento enrichmentDefinitionMemento = EnrichmentDefinitionMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentDefinitionClass != null ? enrichmentDefinitionClass : (enrichmentDefinitionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinition"))).getName());
		repository.put(className, enrichmentDefinitionMemento);
		className = getClassName((enrichmentMutableDefinitionClass != null ? enrichmentMutableDefinitionClass : (enrichmentMutableDefinitionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableDefinition"))).getName());
		repository.put(className, enrichmentDefinitionMemento);
		className = getClassName((enrichmentImmutableDefinitionClass != null ? enrichmentImmutableDefinitionClass : (enrichmentImmutableDefinitionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableDefinition"))).getName());
		repository.put(className, enrichmentDefinitionMemento);
		// The definitions collection is the one family registered under a single name; no mutable
		// or immutable variant is loaded or mapped for it.
		EnrichmentDefinitionsMemento enrichmentDefinitionsMemento = EnrichmentDefinitionMementoFactory.createEnrichmentDefinitionsMemento(getDataFactory());
		className = getClassName((enrichmentDefinitionsClass != null ? enrichmentDefinitionsClass : (enrichmentDefinitionsClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentDefinitions"))).getName());
		repository.put(className, enrichmentDefinitionsMemento);
		// Link memento, three names, one shared instance.
		EnrichmentLinkMemento enrichmentLinkMemento = EnrichmentLinkMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentLinkClass != null ? enrichmentLinkClass : (enrichmentLinkClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentLink"))).getName());
		repository.put(className, enrichmentLinkMemento);
		className = getClassName((enrichmentMutableLinkClass != null ? enrichmentMutableLinkClass : (enrichmentMutableLinkClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableLink"))).getName());
		repository.put(className, enrichmentLinkMemento);
		className = getClassName((enrichmentImmutableLinkClass != null ? enrichmentImmutableLinkClass : (enrichmentImmutableLinkClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableLink"))).getName());
		repository.put(className, enrichmentLinkMemento);
		// Object memento, three names, one shared instance; this is the last family whose classes
		// live in the definition.definition package.
		EnrichmentObjectMemento enrichmentObjectMemento = EnrichmentObjectMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentObjectClass != null ? enrichmentObjectClass : (enrichmentObjectClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentObject"))).getName());
		repository.put(className, enrichmentObjectMemento);
		className = getClassName((enrichmentMutableObjectClass != null ? enrichmentMutableObjectClass : (enrichmentMutableObjectClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableObject"))).getName());
		repository.put(className, enrichmentObjectMemento);
		className = getClassName((enrichmentImmutableObjectClass != null ? enrichmentImmutableObjectClass : (enrichmentImmutableObjectClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableObject"))).getName());
		repository.put(className, enrichmentObjectMemento);
		// From here the classes come from the definition.expression package; the pattern of one
		// memento under three names is unchanged.
		EnrichmentAggregateExpressionMemento enrichmentAggregateExpressionMemento = EnrichmentAggregateExpressionMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentAggregateExpressionClass != null ? enrichmentAggregateExpressionClass : (enrichmentAggregateExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentAggregateExpression"))).getName());
		repository.put(className, enrichmentAggregateExpressionMemento);
		className = getClassName((enrichmentMutableAggregateExpressionClass != null ? enrichmentMutableAggregateExpressionClass : (enrichmentMutableAggregateExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableAggregateExpression"))).getName());
		repository.put(className, enrichmentAggregateExpressionMemento);
		className = getClassName((enrichmentImmutableAggregateExpressionClass != null ? enrichmentImmutableAggregateExpressionClass : (enrichmentImmutableAggregateExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableAggregateExpression"))).getName());
		repository.put(className, enrichmentAggregateExpressionMemento);
		// Regular-expression memento, created by its own factory and shared by three names.
		EnrichmentRegularExpressionMemento enrichmentRegularExpressionMemento = EnrichmentRegularExpressionMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentRegularExpressionClass != null ? enrichmentRegularExpressionClass : (enrichmentRegularExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentRegularExpression"))).getName());
		repository.put(className, enrichmentRegularExpressionMemento);
		className = getClassName((enrichmentMutableRegularExpressionClass != null ? enrichmentMutableRegularExpressionClass : (enrichmentMutableRegularExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableRegularExpression"))).getName());
		repository.put(className, enrichmentRegularExpressionMemento);
		className = getClassName((enrichmentImmutableRegularExpressionClass != null ? enrichmentImmutableRegularExpressionClass : (enrichmentImmutableRegularExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableRegularExpression"))).getName());
		repository.put(className, enrichmentRegularExpressionMemento);
		// Complex and simple operands have separate factories and separate mementos, so the two
		// kinds never share an instance.
		EnrichmentComplexOperandMemento enrichmentComplexOperandMemento = EnrichmentComplexOperandMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentComplexOperandClass != null ? enrichmentComplexOperandClass : (enrichmentComplexOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentComplexOperand"))).getName());
		repository.put(className, enrichmentComplexOperandMemento);
		className = getClassName((enrichmentMutableComplexOperandClass != null ? enrichmentMutableComplexOperandClass : (enrichmentMutableComplexOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableComplexOperand"))).getName());
		repository.put(className, enrichmentComplexOperandMemento);
		className = getClassName((enrichmentImmutableComplexOperandClass != null ? enrichmentImmutableComplexOperandClass : (enrichmentImmutableComplexOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableComplexOperand"))).getName());
		repository.put(className, enrichmentComplexOperandMemento);
		// Simple operand memento, three names.
		EnrichmentSimpleOperandMemento enrichmentSimpleOperandMemento = EnrichmentSimpleOperandMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentSimpleOperandClass != null ? enrichmentSimpleOperandClass : (enrichmentSimpleOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSimpleOperand"))).getName());
		repository.put(className, enrichmentSimpleOperandMemento);
		className = getClassName((enrichmentMutableSimpleOperandClass != null ? enrichmentMutableSimpleOperandClass : (enrichmentMutableSimpleOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableSimpleOperand"))).getName());
		repository.put(className, enrichmentSimpleOperandMemento);
		className = getClassName((enrichmentImmutableSimpleOperandClass != null ? enrichmentImmutableSimpleOperandClass : (enrichmentImmutableSimpleOperandClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableSimpleOperand"))).getName());
		repository.put(className, enrichmentSimpleOperandMemento);
		// Single-expression memento; with the three names below it completes the thirty-four
		// registrations.
		EnrichmentSingleExpressionMemento enrichmentSingleExpressionMemento = EnrichmentSingleExpressionMementoFactory.create(getDataFactory());
		className = getClassName((enrichmentSingleExpressionClass != null ? enrichmentSingleExpressionClass : (enrichmentSingleExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentSingleExpression"))).getName());
		repository.put(className, enrichmentSingleExpressionMemento);
		className = getClassName((enrichmentMutableSingleExpressionClass != null ? enrichmentMutableSingleExpressionClass : (enrichmentMutableSingleExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentMutableSingleExpression"))).getName());
		repository.put(className, enrichmentSingleExpressionMemento);
		className = getClassName((enrichmentImmutableSingleExpressionClass != null ? enrichmentImmutableSingleExpressionClass : (enrichmentImmutableSingleExpressionClass =
				loadClass("com.melsaro.topaz.cmdb.shared.enrichment.definition.expression.EnrichmentImmutableSingleExpression"))).getName());
		repository.put(className, enrichmentSingleExpressionMemento);
		// The caller receives the fully populated repository; getMementoRepository stores it only
		// when it was the caller.
		return repository;
	}

	// ****************************************************************************
	// Classes
	//
	static Class enrichmentActionsClass;
	/**
	 * All thirty-four fields start null and are filled only by the read-or-load expressions above.
	 * They are static, so once one instance has loaded a class every later build reuses it.
	 * Nothing ever resets them to null.
	 */
	static Class enrichmentMutableActionsClass;
	static Class enrichmentImmutableActionsClass;
	static Class enrichmentAttributeClass;
	static Class enrichmentMutableAttributeClass;
	static Class enrichmentImmutableAttributeClass;
	static Class enrichmentAttributesClass;
	static Class enrichmentMutableAttributesClass;
	static Class enrichmentImmutableAttributesClass;
	static Class enrichmentDefinitionClass;
	static Class enrichmentMutableDefinitionClass;
	static Class enrichmentImmutableDefinitionClass;
	static Class enrichmentDefinitionsClass;
	static Class enrichmentLinkClass;
	static Class enrichmentMutableLinkClass;
	static Class enrichmentImmutableLinkClass;
	static Class enrichmentObjectClass;
	static Class enrichmentMutableObjectClass;
	static Class enrichmentImmutableObjectClass;
	static Class enrichmentAggregateExpressionClass;
	static Class enrichmentMutableAggregateExpressionClass;
	static Class enrichmentImmutableAggregateExpressionClass;
	static Class enrichmentRegularExpressionClass;
	static Class enrichmentMutableRegularExpressionClass;
	static Class enrichmentImmutableRegularExpressionClass;
	static Class enrichmentComplexOperandClass;
	static Class enrichmentMutableComplexOperandClass;
	static Class enrichmentImmutableComplexOperandClass;
	static Class enrichmentSimpleOperandClass;
	static Class enrichmentMutableSimpleOperandClass;
	static Class enrichmentImmutableSimpleOperandClass;
	static Class enrichmentSingleExpressionClass;
	static Class enrichmentMutableSingleExpressionClass;
	static Class enrichmentImmutableSingleExpressionClass;


	/*
	 * Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		Class clazz;
		try {
			// Class.forName resolves the name with the class loader of this class and initializes
			// the class if it was not already.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// NoClassDefFoundError is unchecked, so createEnrichmentMementoRepository needs no
			// throws clause. The error ends that build at the failing name, and the static fields
			// loaded before it stay set.
			throw new NoClassDefFoundError(e.getMessage());
		}
		// Never null: the only way out of the method without a class is the thrown error.
		return clazz;
	}	
}
