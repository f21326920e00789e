/*
 * Keeps OID groups in an XML file as oidgroup elements. Each has an oidgroupname attribute and one
 * oid child per OID, holding oidvalue, oidname and oidunit elements. Readers walk the inherited
 * root element and turn elements into OIDGroupsObject and OIDObject instances. Writers change the
 * tree, then call writeXMLFile and return its result. Edits to single OIDs share one
 * read-modify-write cycle: load the group as an object, change it, rebuild the group's children
 * from it, then write. setInput must come before any method that builds objects, because OIDObject
 * reads the stored InputString in its constructor.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class OIDGroupsXML extends ObjectXML implements Serializable {

  /**
   * Request input handed to every OIDGroupsObject and OIDObject built here. It stays null until
   * setInput is called, and OIDObject's constructor calls getValue on it.
   */
  private InputString           fInputString;

  /**
   * Built once at class load from the home directory and separator that Monitor reports. With home
   * /opt/app and separator / it is /opt/app/ism/profiles/default/oidgroups.xml.
   */
  public final static String kXMLFILEPATH = Monitor.GetNChome()
      + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "profiles"
      + Monitor.GetSeparator() + "default" + Monitor.GetSeparator()
      + "oidgroups.xml";

  /**
   * Passes the file path to the superclass, then sets the schema source used for that file.
   */
  public OIDGroupsXML() {
    super( kXMLFILEPATH );
    setXMLSchemaSourceFile( UtilityXML.kOIDGROUPSSCHEMA );
  }

  public final void setInput( InputString input ) {
    fInputString = input;
  }

  /**
   * Returns one object per oidgroup element, in document order. With no root element it returns
   * null, not an empty array.
   */
  public final OIDGroupsObject[] getAllOIDGroupsObjects() {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return null;
    }

    Element[] allOIDGroupElements = null;
    OIDGroupsObject[] allOIDGroupsObjects = null;

    allOIDGroupElements = UtilityXML.GetElementsByTagName( fRootElement,
                                                           "oidgroup" );
    allOIDGroupsObjects = new OIDGroupsObject[ allOIDGroupElements.length ];

    for ( int i = 0; i < allOIDGroupsObjects.length; i++ ) {
      allOIDGroupsObjects[ i ] = getOIDGroupsObjectFromElement( allOIDGroupElements[ i ] );
    }

    return allOIDGroupsObjects;
  }

  /**
   * Reads the oidgroupname attribute of each oidgroup element in document order;
   * addOIDGroupsObject checks new names against this list.
   */
  public final String[] getAllOIDGroupNames() {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return null;
    }

    Element[] allOIDGroupElements = null;
    String[] allOIDGroupNames = null;

    allOIDGroupElements = UtilityXML.GetElementsByTagName( fRootElement,
                                                           "oidgroup" );
    allOIDGroupNames = new String[ allOIDGroupElements.length ];

    for ( int i = 0; i < allOIDGroupNames.length; i++ ) {
      allOIDGroupNames[ i ] = UtilityXML.GetAttributeValue(
          allOIDGroupElements[ i ], "oidgroupname" );
    }
    return allOIDGroupNames;
  }

  public final boolean addOIDGroupsObject( OIDGroupsObject oidGroupsObject ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return false;
    }

    // The new name is looked up with indexOf in the list of existing names. -1 means no group uses
    // it yet; any other result stops the add before the tree is touched.
    if ( -1 != UtilityStringFunction.ArrayToVector(
        getAllOIDGroupNames() ).indexOf(
        oidGroupsObject.getGroupName() ) ) {
      UtilityErrorlog.Add( "OID group name already exists",
                           3 );
      return false;
    }

    Element                     oidGroupsElement = null;

    oidGroupsElement = getElementFromOIDGroupsObject( oidGroupsObject );

    // The element is attached to the root only after the duplicate check passes, and the file is
    // written right after.
    UtilityXML.AddElement( fRootElement, oidGroupsElement );

    return writeXMLFile();
  }

  /**
   * Finds the group by its current name, taking the first match, and overwrites only its
   * oidgroupname attribute. The OID children stay as they are.
   */
  public final boolean setOIDGroupsObjectName( String oldName, String name ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return false;
    }

    Element oidGroupsElement = getOIDGroupsElement( oldName );

    if ( null == oidGroupsElement ) {
      UtilityErrorlog.Add( "Cannot find OID Group element " + oldName,
                           3 );
      return false;
    }

    UtilityXML.SetAttributeValue( oidGroupsElement, "oidgroupname", name );

    return writeXMLFile();
  }

  /**
   * A missing group gives false with no log entry. Otherwise the element is removed from the root
   * and the file is rewritten.
   */
  public final boolean deleteOIDGroup( String oidGroupName ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return false;
    }

    Element oidGroupElement = getOIDGroupsElement( oidGroupName );

    if ( null == oidGroupElement ) {
      return false;
    }

    UtilityXML.RemoveSubElement( fRootElement, oidGroupElement );

    return writeXMLFile();
  }

  /**
   * Looks the group up by position through UtilityXML.GetElementByTagName and converts it. A
   * position with no element logs and returns null.
   */
  public final OIDGroupsObject getOIDGroupsObject( int oidGroupNumber ) {

    Element oidGroupElement = null;
    OIDGroupsObject oidGroupObject = null;

    oidGroupElement = getOIDGroupsElement( oidGroupNumber );

    if ( null == oidGroupElement ) {
      UtilityErrorlog.Add( "Could not get OID group element " + oidGroupNumber,
                           3 );
      return null;
    }

    oidGroupObject = getOIDGroupsObjectFromElement( oidGroupElement );

    return oidGroupObject;
  }

  /**
   * Converts the first group whose oidgroupname equals name. addOIDObject, getOIDObject,
   * setOIDObject and removeOIDObject all start here, so each works on a fresh object built from
   * the current tree.
   */
  public final OIDGroupsObject getOIDGroupsObject( String name ) {

    Element oidGroupElement = null;
    OIDGroupsObject oidGroupObject = null;

    oidGroupElement = getOIDGroupsElement( name );

    if ( null == oidGroupElement ) {
      UtilityErrorlog.Add( "Could not get OID group element " + name,
                           3 );
      return null;
    }

    oidGroupObject = getOIDGroupsObjectFromElement( oidGroupElement );

    return oidGroupObject;
  }

  /**
   * Returns an empty array rather than null for an unknown group, so callers can loop without a
   * null check. Each entry is an OID's name, field 1.
   */
  public final String[] getOIDNames( String groupName ) {

    OIDGroupsObject oidGroupObject = getOIDGroupsObject( groupName );
    String[] s = new String[ 0 ];

    if ( null == oidGroupObject ) {
      UtilityErrorlog.Add( "Could not get OID group " + groupName,
                           3 );
      return s;
    }

    OIDObject oidArray[] = oidGroupObject.getOIDObjects();
    String[] names = new String[ oidArray.length ];

    for ( int i = 0; i < oidArray.length; i++ ) {
      names[ i ] = oidArray[ i ].getOIDName();
    }
    return names;
  }

  public final Element getOIDGroupsElement( int oidGroupNumber ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return null;
    }

    return UtilityXML.GetElementByTagName( fRootElement, "oidgroup",
                                           oidGroupNumber );
  }

  /**
   * Linear scan over all oidgroup elements in which the first exact match wins. Null comes back
   * both for no match and for a missing root.
   */
  public final Element getOIDGroupsElement( String name ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return null;
    }

    Element[] allOIDGroups = UtilityXML.GetElementsByTagName( fRootElement,
                                                              "oidgroup" );

    for ( int i = 0; i < allOIDGroups.length; i++ ) {
      if ( UtilityXML.GetAttributeValue( allOIDGroups[ i ], "oidgroupname" ).equals( name ) ) {
        return allOIDGroups[ i ];
      }
    }
    return null;
  }

  /**
   * Builds the group object from an element: the group name comes from the attribute, and every
   * child element becomes an OIDObject that carries that name too.
   */
  private OIDGroupsObject getOIDGroupsObjectFromElement( Element oidGroupElement ) {

    if ( null == oidGroupElement ) {
      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return null;
    }

    OIDGroupsObject oidgroups = null;
    OIDObject oidObject = null;
    Element[] allOIDElements = null;
    String groupName = null;

    oidgroups = new OIDGroupsObject( fInputString );
    groupName = UtilityXML.GetAttributeValue( oidGroupElement, "oidgroupname" );
    oidgroups.setOIDGroupName( groupName );

    allOIDElements = UtilityXML.GetAllSubElements( oidGroupElement );

    for ( int i = 0; i < allOIDElements.length; i++ ) {

      oidObject = getOIDObjectFromElement( allOIDElements[ i ] );
      // Line numbers are positions among the group's children counted from 1, not values stored in
      // the file. The third oid child gets 3, and after a removal the later OIDs get numbers one
      // lower on the next load.
      oidObject.setLineNumber( i + 1 );
      oidObject.setGroupName( groupName );
      oidgroups.addOID( oidObject );
    }
    return oidgroups;
  }

  /**
   * The field values are the child element values in the order UtilityXML returns them. An oid
   * element written by getElementFromOIDObject therefore gives value, name and unit at indexes 0,
   * 1 and 2.
   */
  private OIDObject getOIDObjectFromElement( Element element ) {

    OIDObject oidObject = null;
    String[] oidSubElementValueArray = null;

    oidObject = new OIDObject( fInputString );
    oidSubElementValueArray = UtilityXML.GetAllSubElementValues( element );
    oidObject.setFieldValues( oidSubElementValueArray );

    return oidObject;
  }

  /**
   * Creates an oidgroup element in the inherited document with one oid child per OID, in the
   * object's order; addOIDGroupsObject attaches it to the root.
   */
  private Element getElementFromOIDGroupsObject( OIDGroupsObject oidGroupsObject ) {

    Element oidGroupElement = null;

    oidGroupElement = fDocument.createElement( "oidgroup" );
    UtilityXML.AddAttribute( oidGroupElement, "oidgroupname",
                             oidGroupsObject.getGroupName() );

    OIDObject[] oidObjects = oidGroupsObject.getOIDObjects();

    for ( int i = 0; i < oidObjects.length; i++ ) {

      Element el = getElementFromOIDObject( oidObjects[ i ] );

      UtilityXML.AddElement( oidGroupElement, el );
    }

    return oidGroupElement;
  }

  /**
   * Rewrites an existing group element in place from the object. It finds the element by the
   * object's group name, drops all its children and rebuilds them, so the file order follows the
   * object's OID order. A missing root or group returns without a change; the callers write the
   * file afterwards.
   */
  private void setElementFromOIDGroupsObject( OIDGroupsObject oidGroupsObject ) {

    if ( null == fRootElement ) {

      UtilityErrorlog.Add( "Root element is null in oidgroups.xml", 3 );
      return;
    }

    Element                     oidGroupElement = null;

    OIDObject[] oidObjects = oidGroupsObject.getOIDObjects();

    oidGroupElement = getOIDGroupsElement( oidGroupsObject.getGroupName() );

    if ( null == oidGroupElement ) {
      return;
    }

    UtilityXML.SetAttributeValue( oidGroupElement, "oidgroupname",
                                  oidGroupsObject.getGroupName() );

    // Clearing first keeps the rebuild from duplicating the OIDs already under the element.
    UtilityXML.RemoveAllSubElements( oidGroupElement );

    for ( int i = 0; i < oidObjects.length; i++ ) {

      Element el = getElementFromOIDObject( oidObjects[ i ] );

      UtilityXML.AddElement( oidGroupElement, el );
    }
  }

  /**
   * Needs at least three field values, taken as value, name and unit in that order. Each becomes a
   * text node under its own child of a new oid element.
   */
  private Element getElementFromOIDObject( OIDObject oidObject ) {
    String[] fields = oidObject.getFieldValues();
    Text[] fieldNodes = new Text[ fields.length ];
    Element oidElement = fDocument.createElement( "oid" );
    Element oidValueElement = fDocument.createElement( "oidvalue" );
    Element oidNameElement = fDocument.createElement( "oidname" );
    Element oidUnitElement = fDocument.createElement( "oidunit" );

    for ( int j = 0; j < fieldNodes.length; j++ ) {
      fieldNodes[ j ] = fDocument.createTextNode( fields[ j ] );
    }

    UtilityXML.SetNodeValue( oidValueElement, fields[ 0 ], fieldNodes[ 0 ] );
    UtilityXML.SetNodeValue( oidNameElement, fields[ 1 ], fieldNodes[ 1 ] );
    UtilityXML.SetNodeValue( oidUnitElement, fields[ 2 ], fieldNodes[ 2 ] );

    UtilityXML.AddElement( oidElement, oidValueElement );
    UtilityXML.AddElement( oidElement, oidNameElement );
    UtilityXML.AddElement( oidElement, oidUnitElement );

    return oidElement;
  }

  /**
   * The group is loaded from the tree, the OID is appended through the group object, and the
   * group's children are regenerated before the write.
   */
  public final boolean addOIDObject( OIDObject oidObject, String groupName ) {

    OIDGroupsObject oidGroupsObject = null;
    oidGroupsObject = getOIDGroupsObject( groupName );

    if ( null == oidGroupsObject ) {
      UtilityErrorlog.Add( "Cannot find OID Group element " + groupName,
                           3 );
      return false;
    }

    oidGroupsObject.addOID( oidObject );
    setElementFromOIDGroupsObject( oidGroupsObject );

    return writeXMLFile();
  }

  /**
   * Reads without writing. lineNumber is passed to OIDGroupsObject.getOID, and the OIDs it holds
   * were numbered from 1 by position when the group was loaded.
   */
  public final OIDObject getOIDObject( int lineNumber, String groupName ) {
    OIDGroupsObject oidGroupsObject;
    OIDObject theOid = null;
    oidGroupsObject = getOIDGroupsObject( groupName );

    if ( null == oidGroupsObject ) {
      UtilityErrorlog.Add( "Cannot find OID Group element " + groupName,
                           3 );
      return null;
    }

    theOid = oidGroupsObject.getOID( lineNumber );

    return theOid;
  }

  /**
   * Returns false with a log entry when the group is unknown or setOID rejects the line number.
   * The tree and file change only after both succeed.
   */
  public final boolean setOIDObject( OIDObject oid, int lineNumber,
                                     String groupName ) {
    OIDGroupsObject oidGroupsObject = getOIDGroupsObject( groupName );

    if ( null == oidGroupsObject ) {
      UtilityErrorlog.Add( "Cannot find OID Group element " + groupName,
                           3 );
      return false;
    }

    if ( false == oidGroupsObject.setOID( oid, lineNumber ) ) {
      UtilityErrorlog.Add( "Cannot find OID element number " + lineNumber
                               + ", for OID Group element " + groupName,
                           3 );
      return false;
    }
    setElementFromOIDGroupsObject( oidGroupsObject );

    return writeXMLFile();
  }

  /**
   * Same cycle as setOIDObject. After the rebuild, the remaining OIDs are renumbered by position
   * on the next load.
   */
  public final boolean removeOIDObject( int lineNumber, String groupName ) {
    OIDGroupsObject oidGroupsObject = getOIDGroupsObject( groupName );

    if ( null == oidGroupsObject ) {
      UtilityErrorlog.Add( "Cannot find OID Group element " + groupName,
                           3 );
      return false;
    }

    if ( false == oidGroupsObject.removeOID( lineNumber ) ) {
      UtilityErrorlog.Add( "Cannot find OID element number " + lineNumber
                               + ", for OID Group element " + groupName,
                           3 );
      return false;
    }
    setElementFromOIDGroupsObject( oidGroupsObject );

    return writeXMLFile();
  }

  public final void finalize() throws Throwable {
    super.finalize();
    fInputString = null;
  }
}
