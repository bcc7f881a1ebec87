/*
 * Runs Main.main end to end, one job name per call. Each test empties the five tables through a
 * connection from StartDB, writes semicolon-separated CSV files into DATA, runs a job and compares
 * query results flattened to one string. The helpers csv, sql and rows share the connection opened
 * in setUp and closed in tearDown, so they work only between those two calls. The expected strings
 * depend on each query's ORDER BY for their row order.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import db.connect.StartDB;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs the jobs through Main.main against the test database of src/test/resources/db.properties.
public class MainTest {
    private static final Path DATA = Paths.get("C://updateDB//data//");
    private Connection con;

    @Before
    public void setUp() throws Exception {
        StartDB db = new StartDB();
        db.Start();
        con = db.getConnection();
        // Clearing the link tables along with the main ones before every test keeps expected
        // results independent of test order.
        sql("TRUNCATE clinic, doctor, doctor4clinic, patient, clinic4patient");
        Files.createDirectories(DATA);
        // Old CSV files are removed so a job sees only what the current test writes, and
        // badStartsLoadNothing relies on clinic.csv being absent.
        for (String name : new String[] {"clinic", "doctor", "patient"}) {
            Files.deleteIfExists(DATA.resolve(name + ".csv"));
        }
    }

    @After
    public void tearDown() throws SQLException {
        // Tables and CSV files are left as they are until the next setUp clears them.
        con.close();
    }

    @Test
    public void clinicJobInsertsNewCodesOnly() throws Exception {
        sql("INSERT INTO clinic(uuid, code, name) VALUES ('00000000-0000-0000-0000-000000000001', '101', 'Old')");
        // The first line is a header, and the new name for code 101 would show in the result if
        // the stored row were overwritten.
        csv("clinic", "num;name;code", "1;\"Old again\";101", "2;Second;102");
        Main.main(new String[] {"clinic"});
        // The CASE prints the uuid for code 101, proving the original row survives unchanged (name
        // Old, fdivision null), while new code 102 is inserted with fdivision false.
        assertEquals("[00000000-0000-0000-0000-000000000001 Old null, 102 Second f]",
            rows("SELECT CASE code WHEN '101' THEN uuid::text ELSE code END, name, fdivision FROM clinic ORDER BY code"));
    }

    @Test
    public void doctorJobLinksToClinicsOfAnEarlierRun() throws Exception {
        csv("clinic", "num;name;code", "1;First;101", "2;Second;102");
        // The clinics come from a separate earlier run, so the doctor job has to find them in the
        // database rather than in its own input.
        Main.main(new String[] {"clinic"});
        csv("doctor", "code;first;middle;last;snils", "101;Ivan;I;Ivanov;111", "102;Petr;P;Petrov", "999;Olga;O;Orlova;333");
        Main.main(new String[] {"doctor"});
        // Every doctor gets state 1 and a doctor4clinic row. Petr's missing snils is stored as an
        // empty string (the doubled space). Olga's unknown code 999 leaves a link that matches no
        // clinic, hence null.
        assertEquals("[Ivan 1 111 101, Olga 1 333 null, Petr 1  102]",
            rows("SELECT d.first, d.state, d.snils, c.code FROM doctor d JOIN doctor4clinic l ON l.\"uuidDoctor\" = d.uuid"
                + " LEFT JOIN clinic c ON c.uuid = l.\"uuidClinic\" ORDER BY d.first"));
    }

    @Test
    public void patientJobInsertsOrUpdatesByPolicy() throws Exception {
        sql("INSERT INTO clinic(uuid, code) VALUES ('00000000-0000-0000-0000-000000000101', '101'), ('00000000-0000-0000-0000-000000000102', '102')");
        // Blank and NoPolicy hold an empty and a null policy, showing that no input line is
        // matched to them.
        sql("INSERT INTO patient(uuid, first, policy, snils, state) VALUES ('00000000-0000-0000-0000-0000000000aa', 'Old', 'P1', 'old', 1),"
            + " ('00000000-0000-0000-0000-0000000000bb', 'Blank', '', 'none', 1), ('00000000-0000-0000-0000-0000000000cc', 'NoPolicy', NULL, 'nil', 1)");
        sql("INSERT INTO clinic4patient(uuid, \"uuidPatient\", \"uuidClinic\") VALUES"
            + " ('00000000-0000-0000-0000-0000000000ff', '00000000-0000-0000-0000-0000000000aa', '00000000-0000-0000-0000-000000000101')");
        csv("patient", "first;middle;last;birthday;sex;policy;snils;clinic",
            "Dina;D;Dmitrieva;;;P3;000;101",
            "Anna;A;Sidorova;14.03.1985;2;P1;123;102",
            "Egor;E;Egorov;03.04.1995;1",
            "Boris;B;Belov;01.02.1990;1;P2;456;101",
            "Vera;V;Volkova;05.06.1970;2;;789;101");
        Main.main(new String[] {"patient"});
        // Anna's line updates the stored P1 row in place, and its single link now points to clinic
        // 102. Dina is absent, so her line with empty birthday and sex loads nothing. Egor's short
        // line gives nulls and no link. Vera's empty policy makes a new row instead of matching
        // Blank. A dd.MM.yyyy birthday such as 01.02.1990 is stored as 19900201.
        assertEquals("[Anna Sidorova P1 123 null 1 102, Blank null  none null 1 null, Boris Belov P2 456 19900201 1 101,"
            + " Egor Egorov null null 19950403 1 null, NoPolicy null null nil null 1 null, Vera Volkova  789 19700605 1 101]",
            rows("SELECT p.first, p.last, p.policy, p.snils, p.birthday, p.state, c.code FROM patient p"
                + " LEFT JOIN clinic4patient l ON l.\"uuidPatient\" = p.uuid LEFT JOIN clinic c ON c.uuid = l.\"uuidClinic\" ORDER BY p.first"));
    }

    @Test
    public void badStartsLoadNothing() throws Exception {
        StringWriter log = new StringWriter();
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        // No argument, an unknown job name and a job whose CSV was deleted in setUp must each
        // leave the tables empty. The first two are expected to log the two messages checked
        // below.
        Main.main(new String[] {});
        Main.main(new String[] {"nurse"});
        Main.main(new String[] {"clinic"});
        assertTrue(log.toString().contains("не указан файл для загрузки."));
        assertTrue(log.toString().contains("неверно указано имя  файла для загрузки."));
        assertEquals("[]", rows("SELECT code FROM clinic"));
    }

    /**
     * Writes one line per argument, header first, in UTF-8, replacing any earlier file with that
     * name.
     */
    private void csv(String name, String... lines) throws Exception {
        Files.write(DATA.resolve(name + ".csv"), List.of(lines), StandardCharsets.UTF_8);
    }

    private void sql(String query) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.execute(query);
        }
    }

    /**
     * Builds a bracketed list like [a b, c d], with columns joined by spaces and rows by commas.
     * SQL NULL shows as the word null, and an empty string shows only as a doubled space.
     */
    private String rows(String query) throws SQLException {
        List<String> rows = new ArrayList<String>();
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                List<String> row = new ArrayList<String>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(String.valueOf(rs.getString(i)));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows.toString();
    }
}
