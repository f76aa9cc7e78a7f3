/*
 * Keeps one layout per pattern element number in a map that is created on first write and treated
 * as empty while null. Asking for the layout of a number that is not stored creates a simple
 * layout, stores it and returns it, so reading can add entries. validate and hasQulifiesrs walk
 * the stored numbers, and append merges another layout into this one element by element. equals
 * compares the stored numbers and then each pair of layouts.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PatternLayoutImpl extends CmdbBean implements PatternLayout {


	/**
	 * Keys are PatternElementNumber and values are ElementLayout; the field stays null until
	 * setElementLayout or getElementLayout first stores something.
	 */
	private HashMap _map;

	public PatternLayoutImpl() {
		super();
	}


	/**
	 * Get-or-create: a missing number gets a fresh simple layout under that number, so the number
	 * then shows up in getElementNumbers and in equals.
	 */
	public ElementLayout getElementLayout(PatternElementNumber id) {
		if (getMap() == null) {
			// Storing a default layout here creates the map and the entry in one step, so the
			// lookup below finds it and never reads a null map.
			setElementLayout(id, PatternLayoutFactory.createElementSimpleLayout());
		}
		ElementLayout layout = (ElementLayout) _map.get(id);
		if (layout == null) {
			layout = PatternLayoutFactory.createElementSimpleLayout();
			setElementLayout(id, layout);
		}
		return layout;
	}

	public void setElementLayout(PatternElementNumber id, ElementLayout layout) {
		if (getMap() == null) {
			setMap(new HashMap());
		}
		getMap().put(id, layout);
	}

	/**
	 * With no map yet, this returns the shared empty iterator; otherwise it iterates the map's key
	 * set.
	 */
	public ReadOnlyIterator getElementNumbers() {
		if (getMap() == null) {
			return EmptyIterator.getInstance();
		}
		return new ReadOnlyIteratorImpl(getMap().keySet().iterator());
	}

	/**
	 * Any NoSuchElementException raised while looking up or checking a stored number is turned
	 * into a TqlValidationException with INVALID_ELEMENT_IN_LAYOUT naming that number; an empty
	 * layout passes without checks.
	 */
	public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException {
		ReadOnlyIterator itr = getElementNumbers();
		while (itr.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) itr.next();
			try {
				PatternElement element = patternGraph.getDefinitionElement(elementNumber);
				ElementLayout layout = getElementLayout(elementNumber);
				layout.validate(classModel, element.getCondition().getClassCondition());
			} catch (NoSuchElementException e) {
				throw new TqlValidationException(
				        "Element Number:" + elementNumber.getNumber() + " is not part of pattern definition.",
				        ErrorCode.INVALID_ELEMENT_IN_LAYOUT);
			}
		}
	}

	/**
	 * Stops at the first stored layout whose hasQulifiesrs is true; with no map it returns false,
	 * and the map lookup runs only once the iterator has found a key.
	 */
	public boolean hasQulifiesrs() {
		ReadOnlyIterator itr = getElementNumbers();
		while (itr.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) itr.next();
			ElementLayout layout = (ElementLayout) getMap().get(elementNumber);
			if (layout.hasQulifiesrs()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For every number in other, it gets or creates the matching layout here and appends other's
	 * layout into it; the result is true only if some key was new. For example, own keys {a} and
	 * other keys {a, b} give true because b is missing.
	 */
	public boolean append(PatternLayout other) {
		boolean isLayoutChanged = false;
		ReadOnlyIterator iter = other.getElementNumbers();
		while (iter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) iter.next();
			ElementLayout toAppendElementLayout = other.getElementLayout(elementNumber);

			ElementLayout originalElementLayout = getElementLayout(elementNumber);

			// The key check must run before the append below, since afterwards every appended key
			// would already be present and the result would always be false.
			if (areNewKeysAdded(originalElementLayout, toAppendElementLayout)) {
				isLayoutChanged = true;
			}
			// The cast requires each of other's element layouts to be an ElementSimpleLayout.
			originalElementLayout.append((ElementSimpleLayout) toAppendElementLayout);

		}

		return isLayoutChanged;
	}

	/**
	 * Returns true at the first key of toAppendElementLayout that originalElementLayout does not
	 * contain, and false if there is none, including when it has no keys.
	 */
	private boolean areNewKeysAdded(ElementLayout originalElementLayout, ElementLayout toAppendElementLayout) {
		ReadOnlyIterator iter = toAppendElementLayout.getKeysIterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (!originalElementLayout.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private void setMap(HashMap map) {
		this._map = map;
	}

	private HashMap getMap() {
		return _map;
	}

	/**
	 * Two instances with no map are equal, but one with no map and one with an empty map are not.
	 * Otherwise the key sets must match and each pair of layouts must be equal.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof PatternLayoutImpl) {
			PatternLayoutImpl other = (PatternLayoutImpl) o;
			if (other != null) {
				if ((other.getMap() == null && getMap() != null) || (other.getMap() != null && getMap() == null)) {
					return false;
				}
				if (other.getMap() == null && getMap() == null) {
					return true;
				}
				
				if (!other.getMap().keySet().equals(getMap().keySet()))
				{
					return false;
				}
				Iterator itr = getMap().keySet().iterator();
				while (itr.hasNext())
				{
					PatternElementNumber key = (PatternElementNumber) itr.next();
					ElementLayout layout1 = (ElementLayout) getMap().get(key);
					ElementLayout layout2 = (ElementLayout) other.getMap().get(key);
					if (!layout1.equals(layout2))
					{
						return false;
					}
				}
				return true;
			}
			return false;
		} else {
			return false;
		}
	}


	/**
	 * Always throws UnsupportedOperationException.
	 */
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException("wasn't implemented");
	}

	public String toString()
	{
		// Prints the map, or "null" when none has been created.
		return "" + getMap();
	}
}//PatternLayoutImpl
