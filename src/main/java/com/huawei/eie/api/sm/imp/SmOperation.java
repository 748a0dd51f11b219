/*
 * Runs the short-message operations against a pooled database: reading received messages and
 * flagging them as read, inserting outgoing messages, searching send results across per-day result
 * tables, probing connectivity and checking operator logins. Each database method takes its own
 * connection from the shared DBPoolConn field and closes it before it returns. sendSm reads the
 * operator id from the UserInfoBean held in the userInfo field, so setUserInfo must be called
 * before any send. SQL text is built in StringBuffers. String values are collected in a list and
 * bound by bindStrings in the same order their placeholders were appended. bubbleOrder and
 * toOrderedSqlById turn the fetched ids into compact range conditions for the read-marking update.
 */
package com.huawei.eie.api.sm.imp;

import com.huawei.eie.api.sm.SmReceiveBean;
import com.huawei.eie.api.sm.SmSendBean;
import com.huawei.eie.api.sm.SmSendResultBean;
import com.huawei.insa2.util.SecurityTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * DB operation definition implement.
 */
public class SmOperation
{
    /**conn*/
    private DBPoolConn conn = new DBPoolConn();

    /**userInfo*/
    private UserInfoBean userInfo = null;

    /**
     * suggested sql max length.
     */
    public static final int SQL_MAX_LENGTH = 6000;

    /**
     * set userInfo
     * @param userInfo an UserInfoBean object
     */
    public void setUserInfo(final UserInfoBean userInfo)
    {
        // sendSm reads the operator id from this bean for every row, so it has to be set before
        // the first send.
        this.userInfo = userInfo;
    }

    /**
     * get received sms.
     * @param maxCount maxCount
     * @param fromTime fromTime
     * @param endTime endTime
     * @param orgAddr orgAddr
     * @param destAddr destAddr
     * @return SmReceiveBean[] SmReceiveBeans
     * @throws Exception Exception
     *             get received sm exception
     */
    public SmReceiveBean[] getReceivedSms(final int maxCount, final Date fromTime, final Date endTime,
        final String orgAddr, final String destAddr) throws Exception
    {
        SmApiLogger.getLogger().debug(
            "Query condition: maxCount:" + maxCount + " fromTime:" + fromTime + " endTime:" + endTime + " orgAddr:"
                + orgAddr + " destAddr:" + destAddr);
        // The base query comes in two halves so that a TOP clause can go between them. Every
        // filter appended afterwards starts with "and", so the second half must already end inside
        // a where condition.
        StringBuffer sqlsb = new StringBuffer(DBSqlConstants.SQL_GET_RECEIVED_SM[0]);
        ArrayList<String> params = new ArrayList<String>();

        // TOP must sit between the two halves of the base query. Version 2 gets FETCH FIRST and
        // the MySQL versions get LIMIT at the end instead, so only one row limit applies. A
        // maxCount of zero or less means no limit.
        if (maxCount > 0 && DBSqlConstants.getDBVersion() != DBSqlConstants.DBVersion_MAS_DB2
            && DBSqlConstants.getDBVersion() != DBSqlConstants.DBVersion_MAS_MYSQL
            && DBSqlConstants.getDBVersion() != DBSqlConstants.DBVersion_EIE_MYSQL)
        {
            sqlsb.append(" top " + maxCount + " ");
        }

        sqlsb.append(DBSqlConstants.SQL_GET_RECEIVED_SM[1]);

        // Address filters are prefix matches: a destAddr of " 1380 " becomes the bound value
        // "1380%". A null or all-blank address adds no condition.
        if (destAddr != null && destAddr.trim().length() != 0)
        {
            sqlsb.append(" and (DestAddr like ?) ");
            params.add(destAddr.trim() + "%");
        }

        if (orgAddr != null && orgAddr.trim().length() != 0)
        {
            sqlsb.append(" and (OrgAddr like ?) ");
            params.add(orgAddr.trim() + "%");
        }

        // Both time bounds are inclusive. They are formatted with SmApiConfig.df and embedded as
        // quoted literals rather than bound as parameters.
        if (fromTime != null)
        {
            sqlsb.append(" and (RecvTime >= '" + SmApiConfig.df.format(fromTime) + "') ");
        }

        if (endTime != null)
        {
            sqlsb.append(" and (RecvTime <= '" + SmApiConfig.df.format(endTime) + "') ");
        }

        // With maxCount 50 on DBVersion_MAS_DB2, "FETCH FIRST 50 ROWS ONLY" lands after all
        // filters, so the limit applies to the filtered rows.
        if (maxCount > 0 && DBSqlConstants.getDBVersion() == DBSqlConstants.DBVersion_MAS_DB2)
        {
            sqlsb.append("  FETCH FIRST " + maxCount + " ROWS ONLY ");
        }

        if (maxCount > 0 && (DBSqlConstants.getDBVersion() == DBSqlConstants.DBVersion_MAS_MYSQL
            || DBSqlConstants.getDBVersion() == DBSqlConstants.DBVersion_EIE_MYSQL))
        {
            sqlsb.append(" limit " + maxCount + " ");
        }

        // Auto-commit is off so that the select and the read-marking update below are committed
        // together in the finally block.
        Connection conn = this.conn.getConnection();
        conn.setAutoCommit(false);
        ArrayList<SmReceiveBean> beans = new ArrayList<SmReceiveBean>();

        try
        {
            PreparedStatement query = conn.prepareStatement(sqlsb.toString());
            // Placeholders were appended destAddr first, then orgAddr, and params was filled in
            // that same order, so the indexes line up.
            bindStrings(query, params);
            SmApiLogger.getLogger().debug("sqlsb:" + sqlsb.toString());
            ResultSet rs = query.executeQuery();
            SmReceiveBean bean = null;

            while (rs.next())
            {
                bean = new SmReceiveBean();
                bean.setSmActionID(rs.getString("ActionID"));
                bean.setSmActionReasonID(rs.getString("ActionReasonID"));
                bean.setSmServiceID(rs.getString("ServiceID"));
                bean.setSmOrgAddrType(rs.getInt("OrgAddrType"));
                bean.setSmMessageID(rs.getString("MessageID"));
                bean.setSmType(rs.getInt("SMType"));
                bean.setSmReserve2(rs.getString("Reserve2"));
                bean.setSmReserve1(rs.getString("Reserve1"));
                bean.setSmRecvTime(rs.getTimestamp("RecvTime"));
                bean.setSmMsgContent(rs.getString("SM_Content"));
                bean.setSmDestAddr(rs.getString("DestAddr"));
                bean.setSmOrgAddr(rs.getString("OrgAddr"));
                bean.setSmId(rs.getInt("SM_ID"));
                beans.add(bean);
            }

            // With no rows, no update is built and an empty array is returned; the finally block
            // still commits and closes the connection.
            if (beans.size() == 0)
            {
                return new SmReceiveBean[0];
            }

            // mark as read
            // get sm_ids
            ArrayList<Integer> smIdArrs = new ArrayList<Integer>();
            // Only the ids are needed for the update. They are sorted next because
            // toOrderedSqlById merges only runs of ascending neighbours.
            for (int index = 0; index < beans.size(); index++)
            {
                smIdArrs.add(beans.get(index).getSmId());
            }
            // bubble
            bubbleOrder(smIdArrs);
            // The same buffer is reused for the update. Fetched ids 7,3,4,5 sort to 3,4,5,7 and
            // produce "where SM_ID between 3 and 5 or SM_ID=7", which sets Reserve1 to 1 on
            // exactly those rows.
            sqlsb.delete(0, sqlsb.length());
            sqlsb.append("update tbl_smreceived set Reserve1 = 1 where  ");

            // simplific sql statement
            sqlsb.append(toOrderedSqlById("SM_ID", smIdArrs));

            // A plain Statement is enough here because the update text holds only the column name
            // and integer ids.
            Statement stat = conn.createStatement();
            stat.execute(sqlsb.toString());
            rs.close();
            query.close();
            stat.close();
        }
        finally
        {
            try
            {
                // commit free
                conn.commit();
                // Auto-commit is switched back on after the commit and before close. Both run on
                // normal and exceptional exit; close runs even if they throw.
                conn.setAutoCommit(true);
            }
            finally
            {
                if (conn != null)
                {
                    conn.close();
                }
            }
        }

        // The array is built after the connection is closed; the beans were fully filled inside
        // the loop.
        SmReceiveBean[] rets = new SmReceiveBean[beans.size()];
        beans.toArray(rets);
        return rets;
    }

    /**
     * send sms.
     * @param bean bean
     * @param isMultiSendMode isMultiSendMode
     * @return int[] an int
     * @throws Exception Exception
     *             if send sms error.
     */
    public int[] sendSm(final SmSendBean bean, final boolean isMultiSendMode) throws Exception
    {
        SmApiLogger.getLogger().debug("sendSm :" + bean);

        // A content of exactly 300 characters passes and 301 is rejected, before any connection is
        // taken.
        if (bean.getSmMsgContent().length() > 300)
        {
            throw new Exception(
                "Msg content is too long,it must be less than 300.len:" + bean.getSmMsgContent().length());
        }

        // The 150-address cap applies only in multi-send mode. Single mode has no cap, because it
        // inserts one row per address.
        if (isMultiSendMode && bean.getSmDestAddrs().length > 150)
        {
            throw new Exception("destAddrs is too long,it must be less than 150.len:" + bean.getSmDestAddrs().length);
        }

        // sql is the fixed insert prefix. The buffer is reset to it after each row, because every
        // address gets its own statement.
        String[] destAddrs = bean.getSmDestAddrs();
        String sql = DBSqlConstants.SQL_INSERT_SM;
        StringBuffer sb = new StringBuffer(sql);
        // There is one result slot per address. In multi-send mode the loop stops after the first
        // row, so only ret[0] gets an id and the other slots keep 0.
        int[] ret = new int[destAddrs.length];
        ArrayList<String> params = new ArrayList<String>();

        for (int index = 0; index < destAddrs.length; index++)
        {
            sb.append("(");
            // Each value list starts with the database's current-time function, then the origin
            // address. The origin address is the bean's origin address with the operator id
            // appended as text, e.g. "106" and "12" give "10612".
            sb.append(DBSqlConstants.getDBSqlFunctionGetdate() + ",");
            sb.append("?,");
            params.add(sqlValue(bean.getSmOrgAddr() + userInfo.getOperatorId()));

            StringBuffer destAddrStr = new StringBuffer();

            // In multi-send mode every address goes into one field, separated by spaces: {"a","b"}
            // builds " a b", which is trimmed to "a b".
            if (isMultiSendMode)
            {
                for (int mmx = 0; mmx < destAddrs.length; mmx++)
                {
                    destAddrStr.append(" " + destAddrs[mmx]);
                }
            }
            else
            {
                destAddrStr.append(destAddrs[index]);
            }

            sb.append("?,");
            params.add(sqlValue(destAddrStr.toString().trim()));
            sb.append("?,");
            params.add(sqlValue(bean.getSmMsgContent()));

            // Without a send time, the database's current time is used. Otherwise the formatted
            // time is quoted through toSqlString, which doubles any embedded single quotes.
            if (bean.getSmSendTime() == null)
            {
                sb.append(DBSqlConstants.getDBSqlFunctionGetdate() + ",");
            }
            else
            {
                sb.append(toSqlString(SmApiConfig.df.format(bean.getSmSendTime())) + ",");
            }

            // Numeric fields are appended as literal text. String fields go through placeholders,
            // with null turned into an empty string by sqlValue.
            sb.append(bean.getSmNeedStateReport() + ",");
            sb.append("?,");
            params.add(sqlValue(bean.getSmServiceId()));
            sb.append("?,");
            params.add(sqlValue(bean.getSmFeeType()));
            sb.append("?,");
            params.add(sqlValue(bean.getSmFeeCode()));
            sb.append("?,");
            params.add(sqlValue(bean.getSmMsgID()));
            sb.append(bean.getSmTryTimes() + ",");
            // The two columns after the try count are always inserted as SQL NULL.
            sb.append("null,");
            sb.append("null,");
            sb.append("?,");
            params.add(sqlValue(userInfo.getOperatorId()));
            sb.append(bean.getSmSmType() + ",");
            sb.append("?,");
            params.add(sqlValue(bean.getSmMessageID()));
            sb.append(bean.getSmDestAddrType());

            // EIE version rows end after DestAddrType. Other versions take seven more values, and
            // the task name is the only bound one among them.
            if (DBSqlConstants.getDBVersion() != DBSqlConstants.DBVersion_EIE_MSSQL
                && DBSqlConstants.getDBVersion() != DBSqlConstants.DBVersion_EIE_MYSQL)
            {
                sb.append(",?");
                params.add(sqlValue(bean.getTaskName()));
                sb.append(",0");
                sb.append(",'0'");
                sb.append(",'0'");
                sb.append("," + bean.getSendType());
                sb.append(",0");
                sb.append("," + bean.getPriority());
            }

            sb.append(")");
            // Each row uses a fresh connection and its own commit. A failure on one address leaves
            // rows already inserted for earlier addresses in place.
            Connection conn = this.conn.getConnection();
            ResultSet rs = null;
            int maxId = -1;
            PreparedStatement insert = null;
            Statement stat = null;

            try
            {
                conn.setAutoCommit(false);
                insert = conn.prepareStatement(sb.toString());
                bindStrings(insert, params);
                SmApiLogger.getLogger().debug("sql:" + sb.toString());
                insert.executeUpdate();
                stat = conn.createStatement();
                // The last-insert-id query runs on the same connection as the insert, so it reads
                // the id generated by this insert.
                rs = stat.executeQuery(DBSqlConstants.getDBSqlLastInsertId());

                if (rs.next())
                {
                    maxId = rs.getInt(1);
                }
            }
            catch (Exception ex)
            {
                // A failed insert is logged and not rethrown. The caller sees it only as -1 in
                // that address's slot, and the loop goes on to the next address.
                SmApiLogger.getLogger().error("ex:" + ex.getMessage() + " sql:" + sb.toString(), ex);
                maxId = -1;
            }
            finally
            {
                // Each resource is closed in its own try, so a failure to close one does not skip
                // the others. The commit still runs after a failed insert.
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().error(ex.getMessage(), ex);
                }

                try
                {
                    if (stat != null)
                    {
                        stat.close();
                    }
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().error(ex.getMessage(), ex);
                }

                try
                {
                    if (insert != null)
                    {
                        insert.close();
                    }
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().error(ex.getMessage(), ex);
                }

                try
                {
                    conn.commit();
                    conn.setAutoCommit(true);
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().error(ex.getMessage(), ex);
                }

                conn.close();
            }

            ret[index] = maxId;

            if (isMultiSendMode)
            {
                // only once
                break;
            }

            // The buffer and params are reset so the next row's placeholders are bound again from
            // index 1. The break above skips this in multi-send mode.
            sb.delete(0, sb.length());
            sb.append(sql);
            params.clear();
        }

        return ret;
    }

    /**
     * the database connected status.
     * @return true if database connected.
     */
    public boolean isConnected()
    {
        Connection conn = null;

        try
        {
            // The pool runs the version-specific detect statement directly. Any returned row means
            // connected. No row, or any exception, gives false, and the exception is logged as a
            // warning instead of being thrown.
            ResultSet rs = this.conn.getDBPool().query(DBSqlConstants.getDBSqlTestDetectStatement());

            if (rs.next())
            {
                return true;
            }

            return false;
        }
        catch (Exception ex)
        {
            SmApiLogger.getLogger().warn(ex.getMessage(), ex);
            return false;
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().warn(ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * query sms send result.
     * @param sm_id sm_id
     * @param fromTime fromTime
     * @param endTime endTime
     * @param orgAddr orgAddr
     * @param destAddr destAddr
     * @return SmSendResultBean[] an list of SmSendResultBean.
     * @throws Exception Exception
     *             sms result exception.
     */
    public final SmSendResultBean[] querySmsResult(final int sm_id, Date fromTime, Date endTime,
        final String orgAddr, final String destAddr) throws Exception
    {
        SmApiLogger.getLogger().debug(
            "query condition: sm_id:" + sm_id + " fromTime:" + fromTime + " endTime:" + endTime + " orgAddr:"
                + orgAddr + " destAddr:" + destAddr);
        ArrayList<SmSendResultBean> rets = new ArrayList<SmSendResultBean>();
        //---------- prepare query condition-----------//
        if (sm_id <= 0 && fromTime == null && endTime == null && orgAddr == null && destAddr == null)
        {
            throw new Exception("At least one query condition must be filled.");
        }

        // One day in milliseconds is 86,400,000, which still fits in an int before it is widened
        // to long.
        long aDay = 86400 * 1000;

        // default to the last three days
        if (fromTime == null || endTime == null)
        {
            fromTime = new Date(System.currentTimeMillis() - 3 * aDay);
            endTime = new Date(System.currentTimeMillis());
        }

        StringBuffer sbx = new StringBuffer();
        ArrayList<String> params = new ArrayList<String>();

        // Unlike getReceivedSms, an empty string is not skipped here. An orgAddr of "" binds "%",
        // which matches any non-null value.
        if (orgAddr != null)
        {
            sbx.append(" and (OrgAddr like ?) ");
            params.add(orgAddr.trim() + "%");
        }

        if (destAddr != null)
        {
            sbx.append(" and (DestAddr like ?) ");
            params.add(destAddr.trim() + "%");
        }

        // After the defaulting above, both times are always set, so both SendTime bounds are
        // always applied.
        if (fromTime != null)
        {
            sbx.append(" and (SendTime >= '" + SmApiConfig.df.format(fromTime) + "') ");
        }

        if (endTime != null)
        {
            sbx.append(" and (SendTime <= '" + SmApiConfig.df.format(endTime) + "') ");
        }

        if (sm_id > 0)
        {
            sbx.append(" and (sm_id = " + sm_id + ") ");
        }

        Connection conn = this.conn.getConnection();
        PreparedStatement stat = null;

        try
        {
            // Each result table for the day span is queried in turn, with the same condition
            // suffix and the same bound values. Matches from all tables are gathered into one
            // list.
            String[] tblNames = getResultTableNames(fromTime, endTime);
            String tbl_name = null;

            for (int index = 0; index < tblNames.length; index++)
            {
                tbl_name = tblNames[index];

                // The table name is spliced between the two halves of the query, and the
                // conditions follow the second half.
                StringBuffer sqlsbex = new StringBuffer(DBSqlConstants.SQL_QUERY_SM_SENT_RESULT[0]);
                sqlsbex.append(tbl_name);
                sqlsbex.append(DBSqlConstants.SQL_QUERY_SM_SENT_RESULT[1]);
                sqlsbex.append(sbx);
                SmApiLogger.getLogger().debug("sql:" + sqlsbex.toString());
                stat = conn.prepareStatement(sqlsbex.toString());
                bindStrings(stat, params);
                ResultSet rs = stat.executeQuery();

                while (rs.next())
                {
                    SmSendResultBean bean = new SmSendResultBean();
                    bean.setSmResultId(rs.getInt("ID"));
                    bean.setSmSm_Type(rs.getInt("SM_Type"));
                    bean.setSmSmId(rs.getInt("SM_ID"));
                    bean.setSmSubmitTime(rs.getTimestamp("SubTime"));
                    bean.setSmOrgAddr(rs.getString("OrgAddr"));
                    bean.setSmDestAddrs(new String[]
                        {
                            rs.getString("DestAddr")
                        });
                    bean.setSmMsgContent(rs.getString("SM_Content"));
                    bean.setSmSendTime(rs.getTimestamp("SendTime"));
                    bean.setSmMsgID(rs.getString("MsgID"));
                    bean.setSmServiceId(rs.getString("Service_ID"));
                    bean.setSmFeeUserType(rs.getString("Fee_UserType"));
                    bean.setSmFeeTerminalID(rs.getString("Fee_Terminal_ID"));
                    bean.setSmMsgFmt(rs.getInt("Msg_Fmt"));
                    bean.setSmFeeType(rs.getString("FeeType"));
                    bean.setSmFeeCode(rs.getString("FeeCode"));
                    bean.setSmSentTime(rs.getTimestamp("Sent_Time"));
                    bean.setSmMsgStatus(rs.getString("Msg_Status"));
                    bean.setSmTryTimes(rs.getInt("TryTimes"));
                    bean.setSmRecvStatus(rs.getString("Recv_Status"));
                    bean.setSmRecvTime(rs.getTimestamp("Recv_Time"));
                    bean.setSmReserve1(rs.getInt("Reserve1"));
                    bean.setSmReserve2(rs.getString("Reserve2"));
                    bean.setSmMessageID(rs.getString("MessageID"));
                    bean.setSmDestAddrType(rs.getInt("DestAddrType"));
                    rets.add(bean);
                }

                rs.close();
                stat.close();
                // stat is cleared after a successful close, so the finally block closes a
                // statement only when a loop pass ends in an exception.
                stat = null;
            }
        }
        finally
        {
            if (stat != null)
            {
                try
                {
                    stat.close();
                }
                catch (Exception ex)
                {
                    SmApiLogger.getLogger().error(ex.getMessage(), ex);
                }
            }

            if (conn != null)
            {
                conn.close();
            }
        }

        SmSendResultBean[] retArr = new SmSendResultBean[rets.size()];
        rets.toArray(retArr);
        return retArr;
    }

    /**
     * get result table names.
     * @param fromTime fromTime
     * @param endTime endTime
     * @return String[] an String list array
     */
    private static final String[] getResultTableNames(final Date fromTime, final Date endTime)
    {
        // The loop visits fromT and then every later step of one day while still before endT. Each
        // visit names a table from the formatted date part: text before the first space, split on
        // '-', fields one and two. A date part reading yyyy-MM-dd gives "tbl_smresult_" followed
        // by MMdd.
        long fromT = fromTime.getTime();
        long endT = endTime.getTime();
        long aDay = 86400 * 1000;
        ArrayList<String> arr = new ArrayList<String>();
        // The map works as a set. arr keeps each name once, in first-seen order, so a span longer
        // than a year, which repeats month-day pairs, still yields each table only once.
        HashMap<String, String> duplicates = new HashMap<String, String>();

        for (long time = fromT; time < endT; time = time + aDay)
        {
            String s = SmApiConfig.df.format(new Date(time));
            int pos = s.indexOf(" ");
            s = s.substring(0, pos);

            String[] ss = s.split("-");
            String tbl_name = "tbl_smresult_" + ss[1] + ss[2];

            if (duplicates.get(tbl_name) == null)
            {
                arr.add(tbl_name);
                duplicates.put(tbl_name, "");
            }
        }

        // The end day is added separately, because the loop stops before endT. From 10:00 on day 1
        // to 09:00 on day 3, the loop visits days 1 and 2, and this adds day 3. If fromT is not
        // before endT, only the end day's table is returned.
        String s = SmApiConfig.df.format(new Date(endT));
        int pos = s.indexOf(" ");
        s = s.substring(0, pos);

        String[] ss = s.split("-");
        String tbl_name = "tbl_smresult_" + ss[1] + ss[2];

        if (duplicates.get(tbl_name) == null)
        {
            arr.add(tbl_name);
            duplicates.put(tbl_name, "");
        }

        String[] rets = new String[arr.size()];
        arr.toArray(rets);
        return rets;
    }

    /**
     * check user login interface.
     * @param userName userName
     * @param password password
     * @return UserInfoBean an UserInfoBean
     * @throws Exception Exception
     *             login exception.
     */
    public UserInfoBean login(final String userName, String password) throws Exception
    {
        SmApiLogger.getLogger().debug("login userName:" + userName);

        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setLoginName(userName);

        // digest the password
        password = SecurityTools.digest(password);

        String sql = " select * from tbl_operator where Operator_Code=? and Password=?";

        SmApiLogger.getLogger().debug("sql:" + sql);

        Connection dbConn = conn.getConnection();

        try
        {
            PreparedStatement ps = dbConn.prepareStatement(sql);

            try
            {
                ps.setString(1, sqlValue(userName));
                ps.setString(2, sqlValue(password));
                ResultSet rs = ps.executeQuery();

                // The first matching row supplies Operator_ID. No match throws. The returned bean
                // is not stored in the userInfo field; the caller passes it to setUserInfo.
                if (rs.next())
                {
                    userInfo.setOperatorId(rs.getString("Operator_ID"));
                    return userInfo;
                }
                else
                {
                    throw new Exception("login failed,wrong username or password.");
                }
            }
            finally
            {
                // The nested finally blocks close the statement and then the connection, on both
                // return and throw.
                ps.close();
            }
        }
        finally
        {
            dbConn.close();
        }
    }

    /**
     * destroy component.
     */
    public void destroy()
    {
        // The pool wrapper is closed and both fields are cleared. After this every database method
        // would reach a null conn, so the object cannot be reused.
        if (conn != null)
        {
            conn.close();
        }

        if (userInfo != null)
        {
            userInfo = null;
        }

        conn = null;
    }

    /**
     * to sql string.
     * @param sqls sqls
     * @return String an String.
     */
    public static final String toSqlString(final String sqls)
    {
        // The value is wrapped in single quotes, and each embedded quote is doubled: it's becomes
        // 'it''s'. Null and empty both give ''.
        StringBuffer sb = new StringBuffer("'");

        if (sqls == null || sqls.length() == 0)
        {
            sb.append("'");
            return sb.toString();
        }
        else
        {
            for (int index = 0; index < sqls.length(); index++)
            {
                char cc = sqls.charAt(index);

                if (cc == '\'')
                {
                    sb.append("'");
                }

                sb.append(cc);
            }

            sb.append("'");
        }

        return sb.toString();
    }

    /**
     * bind string parameters in order, starting at index 1.
     * @param ps ps
     * @param params params
     * @throws SQLException SQLException
     */
    private static void bindStrings(final PreparedStatement ps, final ArrayList<String> params) throws SQLException
    {
        for (int index = 0; index < params.size(); index++)
        {
            // JDBC parameter indexes start at 1, so list entry 0 binds to placeholder 1.
            ps.setString(index + 1, params.get(index));
        }
    }

    /**
     * null as empty string value.
     * @param value value
     * @return String value or empty string
     */
    private static String sqlValue(final String value)
    {
        // Null string fields are therefore stored as empty strings, not as SQL NULL.
        return value == null ? "" : value;
    }

    /**
     * bubble order.
     * @param lst lst
     */
    public static final void bubbleOrder(final ArrayList<Integer> lst)
    {
        Integer integ = null;
        Integer integInner = null;
        Integer tempInt = null;

        // This is an in-place ascending exchange sort. Each pass compares position index with
        // every later position and swaps when the earlier value is larger. For [5,3,4], pass 0
        // gives [3,5,4] and pass 1 gives [3,4,5].
        for (int index = 0; index < lst.size() - 1; index++)
        {
            for (int iix = index + 1; iix < lst.size(); iix++)
            {
                integ = lst.get(index);
                integInner = lst.get(iix);

                if (integ.intValue() > integInner.intValue())
                {
                    //exchange:
                    tempInt = integ;
                    lst.set(index, integInner);
                    lst.set(iix, tempInt);
                }
            }
        }
    }

    /**
     * simplific sql statements.for each branch of statements,add "or".
     * @param keyId keyId
     * @param arr arr
     * @return String an String
     */
    public static final String toOrderedSqlById(final String keyId, final ArrayList<Integer> arr)
    {
        StringBuffer sb = new StringBuffer();

        // -1 marks that no range is open yet. previous holds the last id added to the open range.
        int current = -1;
        int startPos = -1;
        int previous = -1;

        for (int index = 0; index < arr.size(); index++)
        {
            current = arr.get(index).intValue();

            if (startPos == -1)
            {
                startPos = current;
            }
            else
            {
                // A gap larger than one closes the open range and starts a new one. A difference
                // of one extends the range. A repeated id is skipped by the continue. The input
                // must already be ascending, which bubbleOrder provides in getReceivedSms.
                if (current - previous > 1)
                {
                    //output:
                    if (sb.length() != 0)
                    {
                        sb.append(" or ");
                    }
                    else
                    {
                        // Only the first emitted piece gets a leading space instead of " or ", so
                        // that it separates cleanly from the preceding "where".
                        sb.append(" ");
                    }

                    if (startPos == previous)
                    {
                        sb.append(keyId);
                        sb.append("=" + startPos);
                    }
                    else
                    {
                        sb.append(keyId);
                        sb.append(" between " + startPos + " and " + previous);
                    }

                    startPos = current;
                }
                else if (current - previous == 0)
                {
                    continue;
                }
            }

            previous = current;
        }

        // output the last range
        if (startPos != -1)
        {
            if (sb.length() != 0)
            {
                sb.append(" or ");
            }

            if (startPos == previous)
            {
                sb.append(keyId);
                sb.append("=" + startPos);
            }
            else
            {
                sb.append(keyId);
                sb.append(" between " + startPos + " and " + previous);
            }
        }

        return sb.toString();
    }

    /**
     * main test.
     * @param args args
     */
    public static void main(final String[] args)
    {
        // This prints the distinct daily table names for the last 40 days up to now. The 3600000L
        // literal keeps the product in long arithmetic.
        String[] rets = getResultTableNames(new Date(System.currentTimeMillis() - 40 * 24 * 3600000L), new Date(System
            .currentTimeMillis()));

        for (String a : rets)
        {
            System.out.println(a);
        }
    }

    /**
     * getConn.
     * @return DBPoolConn conn
     */
    public DBPoolConn getConn()
    {
        // This returns the shared pool wrapper used by every database method, or null after
        // destroy.
        return conn;
    }

    /**
     * getUserInfo.
     * @return UserInfoBean userInfo
     */
    public UserInfoBean getUserInfo()
    {
        // This is null until setUserInfo is called, and again after destroy.
        return userInfo;
    }
}
