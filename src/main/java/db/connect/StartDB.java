/*
 * Opens one JDBC connection from the classpath properties and hands it out, so Start must run
 * before getConnection, or null is returned.
 */
package db.connect;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class StartDB {
  private Connection con;
  private static final Logger log  = Logger.getLogger( StartDB.class );

  // Opens the connection named by db.properties on the classpath (url, user, password).
  public void Start(){
    Properties props = new Properties();
    try (InputStream in = StartDB.class.getResourceAsStream("/db.properties")) {
      props.load(in);
      con = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
    } catch (IOException | SQLException e) {
      // Load and connect failures are only logged, so callers learn of them only when
      // getConnection returns null or an earlier connection.
      log.info(e,e);
    }
  }

  public Connection getConnection(){
    return con;
  }
}
