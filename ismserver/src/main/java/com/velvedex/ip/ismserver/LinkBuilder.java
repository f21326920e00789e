package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *  String builder class that enables the programmer the ability to
 * build replacement markup elements correctly for theming.<br>
 * <br>
 * Typically, the programmer would define the values to be included
 * in the link, and then call the getLink() method to obtain
 * the resultant link. The method can return the link in the quoted
 * form, or not quoted.<br>
 *
 */
public final class LinkBuilder implements Serializable
{
   private String fHostname;
   private String fPort;
   private String fResource;
   private final ArrayList fNames;
   private final ArrayList fValues;

   /**
    * Main constructor for LinkBuilder.
    * Contains the host, port and resource (for example, a file on the server
    * such as entry.html) for the link. The arguments are held as a pair of
    * lists holding the name and value pairs.
    * <p>
    * @param  pHostname The host
    * @param  pPort     The server HTTP port
    * @param  pResource The resource (for example, a file on the server)
    */
   public LinkBuilder( String pHostname, String pPort, String pResource )
   {
      fHostname = pHostname;
      fPort = pPort;
      fResource = pResource;
      fNames = new ArrayList( 20 );
      fValues = new ArrayList( 20 );
   }


   /**
    * Constructor for LinkBuilder taking the port as an integer.
    * Contains the host, port and resource (for example, a file on the server
    * such as entry.html) for the link, without the relevant arguments.
    * <p>
    * @param  pHostname The host
    * @param  pPort     The server HTTP port
    * @param  pResource The resource (for example, a file on the server)
    */
   public LinkBuilder( String pHostname, int pPort, String pResource )
   {
      fHostname = pHostname;
      fPort = new Integer( pPort ).toString();
      fResource = pResource;
      fNames = new ArrayList( 20 );
      fValues = new ArrayList( 20 );
   }

   // method to set the host for the string to build
   public final void setHost( String pHostname )
   {
      fHostname = pHostname;
   }

   /**
    * Method to set the port for the string to build.
    * <p>
    * @param  pPort HTTP port for page
    */
   public final void setPort( String pPort )
   {
      fPort = pPort;
   }

   /**
    * setPort.
    * <p>
    * @param  pPort HTTP port for page
    */
   public final void setPort( int pPort )
   {
      fPort = new Integer( pPort ).toString();
   }

   /**
    * setResource.
    * <p>
    * @param  pResource HTTP resource for page
    */
   public final void setResource( String pResource )
   {
      fResource = pResource;
   }

   /**
    * addParameter.
    * <p>
    * @param pName Name of the variable to add to the link
    * @param pValue value for the parameter
    */
   public final void addParameter( String pName, int pValue )
   {
      addParameter( pName, new Integer( pValue ).toString() );
   }

   public final void addParameter( String pName, long pValue )
   {
      addParameter( pName, new Long( pValue ).toString() );
   }

   public final void addParameter( String pName, String pValue )
   {
      if( null == pName )
         pName = "";
      if( null == pValue )
         pValue = "";

      pValue = UtilityControlCharacters.InverseConvert( pValue );

      fNames.add( pName );
      fValues.add( pValue );
   }

   public final void addParameter( String pName, String pValue, boolean pQuoted )
   {
      if( null == pName )
         pName = "";
      if( null == pValue )
         pValue = "";

      fNames.add( pName );

      if( true == pQuoted )
      {
         // escape single quotes and wrap the value in a call to escapelink
         pValue = UtilityControlCharacters.EscapeSingleQuote( pValue );
         pValue = "'+escapelink('" + UtilityControlCharacters.InverseConvert( pValue ) + "')+'";
      } else
         pValue = UtilityControlCharacters.InverseConvert( pValue );

      fValues.add( pValue );
   }

   /**
    * addAction.
    * <p>
    * @param pValue the action to set
    */
   public final void addAction( int pValue )
   {
      addParameter( "Action", pValue );
   }

   /**
    * setAction.
    * <p>
    * @param pValue the action to set
    */
   public final void setAction( int pValue )
   {
      setParameter( "Action", pValue );
   }

   /**
    * setParameter.
    * <p>
    * @param pName the name of the variable
    * @param pValue the value the variable is to be set to
    */
   public final void setParameter( String pName, int pValue )
   {
      setParameter( pName, new Integer( pValue ).toString() );
   }

   public final void setParameter( String pName, String pValue )
   {
      if( null == pName )
         return;
      if( null == pValue )
         pValue = "";
      int idx = fNames.indexOf( pName );
      if( idx < 0 )
      {
         addParameter( pName, pValue );
         return;
      }
      fValues.set( idx, UtilityControlCharacters.InverseConvert( pValue ) );
   }

   /**
    * getLink.
    * <p>
    * Returns the link in one of its forms. This includes either a quoted
    * link, or just the raw link it self.
    * @param pQuoted The quoted value
    * @return String
    */
   public final String getLink( boolean pQuoted )
   {
      if( false == pQuoted )
         return getLink();
      else
         return "'" + getLink() + "'";
   }

   /**
    * getLink.
    * <p>
    * Returns the raw link.
    * @return String
    */
   private String getLink()
   {
      Iterator namei = fNames.iterator();
      Iterator valuei = fValues.iterator();

      String str = "http://" + fHostname + ":" + fPort + "/" + fResource;

      if( 0 == fNames.size() )
      {
         return str;
      }

      str += "?";

      while( namei.hasNext() )
      {
         str += ( String )namei.next();
         str += "=";
         str += ( String )valuei.next();
         if( true == namei.hasNext() )
            str += "&";
      }

      return str;
   }

   /**
    * getShortLink.
    * <p>
    * Return the short URI
    * @param pQuoted True if quoted link is requested
    * @return The URI link
    */
   public final String getShortLink( boolean pQuoted )
   {
      if( false == pQuoted )
         return getShortLink();
      else
         return "'" + getShortLink() + "'";
   }

   /**
    * getShortLink.
    * <p>
    * @return The URI
    */
   public final String getShortLink()
   {
      Iterator namei = fNames.iterator();
      Iterator valuei = fValues.iterator();

      String str = "/" + fResource;

      if( 0 == fNames.size() )
      {
         return str;
      }

      str += "?";

      while( namei.hasNext() )
      {
         str += ( String )namei.next();
         str += "=";
         str += ( String )valuei.next();
         if( true == namei.hasNext() )
            str += "&";
      }

      return str;
   }

   /**
    * clearParameters.
    * <p>
    * Removes all names and values.
    */
   public final void clearParameters()
   {
      fNames.clear();
      fValues.clear();
   }

}
