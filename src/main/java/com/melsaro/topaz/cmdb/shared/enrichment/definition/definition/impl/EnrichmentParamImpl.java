/*
 * Holds one enrichment parameter: an action, a pattern node number, a class name and a set of
 * attributes. Both constructors fill the fields through the protected setters. Those setters
 * reject a null or zero node number and a null or empty class name, and replace null attributes
 * with a default immutable set. Equality and hash code cover all four values, and the digest is
 * computed from the toString text, so the text format and the digest change together. On
 * deserialization the instance is passed to EnrichmentParamFactory.obtainDigest, and the returned
 * object takes its place.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.definition.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentParamImpl extends AbstractCmdbImmutableBean implements EnrichmentParam {
	private CmdbConstants.Enrichment.Action _action;
	private PatternElementNumber _nodeNumber;
	private String _className;
	private EnrichmentImmutableAttributes _enrichmentAttributes;

	/**
	 * The action is stored as given, null included. The setters throw IllegalArgumentException
	 * before construction completes if the node number or class name is invalid.
	 */
	public EnrichmentParamImpl(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className, EnrichmentAttributes enrichmentAttributes) {
		setAction(action);
		setNodeNumber(nodeNumber);
		setClassName(className);
		setEnrichmentAttributes(enrichmentAttributes);
	}

	public EnrichmentParamImpl(EnrichmentParam enrichmentParam) {
		setAction(enrichmentParam.getAction());
		setNodeNumber(enrichmentParam.getNodeNumber());
		setClassName(enrichmentParam.getClassName());
		// Attributes go through createEnrichmentMutableAttributesFrom first. The setter then casts
		// the result to EnrichmentImmutableAttributes, so that factory's result must implement it.
		EnrichmentAttributes enrichmentAttributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributesFrom(enrichmentParam.getEnrichmentAttributes());
		setEnrichmentAttributes(enrichmentAttributes);
	}

	public String toString() {
		StringBuffer sf = new StringBuffer();
		sf.append("action: ");
		sf.append(getAction());
		sf.append(" className: ");
		sf.append(getClassName());
		sf.append(" nodeNumber: ");
		sf.append(getNodeNumber());
		sf.append(" attributes: ");
		sf.append(getEnrichmentAttributes());
		return sf.toString();
	}

	/**
	 * Two params with equal toString text (same action, class name, node number and attributes
	 * text) get equal digests.
	 */
	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(toString());
	}

	protected Object doReadResolve() {
		return EnrichmentParamFactory.obtainDigest(this);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof EnrichmentParam))
			return false;

		EnrichmentParam enrichmentParam = (EnrichmentParam) obj;
		// Accepts any EnrichmentParam implementation and compares through its getters, treating
		// two nulls as equal.
		if (getAction() != null ? !getAction().equals(enrichmentParam.getAction()) : enrichmentParam.getAction() != null)
			return false;

		if (getNodeNumber() != null ? !getNodeNumber().equals(enrichmentParam.getNodeNumber()) : enrichmentParam.getNodeNumber() != null)
			return false;

		if (getClassName() != null ? !getClassName().equals(enrichmentParam.getClassName()) : enrichmentParam.getClassName() != null)
			return false;

		if (getEnrichmentAttributes() != null ? !getEnrichmentAttributes().equals(enrichmentParam.getEnrichmentAttributes()) : enrichmentParam.getEnrichmentAttributes() != null)
			return false;

		return true;
	}

	public int hashCode() {
		// Folds the field hashes in as ((a*29 + c)*29 + n)*29 + t, with int overflow wrapping. It
		// uses the same four fields as equals, so equal params hash alike.
		int result = (getAction() != null ? getAction().hashCode() : 0);
		result = 29 * result + (getClassName() != null ? getClassName().hashCode() : 0);
		result = 29 * result + (getNodeNumber() != null ? getNodeNumber().hashCode() : 0);
		result = 29 * result + (getEnrichmentAttributes() != null ? getEnrichmentAttributes().hashCode() : 0);
		return result;
	}

	public CmdbConstants.Enrichment.Action getAction() {
		return _action;
	}

	protected void setAction(CmdbConstants.Enrichment.Action action) {
		_action = action;
	}

	public PatternElementNumber getNodeNumber() {
		return _nodeNumber;
	}

	protected void setNodeNumber(PatternElementNumber nodeNumber) {
		// The check sits in the setter rather than in the constructors, so both constructors share
		// the same rule.
		if (nodeNumber == null) {
			throw new IllegalArgumentException("EnrichmentParamImpl.nodeNumber can't be null");
		}
		if (nodeNumber.getNumber() == 0) {
			throw new IllegalArgumentException("EnrichmentParamImpl.nodeNumber can't be zero");
		}
		_nodeNumber = nodeNumber;
	}

	public String getClassName() {
		return _className;
	}

	protected void setClassName(String className) {
		if (className == null || className.length() == 0) {
			throw new IllegalArgumentException("EnrichmentParamImpl.className can't be null neither empty");
		}
		_className = className;
	}

	public EnrichmentImmutableAttributes getEnrichmentAttributes() {
		return _enrichmentAttributes;
	}

	protected void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
		// A null input gets the factory's default set instead of being stored.
		if (enrichmentAttributes == null) {
			enrichmentAttributes = EnrichmentAttributeFactory.createEnrichmentImmutableAttributes();
		}
		// The cast throws ClassCastException for attributes that do not implement
		// EnrichmentImmutableAttributes.
		_enrichmentAttributes = (EnrichmentImmutableAttributes) enrichmentAttributes;
	}

	public EnrichmentMutableParam toEnrichmentMutableParam() {
		return EnrichmentParamFactory.createEnrichmentMutableParamFrom(this);
	}
}
