/*
 * Holds the class model definition read from one XML file and refuses every change to it. init
 * first makes sure the file exists, copying the classpath resource into it when the file is
 * missing, and then clears the cached definition. getClassModelDefinition loads the file through a
 * JiBX unmarshaller on first use and keeps the result until rollback or init clears it. Every add,
 * remove and update method throws the UnsupportedOperationException built by readOnly, so after
 * init nothing in this class writes to the file.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Reads the class model definition from an XML file and allows no change to it. A class model file
 * that doesn't exist yet starts as a copy of the class model that ships with the server (the
 * classpath resource cmdb/classmodel/classmodel.xml).
 */
public class CmdbDalXmlClassModelReadOnlyDAO extends CmdbDalAbstractDAO implements CmdbDalClassModelDAO
{
    private static Log _logger = LogFactory.getEasyLog(CmdbDalXmlClassModelReadOnlyDAO.class);

    public static final String SHIPPED_CLASS_MODEL_RESOURCE = "cmdb/classmodel/classmodel.xml";

    /**
     * Set only in the constructor, and never null or empty because setFileFullName checks it.
     */
    private String _fileFullName;
    /**
     * Cache of the loaded definition; null means the next getClassModelDefinition call reads the
     * file.
     */
    private CmdbClassModelDefinition _classModelDefinition;

    public CmdbDalXmlClassModelReadOnlyDAO(LocalEnvironment localEnvironment, String fileFullName)
    {
        super(localEnvironment);
        // The name is checked here, so a null or empty name fails when the object is built, before
        // init runs.
        setFileFullName(fileFullName);
    }

    protected void init()
    {
        File classModelFile = new File(getFileFullName());
        // An existing file is never overwritten, so whatever it holds is kept across restarts.
        if (!classModelFile.exists())
        {
            InputStream shippedClassModel = getClass().getClassLoader().getResourceAsStream(SHIPPED_CLASS_MODEL_RESOURCE);
            // With no such resource on the classpath, no file is created, and the later load fails
            // on the missing file with a CmdbDalException.
            if (shippedClassModel != null)
            {
                _logger.info("Class model file [" + getFileFullName() + "] doesn't exist, it is created from " + SHIPPED_CLASS_MODEL_RESOURCE);
                copy(shippedClassModel, classModelFile);
            }
        }
        // Drops any definition cached earlier, so the next read reflects the file as it is now.
        setClassModelDefinition(null);
    }

    private void copy(InputStream input, File file)
    {
        try
        {
            if (file.getAbsoluteFile().getParentFile() != null)
            {
                // Creates any missing directories above the file; when they already exist, mkdirs
                // returns false without throwing.
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            OutputStream output = new FileOutputStream(file);
            try
            {
                byte[] buffer = new byte[8192];
                // Copies in chunks of 8192 bytes until read returns -1 at end of stream; a read of
                // zero bytes writes nothing and the loop goes on.
                for (int read = input.read(buffer); read >= 0; read = input.read(buffer))
                {
                    output.write(buffer, 0, read);
                }
            }
            finally
            {
                // Both streams are closed whether or not the copy succeeded, so this method also
                // closes the input stream passed in.
                output.close();
                input.close();
            }
        }
        catch (IOException e)
        {
            // Any I/O failure becomes a CmdbDalException that names the file and keeps the cause.
            throw new CmdbDalException("cannot create class model file [" + getFileFullName() + "], " + e, e);
        }
    }

    /**
     * Loads current class model definition from the file
     */
    protected CmdbClassModelDefinition loadClassModelDefinition()
    {
        try
        {
            // The binding is looked up by the class model implementation class, so the XML must
            // match that class's JiBX binding.
            IBindingFactory bfact = BindingDirectory.getFactory(CmdbClassModelFactory.getClassModelImplClass());
            IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
            InputStream input = new FileInputStream(getFileFullName());
            try
            {
                // The document is read with no encoding given, and the unmarshalled root is cast
                // to the definition type.
                return (CmdbClassModelDefinition) uctx.unmarshalDocument(input, null);
            }
            finally
            {
                input.close();
            }
        }
        catch (IOException e)
        {
            // Both kinds of failure are reported the same way, as a CmdbDalException carrying the
            // original exception's text.
            throw new CmdbDalException("cannot load class model from persistency, " + e);
        }
        catch (JiBXException e)
        {
            throw new CmdbDalException("cannot load class model from persistency, " + e);
        }
    }

    /**
     * The definition is read on first use and kept.
     */
    public CmdbClassModelDefinition getClassModelDefinition()
    {
        if (_classModelDefinition == null)
        {
            setClassModelDefinition(loadClassModelDefinition());
        }
        return _classModelDefinition;
    }

    private void setClassModelDefinition(CmdbClassModelDefinition classModelDefinition)
    {
        _classModelDefinition = classModelDefinition;
    }

    protected String getFileFullName()
    {
        return _fileFullName;
    }

    private void setFileFullName(String fileFullName)
    {
        if (fileFullName == null || fileFullName.length() == 0)
        {
            throw new CmdbDalException("class model file name is null or empty");
        }
        _fileFullName = fileFullName;
    }

    /**
     * Nothing changes here, so there is nothing to save.
     */
    public void commit()
    {
    }

    /**
     * Rereads the file on the next use.
     */
    public void rollback()
    {
        setClassModelDefinition(null);
    }

    private UnsupportedOperationException readOnly()
    {
        // Builds a new exception on each call, with the file name in its message; callers throw
        // it.
        return new UnsupportedOperationException("class model [" + getFileFullName() + "] is read only");
    }

    public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
    {
        throw readOnly();
    }

    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
    {
        throw readOnly();
    }

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
    {
        throw readOnly();
    }

    public void addClass(CmdbClass cmdbClass)
    {
        throw readOnly();
    }

    public void removeClass(String className)
    {
        throw readOnly();
    }

    public void removeClass(CmdbClass cmdbClass)
    {
        throw readOnly();
    }

    public void updateClass(CmdbClass cmdbClass)
    {
        throw readOnly();
    }

    public void addValidLink(CmdbValidLink validLink)
    {
        throw readOnly();
    }

    public void removeValidLink(CmdbValidLink validLink)
    {
        throw readOnly();
    }

    public void addTypeDef(CmdbTypeDef typeDef)
    {
        throw readOnly();
    }

    public void updateTypeDef(CmdbTypeDef typeDef)
    {
        throw readOnly();
    }

    public void removeTypeDef(CmdbTypeDef typeDef)
    {
        throw readOnly();
    }

    public void update(ClassModelDiffs classModelDiffs)
    {
        throw readOnly();
    }
}
