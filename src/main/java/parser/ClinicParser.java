/*
 * Reads a semicolon-separated clinic file into the clinic table and keeps a map from clinic code
 * to uuid for the doctor and patient parsers. read skips the header line, strips double quotes,
 * takes the second field as name and the third as code, and passes them with a fresh random uuid
 * to Clinic.add. getClinic fills the same map from the clinic table, but only while it is empty.
 */
package parser;

import db.data.Clinic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ClinicParser {
    private String num;
    private String name;
    private String code;
    private Clinic clinic;
    /**
     * Maps clinic code to clinic uuid. It is public because DoctorParser and PatientParser read it
     * directly.
     */
    public HashMap<String, Object> uuidMap = new HashMap<String, Object>();
    
    private static final Logger log  = Logger.getLogger( ClinicParser.class );
    
    public void read(String filename, Connection con) {
        log.info("Start clinic addition");
        List<String> lines = null;

        clinic = new Clinic(con);
        try {
            lines = Files.readAllLines(Paths.get(filename));

        } catch (IOException e) {
          log.info(e, e);
          return;
        }
        // Starts at 1 to skip the header row.
        for (int i = 1; i < lines.size(); i++) {

            String line = lines.get(i);
            // For the line "1";"Central";"042", the quotes are dropped and the split gives name
            // Central and code 042.
            line = line.replace("\"", "");
            String[] result = line.split(";");

            UUID uuidCode =UUID.randomUUID();
            // Each pass assigns the same two fields. A row with fewer than three fields throws
            // ArrayIndexOutOfBoundsException and ends the whole read.
            for (int j = 0; j < result.length; j++) {
                        
                        name = result[1];
                        code = result[2];

                    
            }
            
            // A later row with the same code replaces the earlier map entry.
            uuidMap.put(code, uuidCode);
 
            clinic.add(uuidCode, name, code);
        }

        log.info("Clinic addition ends");
    }

    public void getClinic(Connection con){
        // A non-empty map is left as it is, so codes already held by this instance are kept and
        // the table is not read.
        if(!uuidMap.isEmpty()) return;
        String query = "SELECT uuid,code FROM public.clinic ";
        try {
          Statement post = con.createStatement();
          ResultSet rs = post.executeQuery(query);
          
          while (rs.next()){
            
            uuidMap.put(rs.getString(2),rs.getObject(1));
          }
          
        }catch ( Exception e ) {
          System.out.println( e );
        }
    }
}
