/*
 * Command-line entry that loads one CSV file, chosen by the first argument, into the database. run
 * opens a connection through StartDB, builds the path under a fixed data directory and hands the
 * file to the parser for that name. The doctor and patient parsers receive the shared ClinicParser
 * so they can resolve clinic codes to uuids.
 */
package main;

import db.connect.StartDB;

import java.io.File;

import org.apache.log4j.Logger;

import parser.ClinicParser;
import parser.DoctorParser;
import parser.PatientParser;

public class Main {
    /**
     * Shared with the doctor and patient parsers. Each run loads a single file, so for those
     * parsers the uuidMap starts empty and is filled from the clinic table.
     */
    ClinicParser clinic = new ClinicParser();
    private static final Logger log  = Logger.getLogger(Main.class );

    private void run(String fileName) {
        StartDB db1 = new StartDB();
        db1.Start();

        File file = new File("C://updateDB//data//" + fileName + ".csv");
        
        System.out.println(file.getName());
        // Only "clinic", "doctor" and "patient" are handled; any other name is logged and nothing
        // is loaded. In a handled case, a missing file is skipped without a message.
        switch (fileName) {
            case "clinic":
                if (file.isFile() && file.getName().equals("clinic.csv")) {

                        clinic.read(file.getAbsolutePath(), db1.getConnection());
                }
                break;
            case "doctor":
                if (file.isFile() && file.getName().equals("doctor.csv")) {

                        DoctorParser doctor = new DoctorParser(clinic);
                        doctor.read(file.getAbsolutePath(), db1.getConnection());
                        
                }
                break;
            case "patient":
                if (file.isFile() && file.getName().equals("patient.csv")) {
                        PatientParser patient = new PatientParser(clinic);
                        patient.read(file.getAbsolutePath(), db1.getConnection());
                }
                break;

            
            default:
            log.info("неверно указано имя  файла для загрузки.");
            break;
        }
    }

    public static void main(String[] args) {

        Main main = new Main();
        if (args.length != 0) {
            main.run(args[0]);
        } else log.info("не указан файл для загрузки.");
    }
}
