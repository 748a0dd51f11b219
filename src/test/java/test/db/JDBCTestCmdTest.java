/*
 * Runs the console on its own thread with System.in replaced by two piped SELECT statements and
 * System.out captured, then requires that the thread has ended within five seconds and that the
 * second statement's column label was printed.
 */
package test.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The SQL console on conf/testdb.xml (the tests run in conf/) and the MariaDB of db/mariadb.sh.
 */
public class JDBCTestCmdTest {

    @Test
    public void pipedCommandsAllRunAndTheConsoleEndsWithTheInput() throws Exception {
        // Saved first so that the finally block restores the real streams even when setup or the
        // join throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread console;
        try {
            System.setIn(new ByteArrayInputStream("select 1 as libs_first ;\nselect 2 as libs_second ;\n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            final JDBCTestCmd cmd = new JDBCTestCmd();
            cmd.initdb("testdb.xml");
            console = new Thread(cmd::cmd);
            // As a daemon, a console that still blocks after the join cannot keep the JVM running,
            // and the assertion below reports it.
            console.setDaemon(true);
            console.start();
            console.join(5000);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertFalse(console.isAlive());
        // The captured text is the failure message, so a miss shows what the console printed.
        assertTrue(printed.toString(), printed.toString().contains("libs_second"));
    }
}
