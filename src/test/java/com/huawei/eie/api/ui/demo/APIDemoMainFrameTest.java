/*
 * Drives the demo window without user input. Fields are filled in code and the button handlers are
 * called directly with a null event: they initialise the database link, log in and submit one
 * message. The test then counts the stored task row.
 */
package com.huawei.eie.api.ui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.api.ConnectionMgr;
import com.huawei.api.SMAPIConfig;
import com.huawei.api.SMEntry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The demo window's initDB, LogIN and submitSM handlers against MariaDB (needs a display: Xvfb).
 */
public class APIDemoMainFrameTest {

    @Test
    public void initLoginSubmitStoresTask() throws Exception {
        SMAPIConfig.setConfigFilePath(".");
        APIDemoMainFrame frame = new APIDemoMainFrame();
        try {
            frame.DBType.setSelectedItem("MariaDB");
            frame.serverDBText.setText("127.0.0.1");
            frame.accountDBText.setText("CustomSMS");
            frame.passwordDBText.setText("123456");
            frame.initDB_actionPerformed(null);
            // After a good init the exit button is enabled and the init button disabled; checking
            // this here fails the test before login if the database link did not come up.
            assertTrue(frame.exitDB.isEnabled() && !frame.initDB.isEnabled());
            frame.eieUserNameText.setText("admin");
            frame.eieUserPasswordText.setText("0");
            frame.userLoginButton_actionPerformed(null);
            frame.submitMessageOrgAddrText.setText("1860");
            frame.submitMessageDestAddrText.setText("13906019999");
            frame.submitMessageServiceIDText.setText("API");
            frame.submitMessageFeeCodeText.setText("10");
            frame.submitMessageContentText.setText("from the demo");
            // The submit handler must store exactly one task and report success in the output
            // area.
            frame.jButton1_actionPerformed(null);
            int rows;
            Connection conn = SMEntry.getConnection();
            try {
                PreparedStatement ps = conn.prepareStatement(
                        "select count(*) from tbl_smsendtask where DestAddr='13906019999'");
                ResultSet rs = ps.executeQuery();
                rs.next();
                rows = rs.getInt(1);
            } finally {
                // The row is deleted in finally, on the same connection, so it is removed even if
                // the count fails.
                conn.createStatement().executeUpdate("delete from tbl_smsendtask where DestAddr='13906019999'");
                conn.close();
            }
            assertEquals(1, rows);
            assertTrue(frame.outInformation.getText().contains("submit a message success"));
        } finally {
            // Runs even when an assertion fails, so the window and the connection manager are
            // always released.
            frame.dispose();
            ConnectionMgr.close();
        }
    }
}
