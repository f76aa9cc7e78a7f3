/*
 * Makes a method editable by swapping in containers it owns once the plain copy constructor has
 * run: its own parameter list, used directly as the visible parameters, and modifiable qualifiers
 * shown through their read only view. The simple setters widen the protected setters of
 * CmdbMethodImpl. Its deep read only copy is a new plain CmdbMethodImpl built from the current
 * state, which is what CmdbMethodFactory.createMethods stores in place of this object.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A method that can be changed. It holds its own copies of the parameters and qualifiers of the
 * method it was made from; its read only copy is a plain method.
 */
class CmdbModifiableMethodImpl extends CmdbMethodImpl implements CmdbModifiableMethod
{
    /**
     * The same object the base returns from getParams, so added or removed parameters show through
     * it at once.
     */
    private CmdbParamsImpl _modifiableParams;
    /**
     * Qualifier edits go here; getMethodQualifiers returns only its read only view.
     */
    private CmdbModifiableMethodQualifiers _modifiableMethodQualifiers;

    CmdbModifiableMethodImpl(CmdbMethod method)
    {
        // super has already set parameters and qualifiers to read only copies; the next lines
        // replace both with containers owned here.
        super(method);
        _modifiableParams = new CmdbParamsImpl(method.getParams());
        setParams(_modifiableParams);
        _modifiableMethodQualifiers = CmdbMethodQualifierFactory.createMethodQualifiers(method.getMethodQualifiers());
        setMethodQualifiers(_modifiableMethodQualifiers.getReadOnlyMethodQualifiers());
    }

    /**
     * A new CmdbMethodImpl taken from the current state, unlike the base class, which returns
     * itself.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return new CmdbMethodImpl(this);
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    public void setDisplayName(String displayName)
    {
        super.setDisplayName(displayName);
    }

    public void setDescription(String description)
    {
        super.setDescription(description);
    }

    public void setType(String type)
    {
        super.setType(type);
    }

    public void setCommand(String command)
    {
        super.setCommand(command);
    }

    /**
     * Goes to the owned list, which getParams also returns.
     */
    public void addParam(CmdbParam param)
    {
        _modifiableParams.add(param);
    }

    public void remove(CmdbParam param)
    {
        _modifiableParams.remove(param);
    }

    public void addQualifier(CmdbMethodQualifier qualifier)
    {
        _modifiableMethodQualifiers.add(qualifier);
    }

    public boolean removeQualifier(CmdbMethodQualifier qualifier)
    {
        return _modifiableMethodQualifiers.remove(qualifier);
    }

    public void setModifiedByUser(Boolean modifiedByUser)
    {
        super.setModifiedByUser(modifiedByUser);
    }

    /**
     * Sets the flag on the method and puts in place of each qualifier a copy carrying it.
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
        // Each held qualifier becomes a modifiable copy with the flag set deeply and is added back
        // to the same container; parameters are left as they are.
        ReadOnlyIterator iterator = _modifiableMethodQualifiers.getIterator();
        while (iterator.hasNext())
        {
            CmdbModifiableMethodQualifier qualifier = CmdbMethodQualifierFactory.create((CmdbMethodQualifier) iterator.next());
            qualifier.setDeepCreatedByFactory(createdByFactory);
            _modifiableMethodQualifiers.add(qualifier);
        }
    }
}
