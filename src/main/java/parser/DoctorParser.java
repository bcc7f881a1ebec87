/*
 * Loads a semicolon-separated doctor file. For each row after the header it strips quotes, reads
 * the clinic code, first, middle and last names and an optional snils, and passes them with a
 * fresh random uuid to Doctor.add. getClinic runs before the file is read, so the code map is
 * ready when the rows are resolved.
 */
package parser;

import db.data.Doctor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class DoctorParser {

    private String code;
    private String first;
    private String middle;
    private String last;
    private String snils;
    private ClinicParser clinic;
    private Doctor doctor;
    
    private static final Logger log  = Logger.getLogger( DoctorParser.class );
    
    public DoctorParser(ClinicParser clinic) {
        this.clinic = clinic;
    }

    public void read(String filename, Connection con) {
        System.out.println("Start doctor addition");
        List<String> lines = null;
        
        doctor = new Doctor(con);
        clinic.getClinic(con);
        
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

            UUID uuidDoctor =UUID.randomUUID();
            Object uuidClinic=null;
            // snils defaults to empty, so a row with only four fields is still stored.
            String snils = "";
            
            // Fields are read by fixed position. A row with fewer than four fields throws and
            // stops the whole read.
            for (int j = 0; j < result.length; j++) {
                        code = result[0];
                        first = result[1];
                        middle = result[2];
                        last = result[3];
                    try {
                        // A missing fifth field is ignored and snils stays empty.
                        snils = result[4];
                    } catch (Exception e) { }
                    // Clinic codes resolve through the ClinicParser map, filled from the clinic
                    // table when no clinics were parsed in this run. An unknown code gives null.
                    uuidClinic=search(code);
            }
            
            // Runs once per row, after the inner loop, with the last values that loop set.
            doctor.add(uuidDoctor,first, middle, last,snils,uuidClinic);
        }

        log.info("Doctor addition ends");
    }

        private Object search(String code){
            return clinic.uuidMap.get(code);
            
        }
    }
