/*
 * Graph variant whose links are built by a ModelLinkAdvancedFactory made from the class model
 * passed to the constructor, with the same type, ends and id as the plain variant.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkAdvancedFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

class ModelGraphExtOptimizedImpl extends AbstractModelGraphExt {

    /**
     * The factory is created once per graph and used for every link this graph converts.
     */
    public ModelGraphExtOptimizedImpl(CmdbClassModel cmdbClassModel) {
        setModelLinkAdvancedFactory(new ModelLinkAdvancedFactory(cmdbClassModel));
    }

    private ModelLinkAdvancedFactory _modelLinkAdvancedFactory;

    /**
     * Conversion depends on the factory set in the constructor, which is its only initialisation.
     */
    ModelLink cmdbLinkToModelLink(CmdbLink link, MutableModelObject end1, MutableModelObject end2) {
        return getModelLinkAdvancedFactory().create(link.getType(), end1, end2, link.getID());
    }

    private ModelLinkAdvancedFactory getModelLinkAdvancedFactory() {
        return _modelLinkAdvancedFactory;
    }

    private void setModelLinkAdvancedFactory(ModelLinkAdvancedFactory _modelLinkAdvancedFactory) {
        this._modelLinkAdvancedFactory = _modelLinkAdvancedFactory;
    }


}
