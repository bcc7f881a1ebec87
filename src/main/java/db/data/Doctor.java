/*
 * Stores doctors and links each one to a clinic. add inserts the doctor row with state 1, then d4c
 * writes a doctor4clinic row that joins the doctor's uuid to the given clinic uuid. The link is
 * written only after the doctor insert succeeds, because any exception in add skips d4c and is
 * printed to standard output.
 */
package db.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.log4j.Logger;

public class Doctor {

  private Connection con;
  private static final Logger log  = Logger.getLogger( Clinic.class );

  public Doctor(Connection con){
    this.con = con;

  }


  public void add(Object uuid, String first,String middle, String last,String snils, Object uuidClinic){
      String query = "INSERT INTO public.doctor(uuid, first, middle, last, snils,state, \"createdAt\", \"updatedAt\") VALUES (?, ?, ?, ?,?, ?, NOW(),NOW());";
    try {
          PreparedStatement pstmt = con.prepareStatement(query);
          pstmt.setObject(1, uuid);
          pstmt.setString(2, first);
          pstmt.setString(3, middle);
          pstmt.setString(4, last);
          pstmt.setString(5, snils);
          pstmt.setInt(6, 1);
          pstmt.executeUpdate();
          // uuidClinic is passed on as given, so d4c also runs when the clinic code was not
          // resolved and the value is null.
          d4c(uuid,uuidClinic);
    }catch (Exception e) {
      System.out.println(e);
    }
}

  public void d4c(Object uuidDoctor, Object uuidClinic){
    String query = "INSERT INTO public.doctor4clinic(\"createdAt\", \"updatedAt\",uuid, \"uuidClinic\", \"uuidDoctor\")  VALUES (NOW(), NOW(),?, ?, ?);";
    try {
      PreparedStatement pstmt = con.prepareStatement(query);
      // Each link row gets its own random uuid, separate from the doctor and clinic uuids.
      UUID uuid = UUID.randomUUID();
      pstmt.setObject(1, uuid);
      pstmt.setObject(2, uuidClinic);
      pstmt.setObject(3, uuidDoctor);
      pstmt.executeUpdate();
} catch (SQLException e) {
  log.info(e,e);
  }
  }

}
