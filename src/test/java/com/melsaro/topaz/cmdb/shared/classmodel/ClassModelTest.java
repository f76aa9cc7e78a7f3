/*
 * Tests the CMDB class model from the shipped XML resource onward. Each test builds what it needs
 * from loadShipped or from inline XML. The tests cover resolving the definition into a class
 * model, XML round trips through XMLBuilder and XmlParser, and merging a folder of files. They
 * also apply atomic diffs to a modifiable clone through updater and validator tools. The diff test
 * keeps a read-only model next to the clone, so each step can be checked against the state before
 * it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModel;
import com.melsaro.topaz.cmdb.server.classmodel.impl.CmdbModifiableClassModelFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.impl.CmdbDalXmlClassModelReadOnlyDAO;
import com.melsaro.topaz.cmdb.server.util.CmdbClassModelDefinitionFromFilesLoader;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.ClassModelAtomicDiffFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff.impl.ClassModelDiffToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.ClassUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl.UpdaterToolFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ActionValidity;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.ClassModelDiffActionsValidator;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.actionvalidator.impl.ClassModelDiffActionsValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.impl.ClassModelChangesValidatorFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCode;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffConstraintCodes;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelDiffValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.impl.ClassModelDiffValidationConstraintsFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XMLBuilder;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.XmlParser;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.util.ChangesPublisher;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jibx.runtime.BindingDirectory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test method stands alone. None of them share mutable fields, apart from the temporary
 * folder rule.
 */
public class ClassModelTest
{
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards. Only
     * folderLoaderMergesFilesInNameOrder writes into it.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Looks up the resource named by the DAO constant through the class loader and turns its URL
     * into a URI so File can open it. A missing resource fails here at toURI. A resource packed in
     * a jar makes File(URI) throw, because it accepts only file URIs.
     */
    private static File shippedFile() throws Exception
    {
        // The URI round trip keeps escaped characters, such as spaces in the path, from being read
        // literally.
        return new File(ClassModelTest.class.getClassLoader().getResource(CmdbDalXmlClassModelReadOnlyDAO.SHIPPED_CLASS_MODEL_RESOURCE).toURI());
    }

    /**
     * Passes a single file path to the loader. The folder test shows that the same loader also
     * accepts a directory.
     */
    private static CmdbClassModelDefinition loadShipped() throws Exception
    {
        // The diff test calls this twice so that the read-only model and the modifiable clone come
        // from separate loads.
        return CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(shippedFile().getPath());
    }

    @Test
    public void shippedClassModelLoadsResolvesAndRoundTrips() throws Exception
    {
        CmdbClassModelDefinition definition = loadShipped();
        // Resolving turns super-class names, type names and inherited attributes into linked
        // objects. The assertions below depend on that.
        CmdbClassModel classModel = CmdbClassModelFactory.createClassModel(definition);

        // host resolves to object as its super class and counts as an object class, while the link
        // class contains does not.
        CmdbClass host = classModel.getClass("host");
        assertEquals("object", host.getResolvedSuperClass().getName());
        assertTrue(host.isTypeOfObject());
        assertFalse(classModel.getClass("contains").isTypeOfObject());
        assertEquals(Boolean.TRUE, host.isCreatedByFactory());
        // host_key carries the ID qualifier and a size limit of 255, and its type resolves to the
        // shared string singleton, which is why assertSame is used.
        CmdbAttribute hostKey = host.getAttributeByName("host_key");
        assertTrue(hostKey.hasQualifier("ID_ATTRIBUTE"));
        assertEquals(Integer.valueOf(255), hostKey.getSizeLimit());
        assertSame(CmdbSimpleTypes.CmdbString, hostKey.getResolvedType());
        // inherited from root, its default converted to the attribute's type
        assertEquals(Integer.valueOf(14), host.getAttributeByName("root_deletioncandidateperiod").getResolvedDefaultValue());
        assertEquals(Boolean.FALSE, host.getAttributeByName("root_enableageing").getResolvedDefaultValue());
        // The enum comes from resolving the attribute's type name against the model's type
        // definitions, so the cast holds only while host_os is declared with an enum type.
        CmdbEnum osFamily = (CmdbEnum) host.getAttributeByName("host_os").getResolvedType();
        assertEquals("windows", osFamily.getEnumEntryByKey(Integer.valueOf(2)).getEnumValue());

        // isTypeOf counts a class as a type of itself, but isDescendant does not. In isDescendant
        // the ancestor comes first, so root before host is true.
        assertTrue(classModel.isTypeOf("host", "host"));
        assertFalse(classModel.isDescendant("host", "host"));
        assertTrue(classModel.isDescendant("root", "host"));
        assertFalse(classModel.isTypeOf("link", "host"));
        assertFalse(classModel.isLeaf("object"));
        assertTrue(classModel.isLeaf("host"));
        // The descendant set of object leaves out object itself.
        assertTrue(classModel.getAllDescendentClasses("object").containsClass("document"));
        assertFalse(classModel.getAllDescendentClasses("object").containsClass("object"));
        // ABSTRACT_CLASS is on object but not on the concrete class host.
        assertTrue(classModel.getClassesByQualifier("ABSTRACT_CLASS").containsClass("object"));
        assertFalse(classModel.getClassesByQualifier("ABSTRACT_CLASS").containsClass("host"));
        // The arguments are link class, end1 and end2. host to document passes, but host to join_f
        // does not.
        assertTrue(classModel.isLinkValid("contains", "host", "document"));
        assertFalse(classModel.isLinkValid("contains", "host", "join_f"));

        // every super class comes before its sub classes
        List names = new ArrayList();
        // Walks all classes in iteration order, recording each name after its check. A super class
        // seen later than its sub class would therefore fail here.
        for (ReadOnlyIterator iter = classModel.getAllClasses().getIterator(); iter.hasNext();)
        {
            CmdbClass cmdbClass = (CmdbClass) iter.next();
            // Classes with no resolved super class, such as root, have nothing to check.
            if (cmdbClass.getResolvedSuperClass() != null)
            {
                // The class name is the failure message, so a failing run names the class that
                // came before its parent.
                assertTrue(cmdbClass.getName(), names.contains(cmdbClass.getResolvedSuperClass().getName()));
            }
            names.add(cmdbClass.getName());
        }

        // marshal, unmarshal and marshal again give the same document
        String xml = XMLBuilder.toXml(definition);
        // The text is parsed back into a definition rather than a resolved model, so both sides go
        // through the same builder.
        CmdbClassModelDefinition reread = XmlParser.parseClassModelDefinition(xml);
        // Comparing the second marshal with the first shows that parsing keeps every element the
        // builder writes. The class and valid-link counts below guard the same thing by size.
        assertEquals(xml, XMLBuilder.toXml(reread));
        assertEquals(definition.getAllClassDefinitiones().getSize(), reread.getAllClassDefinitiones().getSize());
        assertEquals(definition.getAllValidLinks().getSize(), reread.getAllValidLinks().getSize());
        // parseClassModel goes from text straight to a resolved model, and host_key keeps its
        // REQUIRED_ATTRIBUTE qualifier through that path.
        assertTrue(XmlParser.parseClassModel(xml).getClass("host").getAttributeByName("host_key").hasQualifier("REQUIRED_ATTRIBUTE"));

        // the XML DAO reads the file as a byte stream
        InputStream input = new FileInputStream(shippedFile());
        // The JiBX binding is looked up by the implementation class the factory reports. The
        // stream is unmarshalled with no encoding given and no other conversion.
        Object fromStream = BindingDirectory.getFactory(CmdbClassModelFactory.getClassModelImplClass()).createUnmarshallingContext().unmarshalDocument(input, null);
        input.close();
        // toXml takes the unmarshalled Object directly. Matching xml shows that the stream path
        // and the file loader path produce the same definition.
        assertEquals(xml, XMLBuilder.toXml(fromStream));
    }

    @Test
    public void everyClassModelElementRoundTrips()
    {
        // One of each element kind: a list type definition with entries, a class qualifier with a
        // typed data item, an attribute qualifier, an attribute override, a method with a
        // qualifier, a parameter and a command, and a valid link marked as modified by the user.
        String document = "<Class-Model><Type-Defs>"
            + "<CmdbList name=\"ports\" type=\"integer\" created-by-factory=\"true\"><List-Entry value=\"80\"/><List-Entry value=\"443\"/></CmdbList>"
            + "</Type-Defs><Classes>"
            + "<Class name=\"root\"><Attribute name=\"data_name\" type=\"string\"/>"
            + "<Attribute name=\"root_enableageing\" type=\"boolean\"><Default-Value>false</Default-Value></Attribute></Class>"
            + "<Class name=\"object\" super-class=\"root\" class-type=\"OBJECT\"/>"
            + "<Class name=\"server\" super-class=\"object\" display-name=\"Server\" description=\"A server\" modified-by-user=\"true\">"
            + "<Class-Qualifier name=\"AGING_TIME\"><Data-Items><Data-Item name=\"days\" type=\"integer\">7</Data-Item></Data-Items></Class-Qualifier>"
            + "<Attribute name=\"server_ports\" type=\"ports\" description=\"open ports\"><Attribute-Qualifier name=\"INDEXED_ATTRIBUTE\"/></Attribute>"
            + "<Attribute-Override name=\"root_enableageing\"><Default-Value>true</Default-Value></Attribute-Override>"
            + "<Method name=\"restart\" type=\"command\" display-name=\"Restart\"><Method-Qualifier name=\"SCRIPT\"/>"
            + "<Params><Attribute-Param name=\"data_name\"/></Params><Command>restart.sh</Command></Method>"
            + "</Class></Classes>"
            + "<Valid-Links><Valid-Link link-class=\"root\" end1-class=\"server\" end2-class=\"server\" modified-by-user=\"true\"/></Valid-Links></Class-Model>";
        // The handwritten text is first normalised through parse and build. The round trip is then
        // checked on that output, so formatting differences in the source string do not matter.
        String xml = XMLBuilder.toXml(XmlParser.parseClassModelDefinition(document));
        assertEquals(xml, XMLBuilder.toXml(XmlParser.parseClassModelDefinition(xml)));

        CmdbClassModel classModel = XmlParser.parseClassModel(xml);
        // The list entries are written as text, yet hasValue finds Integer 443, so entries are
        // converted to the list's declared integer type.
        CmdbList ports = (CmdbList) classModel.getAllTypeDefs().getCmdbTypeDefByName("ports");
        assertEquals(Boolean.TRUE, ports.isCreatedByFactory());
        assertTrue(ports.hasValue(Integer.valueOf(443)));
        CmdbClass server = classModel.getClass("server");
        assertEquals("A server", server.getDescription());
        assertEquals(Boolean.TRUE, server.isModifiedByUser());
        // The data item text "7" with type integer resolves to Integer 7.
        assertEquals(Integer.valueOf(7), server.getQualifierByName("AGING_TIME").getDataItems().getDataItemByName("days").getValue());
        // The attribute's type resolves to the same list instance the model holds, not to a copy.
        assertSame(ports, server.getAttributeByName("server_ports").getResolvedType());
        assertTrue(server.getAttributeByName("server_ports").hasQualifier("INDEXED_ATTRIBUTE"));
        // The override changes the inherited default only on server, to true. object still sees
        // root's false.
        assertEquals(Boolean.TRUE, server.getAttributeByName("root_enableageing").getResolvedDefaultValue());
        assertEquals(Boolean.FALSE, classModel.getClass("object").getAttributeByName("root_enableageing").getResolvedDefaultValue());
        CmdbMethod restart = server.getAllMethods().getMethod("restart");
        assertEquals("restart.sh", restart.getCommand());
        // The method's first parameter is the attribute parameter data_name.
        assertEquals("data_name", ((CmdbParam) restart.getParams().getIterator().next()).getName());
        // The document declares exactly one valid link, so the first one the iterator returns is
        // that link.
        assertEquals(Boolean.TRUE, ((CmdbValidLink) classModel.getAllValidLinks().getIterator().next()).isModifiedByUser());
    }

    @Test
    public void folderLoaderMergesFilesInNameOrder() throws Exception
    {
        File folder = _folder.newFolder("classmodel");
        // a.xml is a full copy of the shipped model. b.xml redefines host with only a display
        // name. c.txt is an empty file without the .xml extension, and loading succeeds with it
        // present.
        Files.copy(shippedFile().toPath(), new File(folder, "a.xml").toPath());
        FileWriter writer = new FileWriter(new File(folder, "b.xml"));
        writer.write("<Class-Model><Type-Defs/><Classes><Class name=\"host\" super-class=\"object\" display-name=\"Server\"/></Classes><Valid-Links/></Class-Model>");
        writer.close();
        new File(folder, "c.txt").createNewFile();

        CmdbClassModelDefinition shipped = loadShipped();
        CmdbClassModelDefinition merged = CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(folder.getPath());
        // The class count matches the shipped model, so b.xml's host replaces the shipped host
        // rather than being added beside it.
        assertEquals(shipped.getAllClassDefinitiones().getSize(), merged.getAllClassDefinitiones().getSize());
        CmdbClass host = CmdbClassModelFactory.createClassModel(merged).getClass("host");
        // b.xml sorts after a.xml, and its host wins. The host_key from a.xml is gone, so the
        // later file replaces the whole class rather than merging attributes into it.
        assertEquals("Server", host.getDisplayName());
        assertNull(host.getAttributeByName("host_key"));
        // A path that does not exist yields null rather than an exception.
        assertNull(CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(new File(folder, "none").getPath()));
    }

    /**
     * The steps of ClassModelUpdateCreateCmdbClass, ClassModelUpdateUpdateCmdbClass and
     * ClassModelUpdateAddValidLink on a modifiable clone, in their order, with their validators.
     */
    @Test
    public void createClassAddAttributeAndValidLinkThroughDiffTools() throws Exception
    {
        // original stays the untouched read-only baseline, and clone receives every change.
        CmdbClassModel original = CmdbClassModelFactory.createClassModel(loadShipped());
        CmdbModifiableClassModel clone = CmdbModifiableClassModelFactory.createClassModel(loadShipped());

        // create (factory): diff of the resolved class, updater, validator, then the clone
        CmdbClassDefinition printer = XmlParser.parseClass("<Class name=\"printer\" super-class=\"object\" display-name=\"Printer\">"
                                                           + "<Attribute name=\"printer_model\" type=\"string\" size-limit=\"100\"/></Class>");
        assertNull(original.getClass("printer"));
        // The added class is resolved against the clone first, so the diff carries inherited
        // attributes as well as printer's own.
        ClassModelDiffs diffs = ClassModelAtomicDiffFactory.createDiffs();
        diffs.add(ClassModelAtomicDiffFactory.createAddClass(clone.resolveCmdbClassDefinition(printer)));
        // A FACTORY updater starts from the raw definition. Publishing the diffs runs it over each
        // one, and then the factory-initiator validator checks them against the original model.
        ClassUpdaterTool updater = UpdaterToolFactory.createClassUpdater(clone, printer, ClassModelDiffInitiator.FACTORY);
        ChangesPublisher.publish(updater, diffs);
        ChangesPublisher.publish(ClassModelChangesValidatorFactory.createFactoryInitiatorValidator(original), diffs);
        // The clone takes the updater's result, not the raw definition. That result is what marks
        // the class and printer_model as created by the factory, as asserted below.
        clone.addClass(updater.getUpdatedClass().getClassDefinition());
        // The link class prints is added directly, with no diffs. It exists so the valid link can
        // be added later.
        clone.addClass(XmlParser.parseClass("<Class name=\"prints\" super-class=\"link\"/>"));
        // committed is a read-only snapshot of the clone after the factory step, and it is the
        // baseline for the user update.
        CmdbClassModel committed = CmdbClassModelFactory.createClassModel(clone.getClassModelDefinition());
        CmdbClass oldPrinter = committed.getClass("printer");
        assertEquals(Boolean.TRUE, oldPrinter.isCreatedByFactory());
        assertEquals(Boolean.TRUE, oldPrinter.getAttributeByName("printer_model").isCreatedByFactory());
        // root_class is not declared on printer, so its presence shows that inherited attributes
        // are resolved into the class.
        assertNotNull(oldPrinter.getAttributeByName("root_class"));

        // update (user): the diff tool finds the added attribute, the updater applies it
        CmdbModifiableClassDefinition changed = CmdbClassFactory.createModifiableClassDefinition(oldPrinter);
        CmdbModifiableAttributeDefinition pages = CmdbAttributeFactory.createAttributeDefinition(CmdbAttributeFactory.createAttribute("printer_pages", CmdbSimpleTypes.CmdbInteger));
        pages.setDefaultValue("10");
        changed.addAttribute(pages);
        // Resolving against the clone gives newPrinter the same inherited attributes as
        // oldPrinter, so the diff tool reports only the one added attribute.
        CmdbClass newPrinter = clone.resolveCmdbClassDefinition(changed);
        ClassModelDiffs attributeDiffs = ClassModelDiffToolFactory.createClassDiffTool().findDiff(oldPrinter, newPrinter);
        assertEquals(1, attributeDiffs.size());
        assertTrue(attributeDiffs.contains(ClassModelAtomicDiffFactory.createAddAttribute(newPrinter, newPrinter.getAttributeByName("printer_pages"))));
        // The user validator checks against committed before the updater touches anything.
        ChangesPublisher.publish(ClassModelChangesValidatorFactory.createUserInitiatorValidator(committed), attributeDiffs);
        // The USER updater starts from the old printer's definition and applies the attribute
        // diff, and updateClass then replaces printer in the clone.
        updater = UpdaterToolFactory.createClassUpdater(clone, oldPrinter.getClassDefinition(), ClassModelDiffInitiator.USER);
        ChangesPublisher.publish(updater, attributeDiffs);
        clone.updateClass(updater.getUpdatedClass().getClassDefinition());
        CmdbAttribute added = clone.getClass("printer").getAttributeByName("printer_pages");
        // The text default "10" comes back as Integer 10, converted to the attribute's integer
        // type, and the attribute is not marked as created by the factory.
        assertEquals(Integer.valueOf(10), added.getResolvedDefaultValue());
        assertEquals(Boolean.FALSE, added.isCreatedByFactory());

        // a factory diff leaves what the user added
        ClassModelDiffs removal = ClassModelAtomicDiffFactory.createDiffs();
        removal.add(ClassModelAtomicDiffFactory.createRemoveAttribute(clone.getClass("printer"), added));
        updater = UpdaterToolFactory.createClassUpdater(clone, clone.getClass("printer").getClassDefinition(), ClassModelDiffInitiator.FACTORY);
        ChangesPublisher.publish(updater, removal);
        assertNotNull(updater.getUpdatedClass().getAttributeByName("printer_pages"));

        // Before the clone gains the link, committed does not allow prints from host to printer.
        assertFalse(committed.isLinkValid("prints", "host", "printer"));
        clone.addValidLink(CmdbValidLinkFactory.createValidLink("prints", "host", "printer"));

        CmdbClassModel result = CmdbClassModelFactory.createClassModel(clone.getClassModelDefinition());
        assertSame(CmdbSimpleTypes.CmdbInteger, result.getClass("printer").getAttributeByName("printer_pages").getResolvedType());
        assertNotNull(result.getClass("printer").getAttributeByName("printer_model"));
        assertTrue(result.isLinkValid("prints", "host", "printer"));
        // Valid links are directional, so the reverse pair, printer to host, stays invalid.
        assertFalse(result.isLinkValid("prints", "printer", "host"));
        // add printer, add prints, add attribute, add valid link
        assertEquals(4, clone.getChanges().size());

        // a method added to a modifiable class and removed again is gone from all its methods
        CmdbModifiableClass modifiable = CmdbClassFactory.createClass(result.getClass("printer"));
        CmdbMethod reset = XmlParser.parseClass("<Class name=\"printer\" super-class=\"object\"><Method name=\"printer_reset\"/></Class>")
                                    .getClassMethods().getMethod("printer_reset");
        modifiable.addMethod(reset);
        // removeMethod returns true when it removes the method. The check that follows uses
        // getAllMethods, not only the class's own methods.
        assertTrue(modifiable.removeMethod(reset));
        assertFalse(modifiable.getAllMethods().hasMethod("printer_reset"));
    }

    @Test
    public void validatorRefusesForbiddenDiffs() throws Exception
    {
        CmdbModifiableClassModel clone = CmdbModifiableClassModelFactory.createClassModel(loadShipped());
        // laser_printer extends printer, so printer is not a leaf. paper is a user enum and trays
        // is a list marked as created by the factory, so the two removals below differ only in who
        // created them.
        clone.addClass(XmlParser.parseClass("<Class name=\"printer\" super-class=\"object\"/>"));
        clone.addClass(XmlParser.parseClass("<Class name=\"laser_printer\" super-class=\"printer\"/>"));
        clone.addTypeDef(XmlParser.parseTypeDef("<Enum name=\"paper\"><Enum-Entry key=\"1\" value=\"A4\"/></Enum>"));
        clone.addTypeDef(XmlParser.parseTypeDef("<CmdbList name=\"trays\" type=\"string\" created-by-factory=\"true\"/>"));
        CmdbClassModel classModel = CmdbClassModelFactory.createClassModel(clone.getClassModelDefinition());
        // The validator judges each atomic diff against this read-only model without changing it.
        ClassModelDiffActionsValidator validator = ClassModelDiffActionsValidatorFactory.create(classModel);

        // ActionValidity.VALID is compared by identity.
        assertSame(ActionValidity.VALID, validator.isAtomicDiffValid(ClassModelAtomicDiffFactory.createAddValidLink(CmdbValidLinkFactory.createValidLink("contains", "host", "printer"))));
        // a user may not remove what the factory created
        assertEquals(validity(2, ClassModelDiffValidationException.ACTION_NOT_ALLOWED),
                     validator.isAtomicDiffValid(ClassModelAtomicDiffFactory.createRemoveClass(classModel.getClass("host"))));
        // trays is refused outright because the factory created it, the same way host is.
        assertEquals(validity(2, ClassModelDiffValidationException.ACTION_NOT_ALLOWED),
                     validator.isAtomicDiffValid(ClassModelAtomicDiffFactory.createRemoveTypeDef(classModel.getAllTypeDefs().getCmdbTypeDefByName("trays"))));
        // a user type definition waits for the server to tell whether attributes use it
        assertEquals(validity(3, ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ATTRIBUTES_CONTAIN_TYPEDEF),
                     validator.isAtomicDiffValid(ClassModelAtomicDiffFactory.createRemoveTypeDef(classModel.getAllTypeDefs().getCmdbTypeDefByName("paper"))));
        // removing a user class waits for the server's constraints: instances, patterns,
        // enrichments, descendants
        assertEquals(validity(3, ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST,
                              ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_PATTERNS_EXIST,
                              ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_ENRICHMENTS_EXIST,
                              ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_DESCENDENTS_EXIST),
                     validator.isAtomicDiffValid(ClassModelAtomicDiffFactory.createRemoveClass(classModel.getClass("printer"))));
        // printer has a descendant, laser_printer. That descendant shows up above only as one of
        // four pending codes, not as an outright refusal.
        assertFalse(classModel.isLeaf("printer"));

        // attributes added to an existing class: a required one waits for the instance count, an
        // indexed string longer than the index allows is refused
        CmdbClass attributes = classModel.resolveCmdbClassDefinition(XmlParser.parseClass("<Class name=\"scanner\" super-class=\"object\">"
            + "<Attribute name=\"host_serial\" type=\"string\"><Attribute-Qualifier name=\"REQUIRED_ATTRIBUTE\"/></Attribute>"
            + "<Attribute name=\"host_note\" type=\"string\" size-limit=\"1000\"><Attribute-Qualifier name=\"INDEXED_ATTRIBUTE\"/></Attribute></Class>"));
        // isAttributeValid checks attributes resolved in a throwaway class against the existing
        // host class.
        CmdbClass host = classModel.getClass("host");
        // A required attribute on an existing class waits on the instance count. An indexed string
        // with size limit 1000 is refused for its size.
        assertEquals(validity(3, ClassModelDiffValidationException.ACTION_NOT_ALLOWED_IF_INSTANCES_EXIST),
                     validator.isAttributeValid(host, attributes.getAttributeByName("host_serial")));
        assertEquals(validity(2, ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_ATTRIBUTE_SIZE),
                     validator.isAttributeValid(host, attributes.getAttributeByName("host_note")));
        // a new class: a bad attribute name is refused, an attribute of a missing type
        // definition does not resolve
        CmdbClassDefinition badName = XmlParser.parseClass("<Class name=\"scanner\" super-class=\"object\"><Attribute name=\"scan-dpi\" type=\"integer\"/></Class>");
        // The hyphen in scan-dpi makes the name invalid, so the class is refused.
        assertEquals(validity(2, ClassModelDiffValidationException.ACTION_NOT_ALLOWED_NOT_VALID_NAME),
                     validator.isClassValid(classModel.resolveCmdbClassDefinition(badName)));
        CmdbClassDefinition missingType = XmlParser.parseClass("<Class name=\"scanner\" super-class=\"object\"><Attribute name=\"scanner_kind\" type=\"scanner_kinds\"/></Class>");
        // addClass resolves on the spot. An attribute whose type definition does not exist throws
        // ClassModelValidationException.
        try
        {
            clone.addClass(missingType);
            fail("attribute of a missing type definition was accepted");
        }
        catch (ClassModelValidationException e)
        {
            // The failed add leaves no scanner class in the clone.
            assertNull(clone.getClass("scanner"));
        }
    }

    /**
     * Builds the expected ActionValidity from a validity number and constraint codes, added in the
     * order passed. The tests compare it with the validator's result using assertEquals.
     */
    private static ActionValidity validity(int validity, ClassModelDiffConstraintCode... codes)
    {
        ClassModelDiffConstraintCodes constraintCodes = ClassModelDiffValidationConstraintsFactory.createConstraintsCodes();
        for (int i = 0; i < codes.length; i++)
        {
            constraintCodes.add(codes[i]);
        }
        return ClassModelDiffActionsValidatorFactory.createActionValidity(validity, constraintCodes);
    }
}
