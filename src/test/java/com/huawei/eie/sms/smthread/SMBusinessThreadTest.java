/*
 * Checks the send-time window in config.xml under a default zone of GMT+08:00. A temporary copy of
 * the configuration changes disableMode from -1 to 1 and sets a timeSetting window of
 * 00:00:01-23:59:59, which covers 08:00 local time, that is midnight UTC. The private check of
 * SMBusinessThread is then called, and it must set the shared pause flag held by
 * SMThreadControlManager.
 */
package com.huawei.eie.sms.smthread;

import static org.junit.Assert.assertTrue;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMServerConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The send-time windows of config.xml (disableSendTimeSetting), read in the zone the server runs
 * in.
 */
public class SMBusinessThreadTest {

    /** in UTC+8 a window over the whole local day holds 08:00, which is midnight UTC */
    @Test
    public void windowOverUtcMidnightHoldsSending() throws Exception {
        // The zone is set before the configuration loads, so the window is read as UTC+8 local
        // time; it is not restored afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        File dir = Files.createTempDirectory("window").toFile();
        for (String f : new String[] { "app.xml", "smsProps.xml" }) {
            Files.copy(new File(f).toPath(), new File(dir, f).toPath());
        }
        // Plain text replacements: each takes effect only if config.xml contains the exact text
        // "<disableMode>-1<" or "<timeSetting></timeSetting>".
        String config = new String(Files.readAllBytes(new File("config.xml").toPath()), StandardCharsets.UTF_8)
                .replace("<disableMode>-1<", "<disableMode>1<")
                .replace("<timeSetting></timeSetting>", "<timeSetting>00:00:01-23:59:59</timeSetting>");
        Files.write(new File(dir, "config.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        AppConstant.Config.initConfFile(dir.getPath());
        assertTrue(SMServerConfig.load());

        SMBusinessThread thread = new SMBusinessThread();
        // Clearing the flag first means that a true flag afterwards can only have been set by the
        // check.
        SMThreadControlManager.getInstance().setSmSendTimePauseFlag(false);
        // The check is private, so it is invoked reflectively on a fresh thread object that is
        // never started.
        Method check = SMBusinessThread.class.getDeclaredMethod("checkSMCapabilityPauseFlagByTime");
        check.setAccessible(true);
        check.invoke(thread);
        assertTrue(SMThreadControlManager.getInstance().isSmSendTimePauseFlag());
    }
}
