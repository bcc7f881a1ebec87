/*
 * Writes patients to the patient table and keeps their clinic links in clinic4patient. add inserts
 * a new patient with state 1 and, when a clinic uuid is given, a link row through p4c. update
 * rewrites the names, snils and policy of rows matching a policy and, given a clinic uuid,
 * repoints the existing link through p4cUpdate. checkPatient reports whether a policy is already
 * stored. SQL errors are logged and swallowed, so callers of add and update get no failure signal.
 */
package db.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.log4j.Logger;

public class Patient {
  private Connection con;
  private static final Logger log  = Logger.getLogger( Clinic.class );

  public Patient(Connection con){
    this.con = con;
  }

  /**
   * sex and birthday must be integer strings, e.g. birthday "19850314" is stored as 19850314.
   * A row with another sex or birthday is logged and not stored.
   */
  public void add(Object uuid,String first,String middle, String last,String sex, String birthday, String policy, String snils, Object uuidClinic){

    String query = "INSERT INTO public.patient(uuid, first, middle, last, sex, birthday, snils, policy,state, \"createdAt\", \"updatedAt\")  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(),  NOW());";
    try {
        PreparedStatement pstmt = con.prepareStatement(query);
        pstmt.setObject(1, uuid);
        pstmt.setString(2, first);
        pstmt.setString(3, middle);
        pstmt.setString(4, last);
        pstmt.setInt(5, Integer.parseInt(sex));
        pstmt.setInt(6, Integer.parseInt(birthday));
        pstmt.setString(7, snils);
        pstmt.setString(8, policy);
        pstmt.setInt(9, 1);
        pstmt.executeUpdate();
        // The link is attempted only after the patient insert succeeds. A null clinic uuid leaves
        // the patient stored with no link.
        if(uuidClinic!=null) p4c(uuid,uuidClinic);
    }catch (SQLException | NumberFormatException e) {
      log.info(e,e);
    }
}

  public void p4c(Object uuidPatient, Object uuidClinic){
    String query = "INSERT INTO public.clinic4patient(uuid, \"createdAt\", \"updatedAt\", \"uuidPatient\", \"uuidClinic\") VALUES (?, NOW(), NOW(), ?,?);";
    try {
      PreparedStatement pstmt = con.prepareStatement(query);
      UUID uuid = UUID.randomUUID();
      pstmt.setObject(1, uuid);
      // Parameters are bound out of order to match the column list: position 2 is uuidPatient and
      // 3 is uuidClinic.
      pstmt.setObject(3, uuidClinic);
      pstmt.setObject(2, uuidPatient);
      pstmt.executeUpdate();
} catch (SQLException e) {
  log.info(e,e);
}
  }

  public void update(Object uuid,String first,String middle, String last, String policy, String snils, Object uuidClinic){
      // Rows are matched by policy and policy is set to that same value, so it never changes.
      // Every patient with that policy is updated, and the uuid argument does not appear in this
      // statement.
      String query = "UPDATE public.patient  SET first=?, middle=?, last=?, snils=?,  policy=? WHERE policy = ?";
      try {
        PreparedStatement pstmt = con.prepareStatement(query);
        pstmt.setString(1, first);
        pstmt.setString(2, middle);
        pstmt.setString(3, last);
        pstmt.setString(4, snils);
        pstmt.setString(5, policy);
        pstmt.setString(6, policy);
        pstmt.executeUpdate();
        // The link update is keyed by the uuid passed in, not by policy.
        if(uuidClinic!=null) p4cUpdate(uuid,uuidClinic);
}catch (SQLException e) {
  log.info(e,e);
}
  }

  public void p4cUpdate(Object uuidPatient, Object uuidClinic){
    String query = "UPDATE public.clinic4patient  SET  \"uuidClinic\"= '"+uuidClinic+"' WHERE \"uuidPatient\" = '"+uuidPatient+"'";
    try {
      PreparedStatement pstmt = con.prepareStatement(query);
      // UPDATE adds no rows, so a patient with no existing link row stays unlinked.
      pstmt.executeUpdate();
} catch (SQLException e) {
  log.info(e,e);
}
  }

  // -1 when a patient with this policy exists or on a database error, 0 otherwise
  public int checkPatient(String policy) {
    String query = "select uuid,code from public.patient  where policy = ?";
    try {
      PreparedStatement post = con.prepareStatement(query);
      post.setString(1, policy);
      ResultSet rs = post.executeQuery();
      // Any returned row means the policy is already present.
      if (rs.isBeforeFirst() ) return -1;
      else
      return 0;
  } catch (SQLException ex) {
    log.info(ex,ex);
    return -1;
  }
  }
}
