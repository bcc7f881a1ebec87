/*
 * Loads a semicolon-separated patient file, inserting new patients and updating those whose policy
 * is already stored. read first caches each stored policy with its patient uuid in mapPatient and
 * makes sure the ClinicParser code map is filled. For each row after the header it strips quotes,
 * reads fields by position and resolves the clinic code. A row whose non-empty policy is in the
 * cache goes to Patient.update; any other row goes to Patient.add with a fresh uuid. The cache is
 * not refreshed while reading, so two rows with the same new policy both go to add.
 */
package parser;

import db.data.Patient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class PatientParser {

    private String uuid;
    private Patient patient;
    private ClinicParser clinic;
    private ArrayList<String> arr= new ArrayList<String>();
    /**
     * Maps policy to the stored patient uuid as a string; getPatient fills it at the start of each
     * read.
     */
    public HashMap<String, Object> mapPatient = new HashMap<String, Object>();
    private static final Logger log  = Logger.getLogger( PatientParser.class );
    
    public PatientParser(ClinicParser clinic) {
        this.clinic = clinic;
    }

    public void read(String filename, Connection con) {
        log.info("Start patient addition");
        List<String> lines = null;
        getPatient(con);
        clinic.getClinic(con);

        patient = new Patient(con);
        try {
            lines = Files.readAllLines(Paths.get(filename));

        } catch (IOException e) {
            log.info(e, e);
            return;
        }
        for (int i = 1; i < lines.size(); i++) {
            
            String line = lines.get(i);
            line = line.replace("\"", "");
            String[] result = line.split(";");

            UUID uuidPatient =UUID.randomUUID();
            Object uuidClinic = null;
            String first = "";
            String middle = "";
            String last = "";
            String sex ="";
            String dr = "";
            // snils and policy stay null when absent, while the other fields default to empty
            // strings.
            String snils = null;
            String policy = null;
            String clinicCode = "";
            for (int j = 0; j < result.length; j++) {

                        // Column order is first, middle, last, birthday, sex, policy, snils,
                        // clinic code. Only the first two fields are required; a shorter row
                        // throws and stops the read.
                        first = result[0];
                        middle = result[1];
                    try { last = result[2]; } catch (Exception e) { }
                    try { sex = result[4]; } catch (Exception e) { }
                    // If splitting on dots gives fewer than three parts, dr stays empty.
                    // Patient.add then fails to parse it, so the row is logged and not stored.
                    try{dr = birthdayToInt(result[3]);} catch (Exception e) { }
                    try {snils = result[6]; } catch (Exception e) { }
                    try {policy = result[5]; } catch (Exception e) { }
                    try {clinicCode = result[7];} catch (Exception e) { }
                    // A missing or unknown clinic code gives null, so no clinic link is written or
                    // changed for that row.
                    uuidClinic=searchClinic(clinicCode);
            }
            Object uuidP = searchPatient(policy);
            // An empty or absent policy always takes the insert path.
            if(uuidP!=null && policy!=null && !policy.equals("")){
                patient.update(uuidP, first,middle, last, policy, snils, uuidClinic);
                System.out.println("Patient # "+ i+" updated");
            }
            else {
                patient.add(uuidPatient, first, middle, last, sex, dr, policy, snils, uuidClinic);
                System.out.println("Patient # "+ i+" inserted");
            }
        }
        log.info("Patient addition ends");
    }

    private Object searchClinic(String code) {
          return clinic.uuidMap.get(code);
      }
    
    private Object searchPatient(String policy) {
        return mapPatient.get(policy);
    }

    // dd.mm.yyyy -> yyyymmdd
    private String birthdayToInt(String dr){
        String[] arr = dr.split("\\.");
        // For "14.03.1985" the parts are 14, 03 and 1985, which gives "19850314".
        return arr[2]+arr[1]+arr[0];
    }
    
    private void getPatient(Connection con){
        String query = "SELECT uuid,policy FROM public.patient ";
        try {
          Statement post = con.createStatement();
          ResultSet rs = post.executeQuery(query);
          while (rs.next()){
            // When the table holds duplicate policies, the last uuid read wins. A null policy is
            // stored under HashMap's null key.
            mapPatient.put(rs.getString(2),rs.getString(1));
          }
        } catch ( SQLException e ) {
          System.out.println( e );
        }
    }

    
    }
