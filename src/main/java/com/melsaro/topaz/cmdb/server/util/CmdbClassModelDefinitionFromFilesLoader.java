/*
 * Builds one class model definition from XML files on disk. The path may name a single file or a
 * folder. A folder's files ending in .xml, in any letter case, are parsed one by one in sorted
 * order. Each file's type definitions, class definitions and valid links are added to three shared
 * collections, which together become the result.
 */
package com.melsaro.topaz.cmdb.server.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.CmdbTypeDefFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Reads a class model definition from class model XML files ("Class-Model" documents).
 */
public class CmdbClassModelDefinitionFromFilesLoader
{
    /**
     * Shared by all calls; it logs a missing folder and, at debug level, each file read.
     */
    private static Log _logger = LogFactory.getEasyLog(CmdbClassModelDefinitionFromFilesLoader.class);

    /**
     * Reads the file at the path or, for a folder, every ".xml" file in it in name order, and
     * merges their type definitions, classes and valid links into one definition. A later file
     * replaces what an earlier one defined under the same name.
     *
     * @return the merged definition, or null when nothing is at the path
     */
    public static CmdbClassModelDefinition getClassModelDefinition(String folderPath)
    {
        File folder = new File(folderPath);
        File[] files;
        // A plain file is read whatever its name; the .xml filter applies only to a folder's
        // contents.
        if (folder.isFile())
        {
            files = new File[]{folder};
        }
        else
        {
            files = folder.listFiles(new FileFilter()
            {
                public boolean accept(File file)
                {
                    // Subfolders are skipped, and the suffix match ignores case, so both DATA.XML
                    // and data.xml pass.
                    return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
                }
            });
            // listFiles returns null when the path is not a readable folder, which covers a path
            // that does not exist. An existing empty folder gives an empty array instead, and so
            // yields an empty definition.
            if (files == null)
            {
                _logger.error("Class model folder [" + folderPath + "] does not exist");
                return null;
            }
            // Sorting by path makes the merge order repeatable: for a folder holding a.xml and
            // b.xml, b.xml is read second.
            Arrays.sort(files);
        }

        CmdbModifiableTypeDefs typeDefs = CmdbTypeDefFactory.createTypeDefs();
        CmdbModifiableClasses classes = CmdbClassFactory.createClasses();
        CmdbModifiableValidLinks validLinks = CmdbValidLinkFactory.createValidLinks();
        for (int i = 0; i < files.length; i++)
        {
            // The check avoids building the message string when debug is off.
            if (_logger.isDebugEnabled())
            {
                _logger.debug("Load class model file [" + files[i] + "]");
            }
            CmdbClassModelDefinition fileDefinition = XmlParser.loadClassModelDefinitionFromFile(files[i].getPath());
            // Elements are cast to the collection's type, so an element of another type throws
            // ClassCastException and stops the whole load.
            ReadOnlyIterator iterator = fileDefinition.getAllTypeDefs().getIterator();
            while (iterator.hasNext())
            {
                typeDefs.add((CmdbTypeDef) iterator.next());
            }
            iterator = fileDefinition.getAllClassDefinitiones().getIterator();
            while (iterator.hasNext())
            {
                classes.add((CmdbClassDefinition) iterator.next());
            }
            iterator = fileDefinition.getAllValidLinks().getIterator();
            while (iterator.hasNext())
            {
                validLinks.add((CmdbValidLink) iterator.next());
            }
        }
        return CmdbClassModelFactory.createClassModelDefinition(classes, validLinks, typeDefs);
    }
}
