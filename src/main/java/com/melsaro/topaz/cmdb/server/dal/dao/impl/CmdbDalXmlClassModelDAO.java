package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.server.classmodel.impl.CmdbModifiableClassModelFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDAO;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * Keeps a modifiable class model in memory. Mutators change only that copy; commit writes it to
 * the XML file and rollback rereads the file.
 */
class CmdbDalXmlClassModelDAO extends CmdbDalXmlClassModelReadOnlyDAO implements CmdbDalClassModelDAO
{
    private CmdbModifiableClassModelDefinition _modifiableClassModelDefinition;
    public CmdbDalXmlClassModelDAO(LocalEnvironment localEnvironment, String fileFullName)
    {
        super(localEnvironment, fileFullName);

    }

    /**
     * Runs super.init() first, then loads the file. The loaded model is wrapped in a fresh
     * modifiable definition, which replaces any earlier in-memory state.
     */
    protected void init()
    {
        super.init();
        // If the file is missing, this call already sets and saves a default model. The line below
        // then replaces it with a modifiable copy of what was loaded.
        CmdbClassModelDefinition classModelDefinition = loadClassModelDefinition();
        CmdbModifiableClassModelDefinition modifiableClassModelDefinition =
                CmdbModifiableClassModelFactory.createClassModelDefinition(classModelDefinition);
        setModifiableClassModelDefinition(modifiableClassModelDefinition);
    }

    public void commit()
    {
        saveInPersistency();
    }

    protected void saveInPersistency()
    {
        // saves in memory class model into persistent XML
        try
        {
            // Uses the same binding as loadClassModelDefinition, so a saved file can be read back
            // by init.
            IBindingFactory bfact = BindingDirectory.getFactory(CmdbClassModelFactory.getClassModelImplClass());
            IMarshallingContext mctx = bfact.createMarshallingContext();
            mctx.setIndent(4);
            StringWriter xmlWriter = new StringWriter();
            // Marshals a read-only deep copy into a string first. A marshalling failure therefore
            // throws before the file is opened, and the existing file is not touched.
            mctx.marshalDocument(getClassModelDefinition(), "UTF-8", null, xmlWriter);
            String strXml = xmlWriter.toString();
            writeFile(getFileFullName(), strXml);
        } catch (JiBXException e)
        {
            // Save failures surface as ClassModelException, while load failures use
            // CmdbDalException.
            throw new ClassModelException("cannot save XML of class model in file, "+e);
        } catch (IOException e)
        {
            throw new ClassModelException("cannot save XML of class model in file, "+e);
        }
    }

    private void writeFile(String fileName, String data) throws IOException
    {
        File outputFile = new File(fileName);
        // Opening the stream truncates any existing file, so the whole model is rewritten on each
        // save.
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        // the XML declares UTF-8, so the file is written in that encoding
        OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "UTF-8");
        out.write(data);
        out.close();
    }

    /**
     * Discards uncommitted in-memory changes by rerunning init, which also reruns super.init() and
     * rereads the file.
     */
    public void rollback()
    {
        init();
    }

    /**
     *
     * @param classQualifier   - the class qualifier definition to be added to class model. assumes uniqueness is checked against
     *                         user-defined class qualifier definitions
     */
    public void addClassQualifierDef (CmdbClassQualifierDef classQualifier)
    {
        getModifiableClassModelDefinition().addClassQualifierDef(classQualifier);
    }

    /**
     *
     * @param methodQualifier   - the method qualifier definition to be added to class model. assumes uniqueness is checked against
     *                         user-defined method qualifier definitions
     */
    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
    {
        getModifiableClassModelDefinition().addMethodQualifierDef(methodQualifier);
    }

    /**
     *
     * @param attributeQualifier   - the attribute qualifier definition to be added to class model. assumes uniqueness is checked against
     *                         user-defined attribute qualifier definitions
     */
    public void addAttributeQualifierDef (CmdbAttributeQualifierDef attributeQualifier)
    {
        getModifiableClassModelDefinition().addAttributeQualifierDef(attributeQualifier);
    }

    /**
     * gets readonly copy of class model definition
     */
    public CmdbClassModelDefinition getClassModelDefinition()
    {
        // Each call returns a new deep read-only copy. Callers cannot change the working model
        // except through this DAO's mutators.
        return (CmdbClassModelDefinition)getModifiableClassModelDefinition().getDeepReadOnlyCopy();
    }

    /**
     * Add class to data store
     *
     * @param cmdbClass class to add - has to adhere to the following restraints:
     * 1. cmdbClass.getExtendedClasses() - all extended class IDs must already exist in data store
     */
    public void addClass(CmdbClass cmdbClass)
    {
        getModifiableClassModelDefinition().addClass(cmdbClass);
    }

    /**
     * Removes class from data store
     * @param className name of class to remove
     */
    public void removeClass(String className)
    {
        getModifiableClassModelDefinition().removeClass(className);
    }

    /**
     * Removes class from data store
     * @param cmdbClass class to remove
     */
    public void removeClass(CmdbClass cmdbClass)
    {
        // Only the name is used; the rest of cmdbClass is ignored.
        removeClass(cmdbClass.getName());
    }

    public void updateClass(CmdbClass cmdbClass)
    {
        getModifiableClassModelDefinition().updateClass(cmdbClass);
    }

    /**
     * adds valid link definition to persistent store
     * @param validLink - to add to data store
     */
    public void addValidLink(CmdbValidLink validLink)
    {
        getModifiableClassModelDefinition().addValidLink(validLink);
    }

    /**
     * removes valid link definition from persistent store
     * @param validLink - to remove from persistent store
     */
    public void removeValidLink(CmdbValidLink validLink)
    {
        getModifiableClassModelDefinition().removeValidLink(validLink);
    }

    /**
     * add type def to data store
     * @param typeDef  to add to data store
     */
    public void addTypeDef(CmdbTypeDef typeDef)
    {
        getModifiableClassModelDefinition().addTypeDef(typeDef);
    }

    /**
     * update type def in data store
     * @param typeDef  to update
     */
    public void updateTypeDef(CmdbTypeDef typeDef)
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * remove type def from data store
     * @param typeDef  to remove from data store
     */
    public void removeTypeDef(CmdbTypeDef typeDef)
    {
        // Removal is by name only.
        getModifiableClassModelDefinition().removeTypeDef(typeDef.getName());
    }

    /**
     * Loads current class model definition from persistent store
     * @return the class model definition
     */
    protected CmdbClassModelDefinition loadClassModelDefinition()
    {
        try
        {
            // This must run before unmarshalling so that a missing file is first created with
            // default content. An IOException here becomes CmdbDalException.
            checkFileExists();
        } catch (IOException e)
        {
            throw new CmdbDalException("cannot load class model from persistency, "+e);
        }

        try
        {
            // load XML to object using JIBX
            IBindingFactory bfact = BindingDirectory.getFactory(CmdbClassModelFactory.getClassModelImplClass());
            IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
            Object obj = uctx.unmarshalDocument(new FileInputStream(getFileFullName()),
                                                null);
            // The cast assumes the document root binds to the class model implementation class.
            return (CmdbClassModelDefinition)obj;
        } catch (FileNotFoundException e)
        {
            throw new CmdbDalException("cannot load class model from persistency, "+e);
        } catch (JiBXException e)
        {
            throw new CmdbDalException("cannot load class model from persistency, "+e);
        }

    }

    /**
     * Checks if class model definitions file exists, and if not - loads default definition to data store
     * @throws IOException - if cannot create new file
     */
    private void checkFileExists() throws IOException
    {
        File classModelFile = new File(getFileFullName());
        if (!classModelFile.exists())
        {
            // The new file is empty at first. saveInPersistency below fills it with the default
            // model.
            classModelFile.createNewFile();
            // This must be set before saving, because saveInPersistency reads the model through
            // getClassModelDefinition.
            setModifiableClassModelDefinition(CmdbModifiableClassModelFactory.createClassModelDefinition());
            saveInPersistency();
        }
    }

    /**
     * Updates the data store with the given <tt>ClassModelDiffs</tt>: each diff is applied to the
     * in memory class model through the mutators, then the whole is committed. A failure drops
     * what was applied, so the in memory class model stays the one of the file.
     *
     * @param classModelDiffs the diffs to be applied
     */
    public void update(ClassModelDiffs classModelDiffs)
    {
        try
        {
            ChangesPublisher.publish(new CmdbDalClassModelDiffsUpdater(this), classModelDiffs);
            commit();
        } catch (RuntimeException e)
        {
            rollback();
            throw e;
        }
    }

    private CmdbModifiableClassModelDefinition getModifiableClassModelDefinition()
    {
        return _modifiableClassModelDefinition;
    }

    private void setModifiableClassModelDefinition(CmdbModifiableClassModelDefinition modifiableClassModelDefinition)
    {
        _modifiableClassModelDefinition = modifiableClassModelDefinition;
    }

}
