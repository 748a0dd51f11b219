package com.huawei.api.smsend.db;

import com.huawei.api.smsend.system.SMLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CheckLogin {

    /**
     * Returns the Operator_ID of the operator with this code and digested password, or null if
     * there is none or the query fails. The connection stays open.
     */
    public String checkLogin(String user, String digestedPassword, Connection conn) {
        try {
            PreparedStatement ps = conn.prepareStatement(
                    "select Operator_ID from tbl_operator where Operator_Code=? and Password=?");
            try {
                ps.setString(1, user);
                ps.setString(2, digestedPassword);
                ResultSet rs = ps.executeQuery();
                return rs.next() ? rs.getString(1) : null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            SMLog.error(e.getMessage(), e);
            return null;
        }
    }
}
