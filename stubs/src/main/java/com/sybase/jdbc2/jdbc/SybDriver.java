/*
 * Stands in for the event server's JDBC driver, which cannot be had here. It takes
 * jdbc:sybase:Tds:host:port URLs and hands on to the H2 database "eventserver" served by H2's own
 * TCP server at that host and port, with the given user and password. Of the SQL sent it translates
 * only describe schema.table; (as ObjectServerDriver sends it for alerts.status): that becomes a
 * query of the table's columns giving each column's name and a type code, 2 for text columns and 0
 * for the others. Everything else goes to H2 as it is. Like the real driver, it registers itself
 * when loaded by name (the server names it in jdbc.drivers).
 */
package com.sybase.jdbc2.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SybDriver implements Driver {

  private static final String kPREFIX = "jdbc:sybase:Tds:";
  // H2 keeps the names as written, so the mixed-case column names come back as the table has them
  private static final String kH2URL = "jdbc:h2:tcp://%s/eventserver;DATABASE_TO_UPPER=FALSE";
  private static final Pattern kDESCRIBE =
      Pattern.compile( "\\s*describe\\s+(\\w+)\\.(\\w+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE );
  private static final String kCOLUMNS = "SELECT COLUMN_NAME, CASE WHEN DATA_TYPE IN ('CHARACTER', "
      + "'CHARACTER VARYING', 'CHARACTER LARGE OBJECT') THEN 2 ELSE 0 END FROM INFORMATION_SCHEMA.COLUMNS "
      + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";

  static {
    try {
      DriverManager.registerDriver( new SybDriver() );
    } catch ( SQLException e ) {
      throw new ExceptionInInitializerError( e );
    }
  }

  public Connection connect( String url, Properties info ) throws SQLException {
    if ( ! acceptsURL( url ) ) {
      return null;
    }
    Properties h2Info = new Properties();
    h2Info.setProperty( "user", info.getProperty( "user", "" ) );
    h2Info.setProperty( "password", info.getProperty( "password", "" ) );
    Connection h2 = new org.h2.Driver().connect(
        String.format( kH2URL, url.substring( kPREFIX.length() ) ), h2Info );
    return ( Connection ) Proxy.newProxyInstance( SybDriver.class.getClassLoader(),
        new Class<?>[] { Connection.class }, ( proxy, method, args ) -> {
          Object result = call( h2, method, args );
          return result instanceof Statement && method.getName().equals( "createStatement" )
              ? statement( h2, ( Statement ) result ) : result;
        } );
  }

  // a statement whose executeQuery answers describe schema.table; from H2's column list
  private static Statement statement( Connection h2, Statement stmt ) {
    return ( Statement ) Proxy.newProxyInstance( SybDriver.class.getClassLoader(),
        new Class<?>[] { Statement.class }, ( proxy, method, args ) -> {
          Matcher describe = method.getName().equals( "executeQuery" )
              ? kDESCRIBE.matcher( ( String ) args[ 0 ] ) : null;
          if ( null == describe || ! describe.matches() ) {
            return call( stmt, method, args );
          }
          PreparedStatement columns = h2.prepareStatement( kCOLUMNS );
          columns.setString( 1, describe.group( 1 ) );
          columns.setString( 2, describe.group( 2 ) );
          columns.closeOnCompletion();
          return columns.executeQuery();
        } );
  }

  private static Object call( Object target, Method method, Object[] args ) throws Throwable {
    try {
      return method.invoke( target, args );
    } catch ( InvocationTargetException e ) {
      throw e.getCause();
    }
  }

  public boolean acceptsURL( String url ) {
    return null != url && url.startsWith( kPREFIX );
  }

  public DriverPropertyInfo[] getPropertyInfo( String url, Properties info ) {
    return new DriverPropertyInfo[ 0 ];
  }

  public int getMajorVersion() {
    return 2;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
