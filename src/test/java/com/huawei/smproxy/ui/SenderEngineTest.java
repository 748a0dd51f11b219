/*
 * Runs the UI sender parts against the SmsGateway test server and watches what it prints. Standard
 * output is swapped for an in-memory stream so that printed "smpp submit" and "cmpp2 submit" lines
 * can be counted, and the original stream is restored in finally. The first test checks that
 * SenderEngine's threads send nothing until start and end on reset; the second checks that
 * CMPPTempProxy sends Chinese text so that it prints intact.
 */
package com.huawei.smproxy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.insa2.util.Cfg;
import com.huawei.smproxy.SMPPSMProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import standin.SmsGateway;

public class SenderEngineTest {

    /**
     * Counts occurrences of the text, moving on by one character after each match, so overlapping
     * matches are counted too.
     */
    private static int count(ByteArrayOutputStream log, String text) {
        String s = log.toString();
        int n = 0;
        for (int i = s.indexOf(text); i >= 0; i = s.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    @Test(timeout = 20000)
    public void sendsThroughTheGatewayAndStopsOnReset() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        SmsGateway gw = new SmsGateway(-1, -1, -1, 0, -1);
        Properties props = new Properties();
        props.setProperty("threadCount", "2");
        SenderEngine engine = new SenderEngine(props);
        engine.init();
        // Output is captured only after engine.init, so nothing printed during init is counted.
        System.setOut(new PrintStream(log, true));
        try {
            gw.start();
            // The SMPP connection arguments come from app.xml, with the port replaced by the
            // gateway's SMPP port.
            Map args = new Cfg("app.xml").getArgs("config/SMPPConnect").getInnerMap();
            args.put("port", String.valueOf(gw.getPort("smpp")));
            ProxyManager.getInstance().init(new Map[] {args});
            // The threads are copied before start and reset so the test can still join them if
            // reset changes the engine's list.
            ArrayList<Thread> threads = new ArrayList<Thread>(engine.threads);
            Thread.sleep(300);
            // After 300 ms with the engine initialised but not started, no submit may have been
            // made.
            assertEquals(0, count(log, "smpp submit"));
            engine.start();
            // Waits for 10 submits; the test's 20 s timeout bounds the loop.
            while (count(log, "smpp submit") < 10) {
                Thread.sleep(50);
            }
            // sent from the SP range to the mobile range, as the dialog shows
            assertTrue(log.toString().contains("srcAddr=18600001, dstTon=0, dstNpi=0, dstAddr=13500000001"));
            // Every copied thread must have ended within 2 s of reset.
            engine.reset();
            for (Thread t : threads) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        } finally {
            engine.reset();
            System.setOut(out);
            ((SMPPSMProxy) ProxyManager.getInstance().getProxy(null)).close();
            ProxyManager.getInstance().proies.clear();
            gw.close();
        }
    }

    /** the content goes out in GBK, as its message format says, whatever the JVM's charset */
    @Test(timeout = 20000)
    public void cmppProxySendsChineseTextInGbk() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        SmsGateway gw = new SmsGateway(0, -1, -1, -1, -1);
        // The captured stream writes UTF-8, so the printed Chinese text can be decoded back with
        // the same charset.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        CMPPTempProxy proxy = null;
        try {
            gw.start();
            Map args = new Cfg("app.xml").getArgs("CMPP2Connect").getInnerMap();
            args.put("port", String.valueOf(gw.getPort("cmpp2")));
            proxy = new CMPPTempProxy(args);
            SmSendBean bean = new SmSendBean();
            bean.setSrcAddr("18600001");
            bean.setDestAddr("13500000001");
            bean.setContent("你好");
            // sendSm returns before the gateway has printed, so the loop below waits for the first
            // "cmpp2 submit".
            proxy.sendSm(bean);
            while (count(log, "cmpp2 submit") < 1) {
                Thread.sleep(50);
            }
            // The log itself is the assertion message, so a failure shows what the gateway
            // actually printed.
            assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains(" 你好"));
        } finally {
            System.setOut(out);
            if (proxy != null) {
                proxy.close();
            }
            gw.close();
        }
    }
}
