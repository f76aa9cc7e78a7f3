/*
 * Turns XML strings into default class-model objects using JiBX bindings. Each parse method asks
 * the matching factory for its implementation class and hands that class and the XML to unmarshal.
 * unmarshal looks up the binding factory for that class, reads the string as a whole document and
 * returns the root object, which the caller casts to the interface type. parseTypeDef tries the
 * enum binding first and then the list binding. parsePropertyValues loads the values-list class by
 * name on its first call and caches it in a static field. The file helpers read a whole file into
 * a string and parse it as a class model definition.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.xml;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * These methods can be used to parse xml fragment to default implementation
 * of CMDB class model definition objects. 
 * 
 */
public final class XmlParser
{
	/**
	 * Works in two steps: the definition is unmarshalled first, then the factory builds the class
	 * model from it.
	 */
	public static CmdbClassModel parseClassModel(String classModel)
	{
		CmdbClassModelDefinition classModelDefinition = parseClassModelDefinition(classModel);
		
		return CmdbClassModelFactory.createClassModel(classModelDefinition);
	}
	
	public static CmdbClassModelDefinition parseClassModelDefinition(String classModelDefinitionString)
	{
        // If the root element binds to a different type, the cast throws ClassCastException
        // instead of ClassModelException.
        CmdbClassModelDefinition classModelDefinition = (CmdbClassModelDefinition)unmarshal(CmdbClassModelFactory.getClassModelImplClass(),
              																			classModelDefinitionString);
        
        return classModelDefinition;		
	}
   
	public static CmdbClassDefinition parseClass(String cmdbClass)
	{
		return (CmdbClassDefinition) unmarshal(CmdbClassFactory.getCmdbClassImplClass(), cmdbClass);
	}
   
	public static CmdbValidLink parseValidLink(String validLink)
	{
	    return (CmdbValidLink) unmarshal(CmdbValidLinkFactory.getCmdbValidLinkImplClass(), validLink);
	}
   
	public static CmdbValidLinks parseValidLinks(String validLinks)
	{
	    return (CmdbValidLinks) unmarshal(CmdbValidLinkFactory.getCmdbValidLinksImplClass(), validLinks);
	}
   
	public static CmdbEnum parseEnum(String cmdbEnum)
	{
		return (CmdbEnum) unmarshal(CmdbEnumFactory.getCmdbEnumImplClass(), cmdbEnum);
	}
   
	public static CmdbList parseCmdbList(String cmdbList)
	{
	 return (CmdbList) unmarshal(CmdbListFactory.getCmdbListImplClass(), cmdbList);
	}

	/**
	 * Because the enum binding is tried first, XML that both bindings accept comes back as an
	 * enum. When both attempts fail, both errors are included as text in the message.
	 */
	public static CmdbTypeDef parseTypeDef(String cmdbTypeDef)
	{
		CmdbTypeDef typeDef = null;
		
	    try {
			typeDef = parseEnum(cmdbTypeDef);
			
			return typeDef;
		} catch (Exception exceptionAsEnum) {			
		    try {
		    	typeDef = parseCmdbList(cmdbTypeDef);
				return typeDef;
			} catch (Exception e) {			
			    throw new ClassModelException("cannot parse type def as enum due to error: " + exceptionAsEnum + 
				        				 " and as cmdb list due to error: " + e);
			}   	
			
		}
	}
	
	/**
	 * Stays null until the first parsePropertyValues call loads the class by name; later calls
	 * reuse it.
	 */
	static Class simpleValuesListClass = null;
	
	public static CmdbPropertyValues parsePropertyValues(CmdbSimpleType type, String cmdbSimpleValues)
	{
		// The conditional expression assigns the field on first use, so loadClass runs only while
		// the field is null.
		CmdbSimpleValuesList simpleValuesList = 
			(CmdbSimpleValuesList) unmarshal(simpleValuesListClass == null ? 
											 (simpleValuesListClass = loadClass("com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList")) : 
											 simpleValuesListClass, 
										 	 cmdbSimpleValues);

		// The unmarshalled list holds the values as parsed from XML; getResolvedValues converts
		// them according to the given simple type.
		return simpleValuesList.getResolvedValues(type);
	}	
	
	private static Object unmarshal(Class clazz, String xml)
	{
		Object obj = null;
		
		try {
	        // A class with no compiled binding makes getFactory throw JiBXException, which is
	        // reported with the class name in the message.
	        IBindingFactory bfact = BindingDirectory.getFactory(clazz);
	        IUnmarshallingContext uctx = bfact.createUnmarshallingContext();
	        
	        obj = uctx.unmarshalDocument(new StringReader(xml), null);
	        
		} catch(JiBXException e) {
			throw new ClassModelException("cannot parse XML for class " + clazz, e);
		} 

		return obj;
	}	
	
	/**
	 * FileReader decodes with the platform default charset. Each line, including the last, is
	 * followed by the system line separator. A file with "\r\n" endings read on a "\n" platform
	 * therefore returns "\n" endings, and an empty file returns "".
	 */
	public static String getFileContentAsString(String fullFileName) throws IOException{
		 StringBuffer contents = new StringBuffer();
		    
		 BufferedReader input =  null;
		     
		try {
			
			input = new BufferedReader( new FileReader(fullFileName) );
			String line = null;
			
			while (( line = input.readLine()) != null){
	        	contents.append(line);
	        	contents.append(System.getProperty("line.separator"));
	        }
	        
		}
		finally {
			// input is still null if the FileReader constructor threw, so the close is guarded;
			// otherwise the reader is closed even when reading fails.
			if (input != null) 
				input.close();
		}
	
	      return contents.toString();
	}
	
	public static CmdbClassModelDefinition loadClassModelDefinitionFromFile(String fullFileName) {
		
		try {
			String content = getFileContentAsString(fullFileName);
			return parseClassModelDefinition(content);	
		} catch(IOException e) {
			// Only read failures are wrapped here with the file name; parse failures propagate
			// from parseClassModelDefinition unchanged.
			throw new ClassModelException("Error occured while trying to read file " + fullFileName,e);
		}		
	}
	
	static Class loadClass(String className) {
		try {
	    return Class.forName(className);
		}catch(ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes an Error so callers need no throws
			// clause; only its message text is kept, not the cause.
			throw new NoClassDefFoundError(e.getMessage()); 
		}
	}
}
