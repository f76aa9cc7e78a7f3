/*
 * Decides which pattern element numbers may appear in change notifications. The constructor walks
 * every link of the pattern graph and records the inner-link and inner-object element numbers of
 * each compound link's parameter. filter rejects null, non-number objects and those recorded
 * numbers. It then looks the number up as a node or link of the graph. The number passes
 * unconditionally when invisible elements are included, and otherwise only if that element is
 * visible.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 *This filter is used to allow only PatternElementNumbers with visibility
 *flag set to true. It also skip elements that are only used under compound relation parameter. 
 */

class IsVisibleFilter implements CmdbFilter {
	/**
	 * Required pattern whose graph supplies both the links scanned at construction and the
	 * elements looked up in filter; setPattern throws on null, so this is never null after
	 * construction.
	 */
	private Pattern _pattern;


	/**
	 * When true, filter skips the visibility flag check but still drops numbers found inside
	 * compound link parameters.
	 */
	private boolean _includeInVisible;

	/**
	 * Element numbers found inside compound link parameters; stays null when the pattern has no
	 * compound link, so every reader must check for null first.
	 */
	private PatternElementNumbers _notVisibleNumbers;

	IsVisibleFilter(Pattern pattern, boolean includeInVisible) {
		super();
		setPattern(pattern);
		setIncludeInVisible(includeInVisible);
		// Must run after setPattern, since the scan reads the pattern graph.
		analyseCompoundLinks();
	}

	private void analyseCompoundLinks() {
		if (getPattern() != null) {
			ReadOnlyIterator iter = getPattern().getPatternGraph()
					.getLinksIterator();
			while (iter.hasNext()) {
				PatternLink patternLink = (PatternLink) iter.next();
				// Each compound link contributes two numbers, the element numbers of its
				// parameter's inner links and inner objects.
				if (patternLink instanceof PatternLinkCompound) {
					PatternLinkCompound patternLinkCompound = (PatternLinkCompound) patternLink;
					addNotVisibleNodeNumber(patternLinkCompound
							.getCompoundParameter().getInnerLinksElementNumber());
					addNotVisibleNodeNumber(patternLinkCompound
							.getCompoundParameter()
							.getInnerObjectsElementNumber());
				}
			}
		}
	}

	/**
	 * Creates the set lazily on the first compound link, which is why a pattern without compound
	 * links leaves _notVisibleNumbers null.
	 */
	private void addNotVisibleNodeNumber(PatternElementNumber elementNumber) {
		if (getNotVisibleNumbers() == null) {
			setNotVisibleNumbers(PatternElementNumberFactory
					.createElementNumbers());
		}
		getNotVisibleNumbers().addElementId(elementNumber);
	}

	public boolean filter(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof PatternElementNumber)) {
			return false;
		}
		PatternElementNumber elementNumber = (PatternElementNumber) object;

		// Filter out invisible numbers
		// Always should filter out any element that contained inside compound
		// link inner parameters
		if (getNotVisibleNumbers() != null
				&& getNotVisibleNumbers().contains(elementNumber)) {
			return false;
		}
		// this is not a compound parameter
		// now find the element in the pattern
		PatternGraph patternGraph = getPattern().getPatternGraph();
		PatternElement patternElement = null;
		// Numbers that are neither a node nor a link of the graph return true without any
		// visibility check, so unknown numbers are kept.
		if (patternGraph.isNode(elementNumber)) {
			patternElement = (PatternElement) patternGraph.getNode(elementNumber);
		} else if (patternGraph.isLink(elementNumber)) {
			patternElement = (PatternElement) patternGraph.getLink(elementNumber);
		} else {
			return true;
		}
		// when invisible elements are included, visibility is not checked
		return isIncludeInVisible() ? true : patternElement.isVisible();
	}

	private Pattern getPattern() {
		return _pattern;
	}

	private void setPattern(Pattern pattern) {
		if (pattern == null) {
			throw new IllegalArgumentException("Received null pattern");
		}
		_pattern = pattern;
	}

	private PatternElementNumbers getNotVisibleNumbers() {
		return _notVisibleNumbers;
	}

	private void setNotVisibleNumbers(PatternElementNumbers notVisibleNumbers) {
		if (notVisibleNumbers == null) {
			throw new IllegalArgumentException("notVisibleNumbers was null");
		}
		_notVisibleNumbers = notVisibleNumbers;
	}

	public boolean isIncludeInVisible() {
		return _includeInVisible;
	}

	private void setIncludeInVisible(boolean includeInVisible) {
		_includeInVisible = includeInVisible;
	}
}
