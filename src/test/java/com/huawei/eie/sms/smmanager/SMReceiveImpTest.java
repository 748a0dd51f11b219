package com.huawei.eie.sms.smmanager;

import static org.junit.Assert.assertEquals;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the gateways and the provisioning server deliver, as SMReceiveImp turns it into received
 * messages on SMReceiveManager's queue; the settings are a copy of conf/ whose FeatureStr save mode
 * is neither ServiceIDSave nor AutoSave. Numbers of this test start with 1395711.
 */
public class SMReceiveImpTest {
    @BeforeClass
    public static void loadConfig() throws Exception {
        File dir = Files.createTempDirectory("receive").toFile();
        for (String f : new String[] { "config.xml", "app.xml", "sqlConf.xml", "smsProps.xml", "Log4j.properties" }) {
            String text = new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
            text = text.replaceFirst("<featureStringSaveMode>[^<]*<", "<featureStringSaveMode>FeatureStrSave<");
            Files.write(new File(dir, f).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        AppConstant.Config.initConfFile(dir.getPath());
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());
        SMServerConfig.load();
    }

    /** the parts of two long messages of one sender with as many parts each, arriving interleaved */
    @Test
    public void longMessagesOfOneSenderAreJoinedByTheirReference() {
        deliverPart(1, 1, "first ");
        deliverPart(2, 1, "second ");
        deliverPart(1, 2, "one");
        deliverPart(2, 2, "two");
        List<String> texts = new ArrayList<String>();
        for (ReceivedMessage m : received("13957110001")) {
            texts.add(m.getSm_Content());
        }
        Collections.sort(texts);
        assertEquals("[firstone, secondtwo]", texts.toString());
    }

    /** an order-relation request without a FeatureStr is saved, with empty content */
    @Test
    public void orderRelationWithoutFeatureStrIsReceived() {
        SMReceiveImp.getInstance().onSyncOrderRelationReq("<SyncOrderRelationReq>"
                + "<DestUser_ID><UserIDType>1</UserIDType><MSISDN>13957110002</MSISDN></DestUser_ID>"
                + "<ActionID>1</ActionID><ActionReasonID>1</ActionReasonID><SPServiceID>svc</SPServiceID>"
                + "</SyncOrderRelationReq>");
        List<ReceivedMessage> got = received("13957110002");
        assertEquals(1, got.size());
        assertEquals("", got.get(0).getSm_Content());
    }

    /** part n of 2 of the long message ref, header 05 00 03 ref 2 n */
    private static void deliverPart(int ref, int n, String text) {
        byte[] body = text.getBytes(StandardCharsets.US_ASCII);
        byte[] content = new byte[6 + body.length];
        System.arraycopy(new byte[] { 5, 0, 3, (byte) ref, 2, (byte) n }, 0, content, 0, 6);
        System.arraycopy(body, 0, content, 6, body.length);
        SMReceiveImp.getInstance().cmpp2OnDeliver(
                new CMPPDeliverMessage(new byte[8], "1860", "svc", 1, 0, "13957110001", content, 0));
    }

    private static List<ReceivedMessage> received(String from) {
        List<ReceivedMessage> list = new ArrayList<ReceivedMessage>();
        for (ReceivedMessage m : SMReceiveManager.getInstance().getSmReceiveSmLists(100)) {
            if (from.equals(m.getOrgAddr())) {
                list.add(m);
            }
        }
        return list;
    }
}
