/*
 * Checks the server's protocol proxies with asyncMode switched on in a temporary copy of the
 * configuration files. startProxies runs once, loads that copy, points the CMPP 2.0 and 3.0
 * proxies at a loopback port where nothing listens, and points the SMPP proxy at the SmsGateway it
 * starts. The tests then reach the proxies through their getInstance singletons, so they rely on
 * that setup having run first. Calls that could block are run through within, so a hang fails
 * after 10 s instead of stalling the run.
 */
package com.huawei.eie.sms.smproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.sm.Cmpp3ShortMessage;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SmsGateway;

/**
 * The server's protocol proxies in asynchronous mode (asyncMode on in a copy of conf/): CMPP 2.0 and
 * 3.0 proxies whose gateway is not there, and the SMPP proxy logged in to the stand-in gateway.
 */
public class ProxySendTest {
    /**
     * Started in startProxies and closed in stopGateway; only its SMPP port is used here.
     */
    private static SmsGateway gateway;

    @BeforeClass
    public static void startProxies() throws Exception {
        // Everything except app.xml is copied unchanged, so the only difference from the shared
        // configuration is the asyncMode switch.
        File dir = Files.createTempDirectory("smproxy").toFile();
        for (String f : new String[] { "config.xml", "sqlConf.xml", "smsProps.xml", "Log4j.properties" }) {
            Files.copy(new File(f).toPath(), new File(dir, f).toPath());
        }
        // A plain text replace: if app.xml does not contain exactly
        // "<asyncMode>false</asyncMode>", the copy keeps its original value.
        String app = new String(Files.readAllBytes(new File("app.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "app.xml").toPath(), app.replace("<asyncMode>false</asyncMode>",
                "<asyncMode>true</asyncMode>").getBytes(StandardCharsets.UTF_8));
        AppConstant.Config.initConfFile(dir.getPath());
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());
        assertTrue(SMServerConfig.load());

        // Binds an ephemeral port, reads it and closes the socket, so the port is free and nothing
        // accepts on it, which keeps both CMPP links down.
        int down;
        try (ServerSocket s = new ServerSocket(0)) {
            down = s.getLocalPort();
        }
        // setInitialArgs comes before init for each proxy, so init sees the link settings.
        Cmpp2Proxy.setInitialArgs(link(down));
        Cmpp2Proxy.init();
        Cmpp3Proxy.setInitialArgs(link(down));
        Cmpp3Proxy.init();
        gateway = new SmsGateway(-1, -1, -1, 0, -1);
        gateway.start();
        // The gateway must be started before this call, because getPort("smpp") is only read here.
        SMPPProxy.setInitialArgs(link(gateway.getPort("smpp")));
        SMPPProxy.init();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.close();
    }

    /** with every link down, getInstance still returns, and the submit it takes counts as unanswered (resent) */
    @Test
    public void cmppSubmitWhileEveryLinkIsDownIsHandedOnUnanswered() throws Exception {
        Cmpp2ShortMessage cmpp2 = message(new Cmpp2ShortMessage());
        // getInstance runs on within's thread so that, with the link down, a getInstance that
        // never returns fails after 10 s; send then returns null for the unanswered submit.
        assertNull(within(Cmpp2Proxy::getInstance).send(cmpp2));
        Cmpp3ShortMessage cmpp3 = message(new Cmpp3ShortMessage());
        assertNull(within(Cmpp3Proxy::getInstance).send(cmpp3));
        // One try each shows the submit was handed on and counted, though no gateway answered.
        assertEquals(1, cmpp2.getSendedTryTimes());
        assertEquals(1, cmpp3.getSendedTryTimes());
    }

    @Test
    public void smppAsyncAckIsHandled() throws Exception {
        final AbstractShortMessage sm = message(new AbstractShortMessage());
        assertNull(SMPPProxy.getInstance().send(sm));
        // In async mode send returns before the answer arrives; the loop polls every 100 ms until
        // the acknowledgment raises the try count, bounded by within's 10 s.
        within(() -> {
            while (sm.getSendedTryTimes() == 0) {
                Thread.sleep(100);
            }
            return sm;
        });
        // The gateway's response code must equal the configured success code, and a gateway
        // message id must have been stored.
        assertEquals(SMServerConfig.getGwSuccessAckCode(), sm.getGwRespCode());
        assertNotNull(sm.getGw_msg_Id_bytes());
    }

    /** SMPP's absolute validity is UTC (offset 00); SMProxyUtil's validity format has a two-digit hour */
    @Test
    public void validityTimesAreFormattedInFull() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A default zone of UTC+8 makes local-time formatting differ from UTC, so the expected
        // strings can tell which zone is used; the old default is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // timeFormat is looked up reflectively with access forced.
            Method format = SMPPProxy.class.getDeclaredMethod("timeFormat", Date.class);
            format.setAccessible(true);
            Date at = Date.from(Instant.parse("2024-03-05T06:07:09Z"));
            // 06:07:09Z comes out as 240305060709, which is UTC rather than 14:07:09 Shanghai
            // time, followed by tenths 0, quarter-hour offset 00 and "+", as in SMPP's absolute
            // time format.
            assertEquals("240305060709000+", format.invoke(SMPPProxy.getInstance(), at));
            // The Calendar uses the formatter's own zone, so the fields set here come out
            // unchanged; the hour 6 must appear as "06".
            Calendar c = Calendar.getInstance(SMProxyUtil.smValidTimeDf.getTimeZone());
            c.set(2024, Calendar.MARCH, 5, 6, 7, 9);
            assertEquals("240305060709", SMProxyUtil.smValidTimeDf.format(c.getTime()));
        }
        finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Link settings in the shape setInitialArgs takes: loopback host, the given port, a source
     * address and a shared secret.
     */
    private static Map<String, String> link(int port) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("host", "127.0.0.1");
        args.put("port", String.valueOf(port));
        args.put("source-addr", "1860");
        args.put("shared-secret", "123456");
        return args;
    }

    /**
     * Fills in one recipient, a one-part count and a limit of three tries, and returns the same
     * object so callers keep its concrete type.
     */
    private static <T extends AbstractShortMessage> T message(T sm) {
        sm.setSrc_Id("1860");
        sm.setDest_terminal_Id(new String[] { "13900000001" });
        sm.setMsgContent("hello");
        sm.setSubSmCount(1);
        sm.setTryTimesLimit(3);
        return sm;
    }

    /** the call's result, failing when it takes more than 10 s */
    private static <T> T within(Callable<T> call) throws Exception {
        // The daemon thread keeps a call that never returns from holding the JVM open; get throws
        // TimeoutException after 10 s and rethrows whatever the call threw.
        FutureTask<T> task = new FutureTask<T>(call);
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        return task.get(10, TimeUnit.SECONDS);
    }
}
