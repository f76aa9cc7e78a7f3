/*
 * Splits a query result into numbered chunks when the chunker is built, and then hands them out on
 * request. Objects are visited first, then links, each element number in iterator order. They are
 * added to one modifiable result at a time, and each full result is stored in a map keyed by
 * consecutive chunk numbers starting at 0. A caller starts from getFirstChunkRequest, which
 * carries the first and last chunk numbers, the pattern ID and this chunker's ID. It then fetches
 * chunks by number through getChunkResult, which removes each chunk as it returns it. Link end
 * lookups go to a dictionary built from the original result, and the version is the original's;
 * the other read methods either throw or return empty iterators.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.chunk.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.LinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.Chunker;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.chunknumber.ChunkNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Class chunks results to required size.
 * Adds chunks to a chunks map on the fly and keeps this map.
 * Keeps result version.
 * Returns chunks from the chunks map by receiving chunk request. Removes extracted chunk.
 */
class TqlResultChunkerImpl implements Chunker
{
    //NOT to be modified by this class.
    private LinksDictionary _linksDictionary;

    /**
     * Maps each ChunkNumber to its TqlModifiableResult chunk; it is filled in the constructor and
     * shrinks by one entry for each successful getChunkResult call.
     */
    private Map _chunksMap;

    /**
     * Set to chunk number 0 before any chunk is stored, and never changed afterwards.
     */
    private ChunkNumber _firstChunkNumber;

    /**
     * Number of the last non-empty chunk stored; addToChunksMap updates it only when it actually
     * puts a chunk in the map.
     */
    private ChunkNumber _lastChunkNumber;

    /**
     * Identifies this chunker in the chunk requests it creates, alongside the original pattern's
     * ID.
     */
    private CmdbPatternID _chunkerID;

    /**
     * Version copied from the original result; getCmdbVersion returns it, and every chunk is
     * stamped with the same version.
     */
    private CmdbVersion _resultVersion;

    private Pattern _originalPattern;

    TqlResultChunkerImpl(Pattern pattern, TqlResult originalResult, int chunkSize)
    {
        // The pattern is stored first because its ID is used both to build the chunker ID and
        // later in getFirstChunkRequest.
        setOriginalPattern(pattern);

        // The ID text is the pattern name followed by a freshly created object ID, so it depends
        // on more than the pattern name alone.
        CmdbPatternID chunkerID = CmdbPatternIDFactory.createObjectID(new StringBuffer().append(pattern.getID().getPatternName()).append(CmdbObjectID.Factory.createObjectID()).toString());
        setChunkerID(chunkerID);
        
        // Order matters: chunkSize is checked before validateResult compares the result size with
        // it. The result is checked for null before its version is read, and the version and
        // dictionary are set before chunking starts.
        validateChunkSize(chunkSize);
        validateResult(originalResult, chunkSize);
        setResultVersion(originalResult.getCmdbVersion());
        setLinksDictionary(PatternGraphFactory.createResultContainerDictionary(originalResult));
        chunkResult(originalResult, chunkSize);
    }

    //NOT to be modified by this class.
    private LinksDictionary getLinksDictionary()
    {
        return _linksDictionary;
    }

    private void setLinksDictionary(LinksDictionary linksDictionary)
    {
        if (linksDictionary == null)
            throw new IllegalArgumentException("Received null linksDictionary");

        _linksDictionary = linksDictionary;
    }

    public PatternElementNumber getEnd1NumberOfLink(PatternElementNumber linkNumber)
    {
        return getLinksDictionary().getEnd1NumberOfLink(linkNumber);
    }

    public PatternElementNumber getEnd2NumberOfLink(PatternElementNumber linkNumber)
    {
        return getLinksDictionary().getEnd2NumberOfLink(linkNumber);
    }

    private void chunkResult(TqlResult originalResult, int chunkSize)
    {
        // Initial capacity is an estimate of the chunk count: a result of size 10 with chunkSize 4
        // gives 10 / 4 + 1 = 3. chunkSize is already known to be positive, so the division cannot
        // be by zero.
        setChunksMap(new HashMap(originalResult.size() / chunkSize + 1));//Chunks number approximation + 1
        TqlModifiableResult chunkResult = createChunkResult(originalResult);
        // Chunk numbering starts at 0. currentChunkNumber is the number the chunk being filled
        // will get once it is stored.
        ChunkNumber currentChunkNumber = new ChunkNumberImpl(0);
        setFirstChunkNumber(currentChunkNumber);

        ReadOnlyIterator iter = originalResult.getObjectResultEntryIterator();//get object iterator.
        while (iter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();//fetch object element number.
            ModelObjects modelObjects = originalResult.getObjects(elementNumber);
            ReadOnlyIterator objectsIter = modelObjects.getObjectsIterator();
            while (objectsIter.hasNext())
            {
                ModelObject modelObject = (ModelObject)objectsIter.next();//fetch object.
                chunkResult.addObject(elementNumber, modelObject);//add object to result.

                //check if result chunk reached chunk size.
                if (chunkResult.size() == chunkSize)
                {
                    // addToChunksMap returns the next number, and a fresh empty chunk with the
                    // original version replaces the stored one.
                    currentChunkNumber = addToChunksMap(currentChunkNumber, chunkResult);//add chunk to the chunks map.
                    chunkResult = createChunkResult(originalResult);//create new modifiable result and save it in chunkResult.
                }
            }
        }

        //same but for links.
        ReadOnlyIterator linkEntryIter = originalResult.getLinkResultEntryIterator();
        while (linkEntryIter.hasNext())
        {
            ResultEntry resultEntry = (ResultEntry)linkEntryIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            ModelLinks modelLinks = originalResult.getLinks(elementNumber);
            ReadOnlyIterator linksIter = modelLinks.getLinksIterator();
            while (linksIter.hasNext())
            {
                ModelLink modelLink = (ModelLink)linksIter.next();
                chunkResult.addLink(elementNumber, modelLink);
                if (chunkResult.size() == chunkSize)
                {
                    currentChunkNumber = addToChunksMap(currentChunkNumber, chunkResult);
                    chunkResult = createChunkResult(originalResult);
                }
            }
        }

        // Stores the partly filled remainder. With size 10 and chunkSize 4, chunks 0 and 1 hold 4
        // items each and this call stores chunk 2 with 2 items. With size 8, the remainder is
        // empty, nothing is stored, and the last chunk number stays 1.
        addToChunksMap(currentChunkNumber, chunkResult);
    }

    private TqlModifiableResult createChunkResult(TqlResult originalResult)
    {
        // Each chunk is its own new modifiable result carrying the original result's version, so
        // chunks read the same version as the whole.
        TqlModifiableResult chunkResult = TqlResultServerFactory.createModifiableResult();
        chunkResult.setVersion(originalResult.getCmdbVersion());
        return chunkResult;
    }

    /**
     * Looks the chunk up by the requested ChunkNumber, so lookup depends on ChunkNumber's equals
     * and hashCode. A chunk can be fetched only once: a second request for the same number throws
     * IllegalArgumentException because the entry has been removed.
     */
    public Object getChunkResult(ChunkRequest chunkRequest)
    {
        if (getChunksMap().containsKey(chunkRequest.getChunkNumber()))
        {

            Object result = getChunksMap().get(chunkRequest.getChunkNumber());
            getChunksMap().remove(chunkRequest.getChunkNumber());//remove extracted chunk from the map.
            return result;
        }
        throw new IllegalArgumentException(new StringBuffer().append("Chunk number does not exist. ChunkRequest: ").append(chunkRequest).toString());
    }

    public ChunkRequest getFirstChunkRequest()
    {
        // Built fresh on each call from the first and last chunk numbers recorded during chunking;
        // the range does not change as chunks are removed.
        return new TqlResultChunkRequestImpl(getFirstChunkNumber(), getLastChunkNumber(), getOriginalPattern().getID(), getChunkerID());
    }

    /**
     * Empty chunks are neither stored nor counted. In that case the same number is returned, so
     * the stored numbers stay consecutive with no gaps.
     */
    private ChunkNumber addToChunksMap(ChunkNumber currentChunkNumber, TqlModifiableResult chunkResult)
    {
        if (chunkResult.size() > 0)
        {
            getChunksMap().put(currentChunkNumber, chunkResult);
            setLastChunkNumber(currentChunkNumber);
            ChunkNumber nextChunkNumber = getNextChunkNumber(currentChunkNumber);
            return nextChunkNumber;
        }

        return currentChunkNumber;
    }

    private ChunkNumber getNextChunkNumber(ChunkNumber currentChunkNumber)
    {
        // The next number is the current number plus one, e.g. 2 after 1.
        ChunkNumber nextChunkNumber = new ChunkNumberImpl(currentChunkNumber.getNumber() + 1);
        return nextChunkNumber;
    }

    /**
     * Takes a long, so the int chunk size is widened. Zero and negative sizes are rejected here,
     * before any division by chunkSize.
     */
    private void validateChunkSize(long chunkSize)
    {
        if (chunkSize <= 0)
            throw new IllegalArgumentException(new StringBuffer().append("chunkSize was not positive. ChunkSize = ").append(chunkSize).toString());
    }

    /**
     * Only results strictly larger than chunkSize can be chunked. For example, size 4 with
     * chunkSize 4 throws, while size 5 with chunkSize 4 yields chunks 0 and 1.
     */
    private void validateResult(TqlResult originalResult, int chunkSize)
    {
        if (originalResult == null)
            throw new IllegalArgumentException("Result was null");
        if (originalResult.size() == 0)
            throw new IllegalArgumentException("Can not chunk empty result. Result size was 0.");
        if (originalResult.size() <= chunkSize)
            throw new IllegalArgumentException(new StringBuffer().append("Can not chunk small result. Result size=").append(originalResult.size()).append(". ChunkSize=").append(chunkSize).toString());
    }

    //**************************************************
    //  ReadOnly methods - not supported by the chunker.
    //**************************************************

    public ModelObjects getObjects(PatternElementNumber nodeNumber)
    {
        // The chunker holds no queryable data of its own, so these lookups, contains checks and
        // size methods all throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber)
    {
        throw new UnsupportedOperationException();
    }

    public ModelLinks getLinks(PatternElementNumber linkNumber)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(CmdbObjectID objectID)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(CmdbLinkID linkID)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(ModelLink link)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId)
    {
        throw new UnsupportedOperationException();
    }

    public boolean contains(PatternElementNumber linkKey, ModelLink link)
    {
        throw new UnsupportedOperationException();
    }

    public boolean containsElementNumber(PatternElementNumber key)
    {
        throw new UnsupportedOperationException();
    }

    public int size()
    {
        throw new UnsupportedOperationException();
    }

    public int objectsSize()
    {
        throw new UnsupportedOperationException();
    }

    public int linksSize()
    {
        throw new UnsupportedOperationException();
    }

    public ReadOnlyIterator getObjectResultEntryIterator()
    {
        // Unlike the lookups above, the entry iterators return an empty iterator instead of
        // throwing, so iterating over the chunker simply yields nothing.
        return EmptyIterator.getInstance();
    }

    public ReadOnlyIterator getLinkResultEntryIterator()
    {
        return EmptyIterator.getInstance();
    }

    public ReadOnlyIterator getDataResultEntryIterator()
    {
        return EmptyIterator.getInstance();
    }

    public CmdbVersion getCmdbVersion()
    {
        // Returns the version captured from the original result at construction.
        return getResultVersion();
    }


    private Map getChunksMap()
    {
        return _chunksMap;
    }

    private void setChunksMap(Map chunksMap)
    {
        if (chunksMap == null)
            throw new IllegalArgumentException("chunksMap was null.");

        _chunksMap = chunksMap;
    }

    private ChunkNumber getFirstChunkNumber()
    {
        return _firstChunkNumber;
    }

    private void setFirstChunkNumber(ChunkNumber firstChunkNumber)
    {
        if (firstChunkNumber == null)
            throw new IllegalArgumentException("firstChunkNumber was null.");

        _firstChunkNumber = firstChunkNumber;
    }

    private ChunkNumber getLastChunkNumber()
    {
        return _lastChunkNumber;
    }

    private void setLastChunkNumber(ChunkNumber lastChunkNumber)
    {
        if (lastChunkNumber == null)
            throw new IllegalArgumentException("lastChunkNumber was null.");

        _lastChunkNumber = lastChunkNumber;
    }

    private CmdbPatternID getChunkerID()
    {
        return _chunkerID;
    }

    private void setChunkerID(CmdbPatternID chunkerID)
    {
        if (chunkerID == null)
            throw new IllegalArgumentException("chunkerID was null.");

        _chunkerID = chunkerID;
    }

    private CmdbVersion getResultVersion()
    {
        return _resultVersion;
    }

    private void setResultVersion(CmdbVersion resultVersion)
    {
        // Unlike the other setters, this one accepts null, so the version is stored exactly as the
        // original result reported it.
        _resultVersion = resultVersion;
    }

    public Pattern getOriginalPattern()
    {
        return _originalPattern;
    }

    private void setOriginalPattern(Pattern originalPattern)
    {
        if (originalPattern == null)
            throw new IllegalArgumentException("originalPattern was null");

        _originalPattern = originalPattern;
    }
}
