/*
 * Holds one OID entry as three field values (value, name, unit) plus a line number and a group
 * name. The constructor fills all of them from the request input. OIDGroupsXML then overwrites the
 * fields, line number and group name with values read from its XML file. The output methods write
 * the line number and group name back as hidden form inputs.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class OIDObject implements Serializable {
  
  private final InputString   fInputString;
  private String              fLineNumber;
  private String              fGroupName;
  /**
   * Index 0 is the value, 1 the name and 2 the unit, in the order of kNAMES.
   */
  private String[]            fFieldValues;
  private final String[]                 kNAMES = { 
    "OIDValue", 
    "OIDName",
    "OIDUnit"
    };
  private final String[]                 kTITLES = { 
    "Object Value", 
    "Object Name",
    "Object Unit"
    };

  public OIDObject( InputString input ) {
    
    fInputString = input;
    this.setFieldValuesISF();
    this.setLineNumber();    
    this.setGroupName();
  }

  /**
   * Stores the given array itself rather than a copy.
   */
  public final void setFieldValues( String[] fields ) {
    fFieldValues = fields;
  }
  
  /**
   * A missing request value becomes an empty string, so no field is null after construction.
   */
  private void setFieldValuesISF() {
    
    fFieldValues = new String[kNAMES.length];
    
    for ( int i = 0; i < fFieldValues.length; i++ ) {
      fFieldValues[i] = fInputString.getValue( kNAMES[i] );
      if ( null == fFieldValues[i] ) {
        fFieldValues[i] = "";
      }
    }
    
  }
  
  public final void outputLineNumber() {
    if ( null != fLineNumber ) {
      UtilityGenerateHtml.HiddenInput( "OIDNumber", fLineNumber + "",
          fInputString );
    }
  }

  public final void outputGroupName() {
    if ( null != fGroupName ) {
      UtilityGenerateHtml.HiddenInput( "OIDGroupName", fGroupName,
          fInputString );
    }
  }

  public final String[] getFieldValues() {
    return fFieldValues;
  }

  public final void setLineNumber( int num ) {
    fLineNumber = ( new Integer( num ) ).toString();    
  }

  public final void setGroupName() {
    fGroupName = fInputString.getValue( "OIDGroupName" );
  }

  public final void setGroupName( String name ) {
    fGroupName = name;
  }

  public final String getGroupName() {
    return fGroupName;
  }

  /**
   * Parses the stored text. With no OIDNumber input and no later setLineNumber(int) call, parseInt
   * receives null and throws NumberFormatException.
   */
  public final int getLineNumber() {
    return Integer.parseInt( fLineNumber );
  }

  private void setLineNumber() {
    fLineNumber = fInputString.getValue( "OIDNumber" );
  }

  /**
   * An index past the last field, such as 3 with three fields, logs and returns null.
   */
  public final String getField( int number ) {
    if ( number > fFieldValues.length - 1 ) {
      UtilityErrorlog.Add( "Could not get OID field " + number, 3 );
      return null;
    }
    return fFieldValues[ number ];
  }

  public final String[] getNames() {
    return kNAMES;
  }

  public final String[] getTitles() {
    return kTITLES;
  }
  
  public final String getOIDName() {
    return fFieldValues[1];
  }
  
}
