package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps only a count per pattern element number, not the elements. Each number maps to a
 * ModelObjectsCounter or a ModelLinksCounter. Anything that needs the elements themselves
 * (iteration, lookup, removal, version) throws UnsupportedOperationException, and membership
 * checks answer false.
 */
class TqlModifiableResultElementsCounterImpl implements TqlModifiableResult
{
	/**
	 * Keys are pattern element numbers. Values are only ever ModelObjectsCounter instances put
	 * there by addObject and addObjects, which is why those methods can cast without checking.
	 */
	private Map _objectResultEntries;
	private LinksDictionary _linksDictionary;	
	/**
	 * Same rule as the object map, with ModelLinksCounter values put by addLink and addLinks.
	 */
	private Map _linkResultEntries;

	/**
	 * Each instance starts with its own empty maps. No constructor takes a dictionary, so the
	 * default links dictionary is always used.
	 */
	TqlModifiableResultElementsCounterImpl()
	{
		setObjectResultEntries(new HashMap());
		setLinkResultEntries(new HashMap());
		setLinksDictionary(DefaultLinksDictionary.getInstance());
	}

	private LinksDictionary getLinksDictionary()
	{
		return _linksDictionary;
	}

	private void setLinksDictionary(LinksDictionary linksDictionary)
	{
		if (linksDictionary == null)
		{
			throw new IllegalArgumentException("Received null linksDictionary");
		}
		_linksDictionary = linksDictionary;
	}

	/**
	 * Getting the link dictionary .get end1 member
	 * 
	 * @param linkNumber the link number
	 * @return The pattern element number
	 */
	public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
	{
		// The answer comes from the dictionary, not from counted links, so it works even for a
		// link number that was never added.
		return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
	}

	/**
	 * Getting the link dictionary .get end2 member
	 * 
	 * @param linkNumber - link number
	 * @return The pattern element number
	 */
	public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
	{
		return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
	}

	/**
	 * Stands in for a ModelObjects collection but holds only a number. Only add and size work;
	 * every other member throws UnsupportedOperationException.
	 */
	class ModelObjectsCounter implements ModelObjects
	{
		private int _size;
		ModelObjectsCounter(int size)
		{
			setSize(size);
		}

		ModelObjectsCounter()
		{
			setSize(0);
		}

		private void increment()
		{
			increment(1);
		}
		private void increment(int i)
		{
			setSize(size() + i);
		}
		private void setSize(int size)
		{
			_size = size;
		}
		public ReadOnlyIterator getObjectsIterator()
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void add(ModelObject object)
		{
			// The object itself is ignored, so duplicates and nulls each count once. Adding the
			// same object twice gives 2.
			increment();
		}

		public void add(ModelObjects objects)
		{
			// Adds the argument's size(), so another counter can be merged in. A null argument
			// throws NullPointerException.
			increment(objects.size());
		}

		public void remove(CmdbObjectID objectID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void remove(ModelObject object)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public boolean contains(ModelObject object)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public boolean containsID(CmdbObjectID objectID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public ModelObject get(CmdbObjectID objectID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public int size()
		{
			return _size;
		}

		public CmdbObjects toCmdbObjects()
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}
		
	}
	
	/**
	 * Same contract as ModelObjectsCounter, for links: only add and size work.
	 */
	class ModelLinksCounter implements ModelLinks
	{
		private int _size;
		ModelLinksCounter(int size)
		{
			setSize(size);
		}

		ModelLinksCounter()
		{
			setSize(0);
		}

		private void increment()
		{
			increment(1);
		}
		private void increment(int i)
		{
			setSize(size() + i);
		}
		private void setSize(int size)
		{
			_size = size;
		}
		public ReadOnlyIterator getLinksIterator()
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void add(ModelLink link)
		{
			// The link is ignored, so repeated or null links are each counted.
			increment();
		}

		public void add(ModelLinks links)
		{
			increment(links.size());
		}

		public void remove(CmdbLinkID linkID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void remove(ModelLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void remove(ModelLinks links)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public void remove(CmdbLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public boolean contains(ModelLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public boolean contains(CmdbLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public boolean containsID(CmdbLinkID linkID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public ModelLink get(CmdbLinkID linkID)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public ModelLink get(ModelLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public ModelLink get(CmdbLink link)
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}

		public int size()
		{
			return _size;
		}

		public CmdbLinks toCmdbLinks()
		{
			throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
		}
		
	}
	/**
	 * 
	 * @return map of object entries.
	 */
	private Map getObjectResultEntries()
	{
		return _objectResultEntries;
	}

	private void setObjectResultEntries(Map objectResultEntries)
	{
		if (objectResultEntries == null)
		{
			throw new IllegalArgumentException("received null argument");
		}
		_objectResultEntries = objectResultEntries;
	}

	/**
	 * 
	 * @return map of the links entries.
	 */
	private Map getLinkResultEntries()
	{
		return _linkResultEntries;
	}

	private void setLinkResultEntries(Map linkResultEntries)
	{
		if (linkResultEntries == null)
		{
			throw new IllegalArgumentException("received null argument");
		}
		_linkResultEntries = linkResultEntries;
	}

	/**
	 * Sets the CMDB version
	 * 
	 * @param version The version to set
	 */
	public void setVersion(CmdbVersion version)
	{
		// No version is kept, so setting one fails, just as getCmdbVersion does.
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Getting object by pattern node
	 * 
	 * @param nodeNumber Node's number
	 * @return the models object
	 */
	public ModelObjects getObjects(PatternElementNumber nodeNumber)
	{
		// Returns the counter itself, or null for a number never added, exactly as
		// getObjectsOrNull does. Callers may only use size() and the add methods on it.
		ModelObjects objects = (ModelObjects) getObjectResultEntries().get(nodeNumber);
		return objects;
	}

	/**
	 * Getting object by pattern node or null if not found
	 */
	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
	{
		return (ModelObjects) getObjectResultEntries().get(nodeNumber);
	}

	/**
	 * Getting links by pattern node
	 * 
	 * @param linkNumber The pattern link number
	 * @return the model link
	 */
	public ModelLinks getLinks(PatternElementNumber linkNumber)
	{
		// Returns the links counter, or null for a number never added. Only size() and add work on
		// it.
		ModelLinks links = (ModelLinks) getLinkResultEntries().get(linkNumber);
		return links;
	}

	// A count result keeps no elements, so membership checks always answer false.

	public boolean contains(CmdbObjectID objectID)
	{
		return false;
	}

	public boolean contains(CmdbLinkID linkID)
	{
		return false;
	}

	public boolean contains(ModelLink link)
	{
		return false;
	}

	/**
	 * returns true if the object is contained in the pattern element with
	 * number key
	 * 
	 * @param nodeKey The pattern node number
	 * @param objectId The object id
	 */
	public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
	{
		return false;
	}

	public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
	{
		return false;
	}

	public boolean contains(PatternElementNumber linkKey, ModelLink link)
	{
		return false;
	}

	public boolean containsElementNumber(PatternElementNumber key)
	{

		// True once anything was added under the number, even an empty collection that left its
		// count at 0. Both maps are checked, so a number used for links or objects matches either
		// way.
		return getLinkResultEntries().containsKey(key) || getObjectResultEntries().containsKey(key);
	}

	public int size()
	{
		// Total over both maps. For example, 5 counted objects and 2 counted links give 7.
		return objectsSize() + linksSize();
	}

	public int objectsSize()
	{
		int counter = 0;
		// Sums every node's counter. Counts of 3 and 2 give 5, and an empty map gives 0.
		Iterator objectIter = getObjectResultEntries().values().iterator();
		while (objectIter.hasNext())
		{
			ModelObjects val = (ModelObjects) objectIter.next();
			counter += val.size();
		}
		return counter;
	}

	public int linksSize()
	{
		int counter = 0;
		Iterator linkIter = getLinkResultEntries().values().iterator();
		while (linkIter.hasNext())
		{
			ModelLinks val = (ModelLinks) linkIter.next();
			counter += val.size();
		}
		return counter;
	}

	/**
	 * Get an iterator of all the Object result entries
	 * 
	 * @return an iterator of all object result entries
	 */
	public ReadOnlyIterator getObjectResultEntryIterator()
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Get an iterator of all the Link result entries
	 * 
	 * @return an iterator of all link result entries
	 */
	public ReadOnlyIterator getLinkResultEntryIterator()
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Get an iterator of all the Data result entries
	 * 
	 * @return an iterator of all data result entries
	 */
	public ReadOnlyIterator getDataResultEntryIterator()
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Get the version of the CMDB onto which a TQL was performed.
	 * 
	 * @return The version of the CMDB
	 */
	public CmdbVersion getCmdbVersion()
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Counts the given object in the result, for the node specified by the
	 * given pattern element number.
	 * 
	 * @param nodeNumber The pattern node for which to handle the object
	 * @param object A model object contained in the model objects
	 */
	public void addObject(PatternElementNumber nodeNumber, ModelObject object)
	{
		// The first object for a node creates a counter that already starts at 1 instead of
		// calling add. Either path counts the object exactly once.
		if(getObjectResultEntries().containsKey(nodeNumber))
		{
			ModelObjectsCounter val = (ModelObjectsCounter) getObjectResultEntries().get(nodeNumber);
			val.add(object);
		}
		else
		{
			getObjectResultEntries().put(nodeNumber,new ModelObjectsCounter(1));
		}
	}

	/**
	 * Counts all the given objects in the result, for the node specified by
	 * the given pattern element number.
	 * 
	 * @param nodeNumber The pattern node in which to store the result.
	 * @param objects the objects to be added
	 */
	public void addObjects(PatternElementNumber nodeNumber, ModelObjects objects)
	{
		if(getObjectResultEntries().containsKey(nodeNumber))
		{
			ModelObjectsCounter val = (ModelObjectsCounter) getObjectResultEntries().get(nodeNumber);
			val.add(objects);
		}
		else
		{
			// A new counter starts at objects.size(). An empty collection therefore creates an
			// entry whose count is 0.
			getObjectResultEntries().put(nodeNumber,new ModelObjectsCounter(objects.size()));
		}
	}

	/**
	 * Counts the given link in the result for the specified pattern element
	 * number.
	 * 
	 * @param linkNumber The pattern link in which to store the result.
	 * @param link the link to add
	 */
	public void addLink(PatternElementNumber linkNumber, ModelLink link)
	{
		// Same as addObject: a new link number starts its counter at 1, and an existing one is
		// incremented.
		if(getLinkResultEntries().containsKey(linkNumber))
		{
			ModelLinksCounter val = (ModelLinksCounter) getLinkResultEntries().get(linkNumber);
			val.add(link);
		}
		else
		{
			getLinkResultEntries().put(linkNumber,new ModelLinksCounter(1));
		}		
	}

	/**
	 * Counts all the given links in the result for the specified pattern
	 * element number.
	 * 
	 * @param linkNumber The pattern link in which to store the result.
	 * @param links The links to add to the result.
	 */
	public void addLinks(PatternElementNumber linkNumber, ModelLinks links)
	{
		if(getLinkResultEntries().containsKey(linkNumber))
		{
			ModelLinksCounter val = (ModelLinksCounter) getLinkResultEntries().get(linkNumber);
			val.add(links);
		}
		else
		{
			// A new counter starts at links.size(). An empty collection creates an entry counted
			// as 0.
			getLinkResultEntries().put(linkNumber,new ModelLinksCounter(links.size()));
		}		

	}

	/**
	 * Removes the given object from the result, for the node specified by the
	 * given pattern element number.
	 * 
	 * @param nodeNumber The pattern node for which to handle the object.
	 * @param objectID The id of the object to remove
	 */
	public void removeObject(PatternElementNumber nodeNumber, CmdbObjectID objectID)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Removes all objects from a specific entry
	 * 
	 * @param nodeNumber the node number of the entry that needs clearing
	 */
	public void clearObjectEntry(PatternElementNumber nodeNumber)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");

	}

	/**
	 * Removes all links from a specific entry
	 * 
	 * @param linkNumber the link number of the entry that needs clearing
	 */
	public void clearLinkEntry(PatternElementNumber linkNumber)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Removes all objects, links and data from a specific entry
	 * 
	 * @param nodeNumber the node number of the entry that needs removing
	 */
	public void removeObjectEntry(PatternElementNumber nodeNumber)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Removes all objects, links and data from a specific entry
	 * 
	 * @param linkNumber the node number of the entry that needs removing
	 */
	public void removeLinkEntry(PatternElementNumber linkNumber)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

	/**
	 * Removes the given link from the result, for the link specified by the
	 * given pattern element number.
	 * 
	 * @param linkNumber The pattern link for which to handle the link.
	 * @param linkID The ID of the link to remove
	 */
	public void removeLink(PatternElementNumber linkNumber, CmdbLinkID linkID)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");

	}

	/**
	 * Removes the given link from the result, for the link specified by the
	 * given pattern element number.
	 * 
	 * @param linkNumber The pattern link for which to handle the link.
	 * @param link The link to remove.
	 */
	public void removeLink(PatternElementNumber linkNumber, ModelLink link)
	{
		throw new UnsupportedOperationException("This is a count result so it doesn't implement this method.");
	}

}
