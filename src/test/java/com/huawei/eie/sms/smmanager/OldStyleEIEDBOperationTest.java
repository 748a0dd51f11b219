/*
 * Runs the eie path end to end. A task enters tbl_SMToSend through DBSMProxy, a child JVM running
 * SMServerMain from a temporary copy of the working directory sends it to the SmsGateway in this
 * process, and the test polls until the task row is gone and a result row exists. Then it sends an
 * MO from the gateway and waits for that in tbl_SMReceived. stop ends the child and the gateway
 * before cleanUp, so rows are deleted once nothing else writes them.
 */
package com.huawei.eie.sms.smmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.eie.api.sm.DBSMProxy;
import com.huawei.eie.api.sm.SmSendBean;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import standin.SmsGateway;

/**
 * The older database layout (supportVersion eie) on MariaDB: the server runs SMServerMain in its own
 * process (its state is process-wide) from a copy of conf/ set to eie, against the stand-in gateway
 * in this process; tasks are put in through the client API's eie.mysql version. Numbers of this test
 * start with 139780.
 */
public class OldStyleEIEDBOperationTest {
    /**
     * Today's result table, fixed when JUnit creates the test instance.
     */
    private final String resultTable = "tbl_smresult_" + new SimpleDateFormat("MMdd").format(new Date());
    private String url, user, password;
    private SmsGateway gateway;
    private Process server;

    @Test
    public void taskOfTheApiIsSentSavedAndRemovedAndMOIsSaved() throws Exception {
        Args db = new Cfg("config.xml").getArgs("database");
        url = db.get("url", "");
        user = db.get("user", "");
        password = db.get("password", "");
        // Clears rows an aborted earlier run may have left before anything is inserted.
        cleanUp();
        int spPort;
        // Binding port 0 and closing gives a free port for the gateway and for the copy's
        // ListenerPort.
        try (ServerSocket s = new ServerSocket(0)) {
            spPort = s.getLocalPort();
        }
        gateway = new SmsGateway(0, -1, -1, -1, spPort);
        gateway.start();

        File dir = Files.createTempDirectory("eieserver").toFile();
        // Copies the non-jar files so the child reads its configuration from its own directory;
        // classes come from the classpath passed to it.
        for (File f : new File(".").listFiles()) {
            if (f.isFile() && !f.getName().endsWith(".jar")) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        // Only the exact text "<supportVersion>mas<" is replaced; any other value stays as it is.
        write(dir, "config.xml", read(dir, "config.xml").replace("<supportVersion>mas<", "<supportVersion>eie<"));
        // replaceFirst changes only the first port element of app.xml, here set to the gateway's
        // cmpp2 port.
        write(dir, "app.xml", read(dir, "app.xml").replaceFirst("<port>\\d+</port>", "<port>" + gateway.getPort("cmpp2")
                + "</port>").replaceFirst("<ListenerPort>\\d+</ListenerPort>", "<ListenerPort>" + spPort + "</ListenerPort>"));

        // the settings of smApiConf.xml with the eie version, given as a map: the API keeps a file name
        // for the whole process
        Map<Object, Object> api = new HashMap<Object, Object>(new Cfg("smApiConf.xml").getArgs("config/database/eiedb")
                .getInnerMap());
        // The version set here overrides the one read from smApiConf.xml.
        api.put("version", "eie.mysql");
        DBSMProxy proxy = new DBSMProxy();
        proxy.initConn(api);
        proxy.login("admin", "0");
        SmSendBean bean = new SmSendBean();
        bean.setSmDestAddrs(new String[] {"13978000001"});
        bean.setSmMsgContent("old layout");
        // One receiver was given, so element 0 is the id of the task just stored.
        final int id = proxy.sendSm(bean)[0];
        proxy.destroy();
        // The row is checked before the server starts, so its later removal can only come from the
        // server.
        assertEquals(1, count("select count(*) from tbl_SMToSend where SM_ID=? and DestAddr='13978000001'", id));

        // Runs the same java and classpath as the test, in the copied directory, with both output
        // streams going to server.log there.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xmx512m", "-cp",
                System.getProperty("java.class.path"), "com.huawei.eie.sms.SMServerMain").directory(dir)
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();

        // The task row must be gone and a result row must exist, so a removal alone without a
        // saved result keeps polling.
        waitFor(() -> count("select count(*) from tbl_SMToSend where SM_ID=?", id) == 0
                && count("select count(*) from " + resultTable + " where SM_ID=?", id) > 0);
        assertEquals(1, count("select count(*) from " + resultTable + " where SM_ID=? and SendType=1 and"
                + " DestAddr='13978000001' and SM_Content='old layout' and Recv_Status='0'", id));

        // nanoTime makes the content unique, so the count of 1 matches only this run's MO.
        final String text = "mo " + System.nanoTime();
        gateway.mo("cmpp2", "13978000002", "1860", text);
        // The MO saved in this layout is expected to leave ProtocolType null.
        waitFor(() -> count("select count(*) from tbl_SMReceived where SM_Content=? and OrgAddr='13978000002'"
                + " and ProtocolType is null", text) == 1);
    }

    @After
    public void stop() throws Exception {
        // Both fields can still be null if the test failed early. waitFor makes sure the child has
        // ended before cleanUp deletes its rows.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        if (gateway != null) {
            gateway.close();
        }
        cleanUp();
    }

    private void cleanUp() throws Exception {
        update("delete from tbl_SMToSend where DestAddr like '139780%'");
        update("delete from " + resultTable + " where DestAddr like '139780%'");
        update("delete from tbl_SMReceived where OrgAddr like '139780%'");
    }

    /**
     * The SQL must have exactly one placeholder and return one row.
     */
    private int count(String sql, Object param) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setObject(1, param);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    private void update(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            c.createStatement().executeUpdate(sql);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A longer limit than in DBOperationFailureTest, as it also covers the child JVM's
        // startup.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
