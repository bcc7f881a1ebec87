/*
 * Inserts clinic rows keyed by code into the clinic table, using the connection passed to the
 * constructor. add first asks checkClinic whether the code is already stored and writes a new row
 * only when that lookup returns "0". An existing code therefore yields its stored uuid instead of
 * a second row.
 */
package db.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Clinic {
  private Connection con;
  private static final Logger log  = Logger.getLogger( Clinic.class );
  
  public Clinic(Connection con){
    this.con = con;
    
  }
  
  /**
   * Returns the uuid passed in when a row was inserted; otherwise it returns what checkClinic
   * gave: the stored uuid, or "-1" after a lookup error. An insert failure is logged and returns
   * that "0".
   */
  public Object add(Object uuid,String name,String code){
    Object clinicUuid = checkClinic(code);
    
    if(clinicUuid.toString().equals("0")){
      String query = "INSERT INTO public.clinic(uuid, code, name, fdivision, \"createdAt\",\"updatedAt\") VALUES (?, ?, ?, ?, NOW(),NOW());";
      try {
          PreparedStatement pstmt = con.prepareStatement(query);
          pstmt.setObject(1, uuid);
          pstmt.setString(2, code);
          pstmt.setString(3, name);
          // New clinics are always written with fdivision set to false.
          pstmt.setBoolean(4, false);
          pstmt.executeUpdate();
          return uuid;
      } catch (SQLException e) {
          log.info(e,e);
          return clinicUuid;
      }
    }
    else return clinicUuid;
  }
  
  // "0" when no clinic has this code, "-1" on a database error
  public Object checkClinic(String code) {
    String query = "select uuid,code from public.clinic  where code = ?";
    try {
      PreparedStatement post = con.prepareStatement(query);
      post.setString(1, code);
      ResultSet rs = post.executeQuery();
      // isBeforeFirst is false for an empty result, so an unknown code gives "0". With several
      // matching rows, only the first row returned supplies the uuid.
      if (!rs.isBeforeFirst() ) return "0";
      else {
      rs.next();
      return rs.getObject("uuid");
      }
  } catch (SQLException ex) {
    log.info(ex,ex);
    return "-1";
  }
  }
}
