package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.AbstractResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This class implements a result entry object which holds objects that were
 * collected in execution. Each result entry holds the element number of the
 * pattern matched to achieve the results and the objects that matched it.
 *
 */
/*package*/ class ModelObjectResultEntryImpl extends AbstractResultEntry implements ModelObjectResultEntry {

	/**
	 * Never null after construction: every constructor goes through setResultObjects, which
	 * rejects null.
	 */
	private ModelObjects _resultObjects;
	
	/**
	 * Creates a new object result entry object, binding it to a given pattern
	 * element number.
	 * @param elementNumber the pattern element number related to the objects
	 */
	/*package*/ ModelObjectResultEntryImpl(PatternElementNumber elementNumber) {
		
		this(elementNumber, null);
	}
	
	/**
	 * Creates a new object result entry object, binding it to a given pattern
	 * element number and initializing it with a given set of results.
	 * @param elementNumber the pattern element number related to the objects
	 * @param resultObjects the set of objects to initialize the result with
	 */
	/*package*/ ModelObjectResultEntryImpl(
		PatternElementNumber elementNumber, ModelObjects resultObjects) {
		
		super(elementNumber);
		// A null set starts the entry empty. A non-null set is kept by reference, so later changes
		// made through it show up in this entry.
		if (resultObjects == null) {
			setResultObjects(ModelObjectFactory.create());
		} else{
			setResultObjects(resultObjects);
		}
	}
	
	
	/**
	 * Get this result entry's objects
	 * @return the objects
	 */
	public ModelObjects getObjects() {
		return getResultObjects();
	}
	
	/**
	 * Determine whether this result entry contains an object with a given ID
	 * @param objectID the object ID to look for
	 * @return whether the object ID is in the result entry
	 */
	public boolean contains(CmdbObjectID objectID) {
		// Lookup is by ID, so any object instance with a matching ID counts.
		return getResultObjects().containsID(objectID);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ModelObjectResultEntryImpl clonedEntry;

		// The clone gets its own objects container, so changes to the clone leave this entry
		// unchanged. The objects themselves are shared.
		clonedEntry = (ModelObjectResultEntryImpl)super.clone();
		ModelObjects objects = copyObjects();
		clonedEntry.setResultObjects(objects);

		return clonedEntry;
	}
	
	public boolean equals(Object obj) {
		// Returns true only if the two actual objects and 
		// all direct related results are equal based on the description 
		// in ObjectResultEntry

		if (obj== null) return false;
		// Any ModelObjectResultEntry implementation can be equal. Only the element number's int
		// and the objects are compared.
		if (!(obj instanceof ModelObjectResultEntry)) return false;

		ModelObjectResultEntry other = (ModelObjectResultEntry)obj;
	   if (getElementNumber().getNumber() !=  other.getElementNumber().getNumber()) return false;
 	   return getObjects().equals(other.getObjects());
	}

	public int hashCode() 
	{
		// Calculates the hash code value for the object, by summing the hash codes
		// of the elements number and the hash code of the related objects
		int hashCode = 0;
		// Uses the same fields as equals. For example, element number 2 with an objects hash of 5
		// gives 58 + 145 = 203. Overflow wraps silently.
		hashCode += getElementNumber().getNumber() * 29;
		hashCode += getObjects().hashCode() * 29;
		
		return hashCode;
	}
	
	/**
	 * Returns the number of objects in this entry.
	 * @return the number of objects in this entry
	 */
	public int size() {
		return getResultObjects().size();
	}
	
	/**
	 * Create a new <code>ModelObjects</code> and copy all objects to
	 * it.
	 * @return a new copy of the objects
	 */
	private ModelObjects copyObjects() {
		// Create a new objects container
		ModelObjects objects  = ModelObjectFactory.create();
				
		// Get the objects and add them to the copy
		ReadOnlyIterator iter = getResultObjects().getObjectsIterator();
		while (iter.hasNext()) {
			ModelObject object =  (ModelObject) iter.next();
			objects.add(object);
		}
		return objects;
	}
	
	public String toString() {
		// Print the object result entry as the items, return a string having
		// a hash code and the string representations of the results.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString()).append(size()).append("\n");
		
		ReadOnlyIterator iter = getObjects().getObjectsIterator();
		while (iter.hasNext()) {
			sb.append(iter.next().toString()).append("\n");
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry#add(com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject)
	 */
	public void add(ModelObject obj) {
		getResultObjects().add(obj);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry#add(com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects)
	 */
	public void add(ModelObjects objects) {
		// Unlike the link entry, the whole set is handed to the container in one call.
		getResultObjects().add(objects);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry#remove(com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID)
	 */
	public void remove(CmdbObjectID objectID) {
		// Removal goes straight to the container, with no prior contains check.
		getResultObjects().remove(objectID);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry#clearEntry()
	 */
	public void clearEntry() {
		// Replaces the container instead of emptying it, so a set previously returned by
		// getObjects keeps its objects.
		setResultObjects(ModelObjectFactory.create());
	}

	/**
	 * Get the objects set of the result entry.
	 * @return the result objects
	 */
	protected ModelObjects getResultObjects() {
		return _resultObjects;
	}

	/**
	 * Set the objects set of the result entry. 
	 * @param resultObjects the result objects
	 */
	protected void setResultObjects(ModelObjects resultObjects) {
		if (resultObjects == null) {
			throw new IllegalArgumentException("Result objects was null.");
		} else {
			_resultObjects = resultObjects;
		}
	}
}
