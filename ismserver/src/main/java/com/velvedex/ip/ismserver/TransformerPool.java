/*
 * Lazily created singleton that holds one shared TransformerFactory and builds a new Transformer
 * on each call instead of caching them. Given an XSLT file path, the Transformer applies that
 * stylesheet with XML output in UTF-8. Without a path it is an identity copy with indenting turned
 * on. The constructor runs initPool, which getTransformer needs to have run first.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

public final class TransformerPool implements Serializable
{
	private static TransformerPool fTransformerPool = null;
	/**
	 * Static and package-visible; initPool replaces it each time it is called.
	 */
	static TransformerFactory fTFactory;

	private TransformerPool()
	{
		initPool();
	}
	public static synchronized TransformerPool getInstance()
	{
		if ( TransformerPool.fTransformerPool == null )
			TransformerPool.fTransformerPool = new TransformerPool();
		return TransformerPool.fTransformerPool;
	}
	public static void initPool()
	{
		TransformerPool.fTFactory = TransformerFactory.newInstance();
	}

	/**
	 * Synchronized on the instance, so calls are serialised while they use the shared factory. If
	 * the stylesheet cannot be compiled, the error is logged at level 3 and null is returned, so
	 * callers must check for null.
	 */
	public final synchronized Transformer getTransformer( String xsltlocation )
	{
		Transformer transformer = null;
		StreamSource xsltsource = null;

		try
		{
			if ( null == xsltlocation )
			{
				transformer = TransformerPool.fTFactory.newTransformer();
				transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			}
			else
			{
				xsltsource = new StreamSource( new File( xsltlocation ) );
				transformer = TransformerPool.fTFactory.newTransformer( xsltsource );
				transformer.setOutputProperty( OutputKeys.METHOD, "xml" );
				transformer.setOutputProperty( OutputKeys.ENCODING, "UTF-8" );
			}
			return transformer;
		}
		catch ( TransformerConfigurationException e )
		{
			UtilityErrorlog.Add( "Failed to create Transformer Object", e, 3 );
			return null;
		}
	}

	public final synchronized Transformer getTransformer()
	{
		return this.getTransformer( null );
	}
}
