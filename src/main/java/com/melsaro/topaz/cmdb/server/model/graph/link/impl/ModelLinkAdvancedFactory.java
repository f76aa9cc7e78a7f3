/*
 * Creates model links and decides, from the class model, whether a caller-supplied link ID is
 * kept. The three-argument create always builds a link without a stored ID. The four-argument
 * create looks up the type's class and keeps the given ID only when that class declares ID
 * attributes; otherwise the ID is dropped and the link derives its ID from its type and ends. The
 * class model is fixed at construction and must be non-null.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;

public class ModelLinkAdvancedFactory
{
    private CmdbClassModel _cmdbClassModel;

    public ModelLinkAdvancedFactory(CmdbClassModel cmdbClassModel)
    {
        setCmdbClassModel(cmdbClassModel);
    }

    public ModelLink create(String type, ModelObject end1, ModelObject end2)
    {
        return ModelLinkFactory.create(type, end1, end2);
    }

    public ModelLink create(String type, ModelObject end1, ModelObject end2, CmdbLinkID linkID)
    {
        // The class model is cast to CmdbClassModelQuery, so a model that does not also implement
        // that interface fails here with ClassCastException.
        CmdbClass cmdbClass = ((CmdbClassModelQuery) getCmdbClassModel()).getClass(type);
        CmdbAttributes idAttributes = cmdbClass.getIDAttributesSortedByName();
        // Example: for a type whose class has no ID attributes, the supplied linkID is ignored and
        // getID later builds the ID from the type and both end IDs.
        if (!idAttributes.isEmpty())
            return ModelLinkFactory.create(type, end1, end2, linkID);
        else
            return ModelLinkFactory.create(type, end1, end2);
    }

    private CmdbClassModel getCmdbClassModel()
    {
        return _cmdbClassModel;
    }

    private void setCmdbClassModel(CmdbClassModel cmdbClassModel)
    {
        // Rejecting null here means create never has to check for a missing class model.
        if (cmdbClassModel == null)
            throw new IllegalArgumentException("class model is null !!!");
        _cmdbClassModel = cmdbClassModel;
    }
}
