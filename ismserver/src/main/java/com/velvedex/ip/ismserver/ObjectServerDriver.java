/*
 * Writes monitor events as rows of the alerts.status table over JDBC. initialise builds the
 * connection URL from Monitor's JDBC properties. doConnect opens the connection, then reads the
 * table's columns into parallel name and default-value arrays and records where the columns this
 * class fills sit. doInsert needs a successful doConnect first, because it uses that connection,
 * those arrays and those positions; disConnect closes the connection.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public final class ObjectServerDriver implements Serializable {
    
  private Connection  fConnection;
  /**
   * Null from Monitor marks the settings invalid, and doConnect then refuses to connect.
   */
  private volatile Properties  fProperties;
  private String      fURL;
  private volatile boolean fValidProperties;
  private final int   kMAXTABLECOLUMNS = 60;
  private final int   kNOBODY = 65534;
  private final int   kPUBLIC = 0;
  /**
   * Column positions found by initialiseMetaData. An index keeps its previous value, 0 at first,
   * when its column is absent from the table.
   */
  private int         fSummaryIndex;
  private int         fIdentIndex;
  private int         fSeverityIndex;
  private int         fLOIndex;
  private int         fManagerIndex;
  private int         fAGIndex;
  private int         fNodeIndex;
  private int         fAgentIndex;
  private int         fOwnerUIDIndex;
  private int         fOwnerGIDIndex;
  private int         fFOIndex;
  /**
   * Default SQL literal per column, trimmed to the number of columns read. doInsert overwrites the
   * known columns in place on each call.
   */
  private String[]    fValues;
  /**
   * Column names at the same positions as fValues. This array keeps its full kMAXTABLECOLUMNS
   * length.
   */
  private String[]    fNames;
  
  public ObjectServerDriver() {
    initialise();
  } 

  /**
   * The URL ends with the objectserverhost and objectserverport properties joined by a colon, so
   * host h1 and port 4100 end it with h1:4100.
   */
  public final void initialise() {
    fProperties = Monitor.GetJDBCProperties();
    if ( null == fProperties ) {
      fValidProperties = false;
    } else {
      fURL = "jdbc:sybase:Tds:" + fProperties.getProperty( "objectserverhost" )
          + ":" + fProperties.getProperty( "objectserverport" );

        UtilityErrorlog.Add( "Using JDBC connection URL : " + fURL, 0 );
 

      fValidProperties = true;
    }
  }

  /**
   * Returns false with no connection attempt when sending events is turned off. After connecting
   * it loads the column metadata. An empty column list, including the one left by a metadata read
   * error, closes the connection again and returns false.
   */
  public final boolean doConnect() {

  	if ( ! Monitor.GetSendEvents() ) return false; 
  	
    if ( true == fValidProperties ) {
      try {
        fConnection = DriverManager.getConnection( fURL, fProperties );
      } catch ( SQLException e ) {
        UtilityErrorlog.Add( "Error while connecting to object server, "
                                 + " using connection URL : " + fURL, e,
                             3 );
        return false;
      } catch ( Exception e ) {
        UtilityErrorlog.Add( "Unexpected Error while connecting to object server, "
                                 + " using connection URL : " + fURL, e,
                             3 );
        return false;
      }

    } else {
      UtilityErrorlog.Add( "Invalid ObjectServer connection properties", 3 );
      return false;
    }
    initialiseMetaData();
    if ( 0 == fValues.length ) {
      UtilityErrorlog.Add( "No columns read from alerts.status; events are not sent", 3 );
      disConnect();
      return false;
    }
  	return true;
  }

  /**
   * Runs describe on alerts.status and, for each row, takes the column name from field 1 and picks
   * a default literal from the type code in field 2. An SQLException resets the count to 0, so the
   * trim below leaves fValues empty and doConnect gives up. A 45-column table leaves fValues with
   * 45 entries and fNames with 15 trailing nulls.
   */
  private void initialiseMetaData() {
    ResultSet rs = null;
    int index = 0;
    String name = null;
    Statement stmt = null;

    try {
      stmt = fConnection.createStatement();
      rs = stmt.executeQuery( "describe alerts.status;" );

      fValues = new String[ kMAXTABLECOLUMNS ];
      fNames = new String[ kMAXTABLECOLUMNS ];

      // At most kMAXTABLECOLUMNS (60) columns are read. The loop ends once the rows run out.
      // index then counts the columns read.
      while ( index < kMAXTABLECOLUMNS ) {
        if ( ! rs.next() ) {
          break;
        }
        name = rs.getString( 1 ).trim();
        fNames[ index ] = name;

        // column type 2 holds text, so its default is an empty string literal
        if ( rs.getShort( 2 ) == 2 ) {
          fValues[ index ] = "''";
        } else {
          fValues[ index ] = "0";
        }

        if ( name.equals( "Identifier" ) ) {
          fIdentIndex = index;
        } else if ( name.equals( "Summary" ) ) {
          fSummaryIndex = index;
        } else if ( name.equals( "Severity" ) ) {
          fSeverityIndex = index;
        } else if ( name.equals( "LastOccurrence" ) ) {
          fLOIndex = index;
        } else if ( name.equals( "Manager" ) ) {
          fManagerIndex = index;
        } else if ( name.equals( "AlertGroup" ) ) {
          fAGIndex = index;
        } else if ( name.equals( "Node" ) ) {
          fNodeIndex = index;
        } else if ( name.equals( "Agent" ) ) {
          fAgentIndex = index;
        } else if ( name.equals( "OwnerUID" ) ) {
          fOwnerUIDIndex = index;
        } else if ( name.equals( "OwnerGID" ) ) {
          fOwnerGIDIndex = index;
        } else if ( name.equals( "FirstOccurrence" ) ) {
          fFOIndex = index;
        }

        index++;
      }
    } catch ( SQLException e ) {
      UtilityErrorlog.Add( "Error while reading object server column metadata", e, 3 );
      index = 0;
    } finally {
      closeStatement( stmt );
    }

    // keep only the columns that were actually read
    String[] tempArray = new String[ index ];

    for ( int i = 0; i < index; i++ ) {
      tempArray[ i ] = fValues[ i ];
    }

    fValues = tempArray;
    tempArray = null;
    rs = null;
  }

  // doubles single quotes so the value cannot end its SQL string literal
  private String escapeQuotes( String value ) {
    // A null value becomes the word null, which doInsert wraps in quotes as the text 'null'; it's
    // becomes it''s.
    if ( null == value ) {
      return "null";
    }
    return value.replace( "'", "''" );
  }

  /**
   * Logs a close failure instead of throwing, so the finally blocks that call it always complete.
   */
  private void closeStatement( Statement stmt ) {
    if ( null == stmt ) {
      return;
    }
    try {
      stmt.close();
    } catch ( SQLException e ) {
      UtilityErrorlog.Add( "Error while closing statement", e, 3 );
    }
  }

  /**
   * Builds one INSERT listing every column read, except the FirstOccurrence position, each with a
   * value. The last column is always written and closes the parentheses, even when it is the
   * FirstOccurrence column. Example: columns A, B, C with FirstOccurrence at 1 give INSERT INTO
   * alerts.status (A,C) VALUES (a,c);.
   */
  public final boolean doInsert( String identifier, int severity, String state, 
      String alertGroup, String ipAddress ) {
    StringBuffer sb = new StringBuffer( "INSERT INTO alerts.status (" );
    boolean retval = false;
    
    for ( int i = 0; i < fValues.length; i++ ) {
      if ( i == fValues.length - 1 ) {
        sb.append( fNames[ i ] );
        sb.append( ") VALUES (" );
      } else {
        if ( i != fFOIndex ) {
          sb.append( fNames[ i ] );
          sb.append( "," );
        }
      }
    }

    // The columns this class fills get fresh literals on each call; all others keep the '' or 0
    // chosen by initialiseMetaData. Text values are quoted after escapeQuotes, while Severity,
    // LastOccurrence and the owner ids are bare numbers.
    fValues[ fManagerIndex ] = "'Internet Service Monitors'";
    fValues[ fAgentIndex ] = "'ISMServer'";
    fValues[ fIdentIndex ] = "'" + escapeQuotes( identifier ) + "'";
    fValues[ fSeverityIndex ] = "" + severity;
    fValues[ fSummaryIndex ] = "'" + escapeQuotes( state ) + "'";
    fValues[ fAGIndex ] = "'" + escapeQuotes( alertGroup ) + "'";
    fValues[ fLOIndex ] = ""
        + ( UtilityCalendar.GetUTCTime() / 1000 );
    fValues[ fNodeIndex ] = "'" + escapeQuotes( ipAddress ) + "'";
    fValues[ fOwnerUIDIndex ] = "" + kNOBODY;
    fValues[ fOwnerGIDIndex ] = "" + kPUBLIC;

    for ( int i = 0; i < fValues.length; i++ ) {
      if ( i == fValues.length - 1 ) {
        sb.append( fValues[ i ] );
        sb.append( ");" );
      } else {
        if ( i != fFOIndex ) {
          sb.append( fValues[ i ] );
          sb.append( "," );
        }
      }
    }

      UtilityErrorlog.Add( "Executing statement : " + sb.toString(), 0 );


    Statement stmt = null;
    try {

        stmt = fConnection.createStatement();
        // Statement.execute returns true only when the first result is a ResultSet, which an
        // INSERT does not produce, so retval is normally false here too.
        retval = stmt.execute( sb.toString() );
    } catch ( SQLException e ) {
      UtilityErrorlog.Add( "Error while executing statement : " + sb, e,
                           3 );
      return retval;
    } finally {
      closeStatement( stmt );
      stmt = null;
    }
    sb = null;
    return retval;
  }

  /**
   * Closes the connection opened by doConnect; a close error is logged rather than thrown.
   */
  public final void disConnect() {
    try {
      fConnection.close();
    } catch ( SQLException e ) {
      UtilityErrorlog.Add( "Error while disconnecting from object server", e,
                           3 );
    }
  }

  /**
   * Closes the connection when the object is collected, logging any close error.
   */
  public final void finalize() throws Throwable {
    try {
      fConnection.close();
    } catch ( SQLException e ) {
      UtilityErrorlog.Add( "Error while disconnecting from object server", e,
                           3 );
    }
  }
  
  /**
   * Prints the column positions found by initialiseMetaData to standard output; fFOIndex is not
   * among them.
   */
  private void dumpIndices() {
    System.out.println( "SUMMARY INDEX : " + fSummaryIndex );
    System.out.println( "IDENTIFIER INDEX : " + fIdentIndex );
    System.out.println( "SEVERITY INDEX : " + fSeverityIndex );
    System.out.println( "MANAGER INDEX : " + fManagerIndex );
    System.out.println( "LO INDEX : " + fLOIndex );
    System.out.println( "AGENT INDEX : " + fAgentIndex );
    System.out.println( "NODE INDEX : " + fNodeIndex );
    System.out.println( "ALERTGROUP INDEX : " + fAGIndex );
    System.out.println( "UIDOWNERINDEX INDEX : " + fOwnerUIDIndex );
    System.out.println( "GIDOWNERINDEX INDEX : " + fOwnerGIDIndex );
  }


}
