package com.huawei.eie.sms.cache;

import static org.junit.Assert.assertEquals;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBAccess;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SP-code change mode 3 (sub-code and cache) on a copy of conf/ set to it, with tbl_cache on MariaDB:
 * an MT's source becomes the SP code plus a sub-code, and a reply to that number gets the source back.
 * Numbers of this test start with 1395710.
 */
public class SPCodeChangeManagerTest {
    @BeforeClass
    public static void loadModeThree() throws Exception {
        File dir = Files.createTempDirectory("spcode").toFile();
        for (String f : new String[] { "config.xml", "app.xml", "sqlConf.xml", "smsProps.xml", "Log4j.properties" }) {
            String text = new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
            text = text.replaceFirst("<changSPCodeMode>[^<]*<", "<changSPCodeMode>3<");
            Files.write(new File(dir, f).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        AppConstant.Config.initConfFile(dir.getPath());
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());
        SMServerConfig.load();
        DBStatement.initSql(AppConstant.Config.getInstance().getConfFileSql());
        DBAccess.getInstance();
        DBAccess.execute("delete from tbl_cache where cache_key like '1395710%'");
    }

    /** one message to several receivers goes out from one sub-code, and each receiver is cached under it */
    @Test
    public void everyReceiverOfAMessageIsCachedUnderItsSubCode() {
        send("186081", "13957100002");
        // 01 has no sub-code in use, 02 has 0: the message goes from 1, for both
        assertEquals("18601", send("186082", "13957100001", "13957100002"));
        assertEquals("186082", reply("13957100001", "18601"));
        // the same with the receiver that has none last
        assertEquals("18601", send("186083", "13957100002", "13957100003"));
        assertEquals("186083", reply("13957100003", "18601"));
        assertEquals("186083", reply("13957100002", "18601"));
    }

    private static String send(String src, String... dest) {
        Cmpp2ShortMessage sm = new Cmpp2ShortMessage();
        sm.setSrc_Id(src);
        sm.setDest_terminal_Id(dest);
        SPCodeChangeManager.getInstance().changeSmMTSourceAddr(sm, SMServerConfig.getCmpp2SP_CODE());
        return sm.getSrc_Id();
    }

    private static String reply(String from, String to) {
        ReceivedMessage mo = new ReceivedMessage();
        mo.setOrgAddr(from);
        mo.setDestAddr(to);
        mo.setProtocolType("CMPP2.0");
        SPCodeChangeManager.getInstance().changeSmMODestAddr(mo);
        return mo.getDestAddr();
    }
}
