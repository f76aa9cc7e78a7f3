/*
 * Set-style helpers over model objects, links and query results: intersection and difference of
 * object or link collections, gathering link endpoints, and removing or adding the entries of one
 * result to another, grouped per pattern element number. The subtract and add routines walk the
 * source's object entries first and then its link entries, with subtraction handing each entry to
 * the per-collection removers. A last check decides whether a link's endpoint IDs fit a numeric
 * allowed-link-type code. The class keeps no state; methods taking a modifiable result change it
 * in place, and the others return new collections.
 */
package com.melsaro.topaz.cmdb.server.tql.result.utils.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlResultServerUtils {


    /**
     * Builds a new collection holding the objects found in both inputs, leaving both inputs
     * unchanged; null arguments fail on size().
     */
    public static ModelObjects getIntersectionObjects(ModelObjects objects1, ModelObjects objects2){
        ModelObjects intersection = ModelObjectFactory.create();

        // Iterating the smaller collection and probing the larger with contains keeps the loop at
        // min(size1, size2) steps, e.g. sizes 1000 and 3 give three lookups; the swap only rebinds
        // local parameters, so the result and the caller's references are the same either way.
        if (objects1.size() > objects2.size()){
            ModelObjects temp = objects1;
            objects1 = objects2;
            objects2 = temp;
        }

        ReadOnlyIterator objectIterator = objects1.getObjectsIterator();
        while (objectIterator.hasNext()){
            ModelObject object = (ModelObject) objectIterator.next();
            if (objects2.contains(object)){
                intersection.add(object);
            }
        }

        return intersection;
    }

    /**
     * Same smaller-first intersection as for objects, with link membership decided by
     * links2.contains.
     */
    public static ModelLinks getIntersectionLinks(ModelLinks links1, ModelLinks links2){
        ModelLinks intersection = ModelLinkFactory.createLinks();

        if (links1.size() > links2.size()){
            ModelLinks temp = links1;
            links1 = links2;
            links2 = temp;
        }

        ReadOnlyIterator linkIterator = links1.getLinksIterator();
        while (linkIterator.hasNext()){
            ModelLink link = (ModelLink) linkIterator.next();
            if (links2.contains(link)){
                intersection.add(link);
            }
        }

        return intersection;
    }

    /**
     * Keeps the elements of objects1 that objects2 lacks, so argument order matters and no size
     * swap is done; e.g. {A,B,C} minus {B} gives {A,C}.
     */
    public static ModelObjects getSubstructionObjects(ModelObjects objects1, ModelObjects objects2){
        ModelObjects substruction = ModelObjectFactory.create();

        ReadOnlyIterator objectIterator = objects1.getObjectsIterator();
        while (objectIterator.hasNext()){
            ModelObject object = (ModelObject) objectIterator.next();
            if (objects2.contains(object) == false){
                substruction.add(object);
            }
        }

        return substruction;
    }


    /**
     * Returns null rather than an empty collection when links is null or empty, so callers must
     * null-check the result; an endpoint shared by several links is passed to add once per link.
     */
    public static ModelObjects getEnd1Objects(ModelLinks links){
        ModelObjects end1Objects = null;
        if (links != null && links.size() > 0){
            end1Objects = ModelObjectFactory.create();

            ReadOnlyIterator linkIter = links.getLinksIterator();
            while(linkIter.hasNext()){
                ModelLink modelLink = (ModelLink)linkIter.next();
                end1Objects.add(modelLink.getEnd1());
            }
        }
        return end1Objects;
    }

    /**
     * Mirror of getEnd1Objects for the second endpoint, with the same null result for null or
     * empty input.
     */
    public static ModelObjects getEnd2Objects(ModelLinks links){
        ModelObjects end2Objects = null;
        if (links != null && links.size() > 0){
            end2Objects = ModelObjectFactory.create();

            ReadOnlyIterator linkIter = links.getLinksIterator();
            while(linkIter.hasNext()){
                ModelLink modelLink = (ModelLink)linkIter.next();
                end2Objects.add(modelLink.getEnd2());
            }
        }
        return end2Objects;
    }

    /**
     * Objects not held under nodeNumber in the result are skipped by the contains check; removal
     * is keyed by object ID, not by the object instance.
     */
    public static void removeObjectsFromResult(ModelObjects objects, PatternElementNumber nodeNumber, TqlModifiableResult result){
        ReadOnlyIterator objIter = objects.getObjectsIterator();
        while(objIter.hasNext()){
            ModelObject modelObject = (ModelObject)objIter.next();
            if (result.contains(nodeNumber,modelObject.getID())){
                result.removeObject(nodeNumber, modelObject.getID());
            }
        }
    }



    /*
     * Remove given links
     */
    public static void removeLinksFromResult(ModelLinks links, PatternElementNumber linkNumber, TqlModifiableResult result){
        // Unlike object removal, lookup and removal here are keyed by the link itself rather than
        // its ID.
        ReadOnlyIterator linkIter = links.getLinksIterator();
        while(linkIter.hasNext()){
            ModelLink modelLink = (ModelLink)linkIter.next();
            if (result.contains(linkNumber,modelLink)){
                result.removeLink(linkNumber, modelLink);
            }
        }
    }


    /*
     * Substract source result from the target result
     * Only elements of the source that are found in the target are substracted
     */
    public static void substractResults(TqlModifiableResult target, TqlResult source){
        //substract objects
        ReadOnlyIterator iter = source.getObjectResultEntryIterator();
        // Each source entry's element number selects the target node to remove from, so an object
        // is removed only when it sits under the same element number in both results.
        while(iter.hasNext()){
            ModelObjectResultEntry objectResEntry = (ModelObjectResultEntry) iter.next();
            ModelObjects objects = objectResEntry.getObjects();
            removeObjectsFromResult(objects, objectResEntry.getElementNumber(), target);
        }

        //substract links
        ReadOnlyIterator linkIterator = source.getLinkResultEntryIterator();
        // Links are subtracted after objects, matched per link element number in the same way.
        while (linkIterator.hasNext()){
            ModelLinkResultEntry linkResEntry = (ModelLinkResultEntry)linkIterator.next();
            ModelLinks links = linkResEntry.getLinks();
            removeLinksFromResult(links, linkResEntry.getElementNumber(), target);

        }
    }


    /*
     * Add objects and links from source to the target
     */
    public static void addReuslts(TqlModifiableResult target, TqlResult source){

        //add objects
        ReadOnlyIterator iter = source.getObjectResultEntryIterator();
        // Adds each source entry under its own element number with no contains check, so how
        // repeated elements behave is up to the target's addObjects and addLinks.
        while(iter.hasNext()){
            ModelObjectResultEntry objectResEntry = (ModelObjectResultEntry) iter.next();
            ModelObjects objects = objectResEntry.getObjects();
            target.addObjects(objectResEntry.getElementNumber(), objects);
        }

        //add links
        ReadOnlyIterator linkIterator = source.getLinkResultEntryIterator();
        while (linkIterator.hasNext()){
            ModelLinkResultEntry linkResEntry = (ModelLinkResultEntry)linkIterator.next();
            ModelLinks links = linkResEntry.getLinks();
            target.addLinks(linkResEntry.getElementNumber(), links);
        }
    }

    /**
     * A self link is one whose endpoint IDs are equal by equals; any code other than 1 or 2
     * accepts every link. E.g. code 1 with end1 equal to end2 gives false, code 2 with distinct
     * IDs gives false, code 0 gives true.
     */
    public static boolean isLinkSatisfiesPatternLinkAllowedType (int allowedLinksType, CmdbObjectID end1ID, CmdbObjectID end2ID){
        boolean match = true;
        boolean selfLink = end1ID.equals(end2ID);
        // 1 rejects self links, 2 rejects non-self links
        if (allowedLinksType == 1 && selfLink){
            match = false;
        }else if (allowedLinksType == 2 && !selfLink){
            match = false;
        }
        return match;

    }

}
