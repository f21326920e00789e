package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class DocumentBuilderPool implements Serializable
{
	private static DocumentBuilderPool fDOMBuilderPool = null;

	/**
	 * One factory is shared by all callers; calling initPool again replaces it and drops any
	 * schema source set earlier.
	 */
	static DocumentBuilderFactory fDbf;

	private DocumentBuilderPool()
	{
		// Initialise the static variables used for the schema
		// validation.
		initPool();
	}

	/**
	 * Return an instance of this static object. If such an object hasnt been created, then
	 * create it. This class is a singleton.
	 *
	 * @return	instance of the DocumentBuilderPool object to be used
	 */
	public static synchronized DocumentBuilderPool getInstance()
	{
		if( fDOMBuilderPool == null )
			fDOMBuilderPool = new DocumentBuilderPool();

		return( fDOMBuilderPool );
	}


	/**
	 * Set up the document builder factory which is used to create document builder objects.
	 */
	public static void initPool(  )
	{
		fDbf = DocumentBuilderFactory.newInstance();
		fDbf.setNamespaceAware( true );

		// Validation together with the schemaLanguage attribute below makes the builders validate
		// against XML Schema rather than a DTD.
		fDbf.setValidating( true );
		fDbf.setIgnoringComments( true );
		fDbf.setIgnoringElementContentWhitespace( true );

		// If a feature is not recognised, the failure is only logged and the factory is still
		// used.
		try
		{
			// Do not resolve external entities in parsed documents
			fDbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			fDbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		}
		catch( ParserConfigurationException x ) {
			UtilityErrorlog.Add( "JAXP DocumentBuilderFactory feature not recognized", 3 );
		}
		
		// Some JAXP implementations reject this attribute, so any Throwable is caught and the
		// factory stays usable without schema validation.
		try
		{
			UtilityErrorlog.Add( "In DocumentBuilderPool.initPool(). Setting attribute [http://java.sun.com/xml/jaxp/properties/schemaLanguage]<>[http://www.w3.org/2001/XMLSchema].", 0 );
			fDbf.setAttribute( "http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema" );
		}
		catch (Throwable x) {
			UtilityErrorlog.Add( "JAXP DocumentBuilderFactory attribute not recognized: http://java.sun.com/xml/jaxp/properties/schemaLanguage", 3 );
		}
	 }

	/**
	 * Create a DocumentBuilder which validates against the given schema file.
	 *
	 * @return	 the DocumentBuilder, or null if no schema path was given or creation failed
	 */
	public final synchronized DocumentBuilder getDocumentBuilder( String inXSDPath )
	{
		// A null path yields no builder at all.
		if (inXSDPath == null)
			return( null );

		// Synchronized because the schema source is set on the shared factory and the builder is
		// created right after; another caller must not switch the source in between.
		try
		{
			UtilityErrorlog.Add( "In DocumentBuilderPool.getDocumentBuilder(). Setting attribute [http://java.sun.com/xml/jaxp/properties/schemaSource]<>[" + ((new File( inXSDPath )).getAbsolutePath()) + "].", 0 );

			if( null != inXSDPath )
			{
				File file = new File( inXSDPath );

				UtilityErrorlog.Add( "Setting XML Schema Source File [" + file.getAbsolutePath() + "], canRead[" + file.canRead() + "], isFile[" + file.isFile() + "], isHidden[" + file.isHidden() + "], isAbsolute[" + file.isAbsolute() + "], isDir[" + file.isDirectory() + "]", 0 );

				fDbf.setAttribute( "http://java.sun.com/xml/jaxp/properties/schemaSource", file );
			}
		}
		catch (Throwable x) {
			UtilityErrorlog.Add( "JAXP DocumentBuilderFactory attribute not recognized: http://java.sun.com/xml/jaxp/properties/schemaLanguage", 3 );
		}

		try
		{
			// Returns null on configuration failure, so callers must check the result.
			return (DocumentBuilder)fDbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException x) {
			UtilityErrorlog.Add( "Failed to create DOM Builder Object", 3 );
		}

		return( null );
	}

}
