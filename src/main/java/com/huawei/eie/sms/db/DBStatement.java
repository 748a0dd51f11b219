/*
 * Holds the SQL text the server uses for send tasks, received messages and results. Built-in
 * defaults are replaced by initSql from the dbSql block of an XML file whose type matches the
 * configured database. Until initSql runs, the getters return those defaults, dbType is empty and
 * insertMode is 1. The public delete and update prefixes end in "where", "where " or "ID = ", so
 * the caller must append the condition.
 */
package com.huawei.eie.sms.db;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.insa2.util.Cfg;

import org.w3c.dom.Node;

public class DBStatement {

	/**
	 * Placeholder text; initSql replaces it in SEND_TASK_SELECT.
	 */
	public static final String VAR_SQL_FETCH_NUM_STR = "${fetchNum}";
	//获取结果集的表名
	public static final String VAR_SQL_SMRESULTX_STR = "${tbl_smresult}";
	//获取提取状态变量串
	public static final String VAR_SQL_RECVSTATUS_STR = "${recv_status}";

	/**
	 * Set by initSql: 0 when both insert heads contain "values(", 2 when both end with "values",
	 * and otherwise it keeps its previous value.
	 */
	private static int insertMode = 1;
	private static String dbType = "";

	

	private static String SEND_TASK_SELECT = "select * from tbl_smsendtask";

	public static final String DELETE_TASK = "delete from tbl_smsendtask where ID = "; //删除任务时.

	public static final String DELETE_SM_SENDTASK = "delete from tbl_smsendtask where"; //清除旧的sm记录，part 1
	public static final String DELETE_OLD_SINGLESM = "delete from tbl_SMToSend where"; //清除旧的sm记录，part 2.1
	public static final String DELETE_OLD_MUTILSM = "delete from tbl_SMToMultiSend where"; //清除旧的sm记录，part 2.2
	public static final String DELETE_OLD_PPMSM = "delete from tbl_ppmTask where "; //清除旧的sm记录，part 2.3

	private static String RESEND_TASK_SELECT = "select * from tbl_smsendtask where (taskstatus = 1) and (sendstate = 0) Order by sendlevel,sendtime ASC";

	public static final String TASKSTATUS_UPDATE = "update tbl_smsendTask set taskStatus = 1 where "; //改变拉取的密令的状态到1
	public static final String REMOVE_FETCH_TASK = "delete from tbl_smsendTask where "; //删除密令

	

	private static String SQL_SMRECEIVED_SAVE = "insert into tbl_SMReceived (OrgAddr,DestAddr,SM_Content,RecvTime,Reserve1,SMType,MessageID,OrgAddrType,ActionID,ActionReasonID,ServiceID,ProtocolType) ";

	public static final String UPDATE_SMSendTask_SMSended = "update tbl_smsendtask set SuccessID = ?,smsendedNum = ? where ID = ?";

	/**
	 * The table token stays in this text; this class never replaces it.
	 */
	public static final String UPDATE_SMRESULT = "update " + VAR_SQL_SMRESULTX_STR + " set ";

	//单播密令的执行结果存储sql
	private static String SQL_SMRESULT_SAVE_INSERT_HEAD = "insert into " + VAR_SQL_SMRESULTX_STR + " (OrgAddr,DestAddr,SM_Content,RecvTime,Reserve1,SMType,MessageID,OrgAddrType,ActionID,ActionReasonID,ServiceID,ProtocolType)";

	//多播的执行结果存储sql
	private static String SQL_MULTI_RS_INSERT_UNION = "union all";


	/**
	 * @return insertMode
	 */
	public static int getInsertMode() {
		return insertMode;
	}


	/**
	 * @return dbType
	 */
	public static String getDbType() {
		return dbType;
	}


	/**
	 * @return SQL_MULTI_RS_INSERT_UNION
	 */
	public static String getSQLInsertUnion() {
		return SQL_MULTI_RS_INSERT_UNION;
	}


	/**
	 * @return SEND_TASK_SELECT
	 */
	public static String getSendTaskSelect() {
		return SEND_TASK_SELECT;
	}

	/**
	 * @return RESEND_TASK_SELECT
	 */
	public static String getResendTaskSelect() {
		return RESEND_TASK_SELECT;
	}


	/**
	 * @return SQL_SMRESULT_SAVE_INSERT_HEAD
	 */
	public static String getSqlSmresultSaveInsertHead() {
		return SQL_SMRESULT_SAVE_INSERT_HEAD;
	}

	/**
	 * @return SQL_SMRECEIVED_SAVE
	 */
	public static String getSqlSmreceivedSave() {
		return SQL_SMRECEIVED_SAVE;
	}

	/**
	 * <p>Description: 获得数据库系统当前系统时间函数</p>
	 * @return
	 */
	public static final String getCurrentDateFunction() {
		// An empty dbType, as before initSql, falls through to getdate().
		if (getDbType().equalsIgnoreCase("db2")){
			return " CURRENT TIMESTAMP ";
		} else if (getDbType().equalsIgnoreCase("mysql")){
			return " now() ";
		} else {
			return " getdate() ";
		}
	}

	/**
	 * <p>Description: 从配置的xml文件读取sql信息。</p>
	 * @param filePath
	 * @throws Exception
	 */
	public static final void initSql(String filePath) throws Exception {
		Cfg cfg = null;

		Node node = null;
		try {
			cfg = new Cfg(filePath);
			// A missing activeSqlType falls back to sqlServer; the lowercased value is stored in
			// dbType, which getCurrentDateFunction checks.
			String activeSqlType = cfg.get("config/dbSqls/activeSqlType", "sqlServer");
			activeSqlType = activeSqlType.toLowerCase().trim();
			dbType = activeSqlType;
			Node[] nodes = cfg.findNodeByName("config/dbSqls", "dbSql");
			for (int i = 0; i < nodes.length; i++) {
				// This local hides the field of the same name; the field was already set above.
				String dbType = cfg.getAttValueByName(nodes[i], "type");
				if (activeSqlType.equalsIgnoreCase(dbType)) {
					node = nodes[i];
					break;
				}
			}
		} catch (Exception ex) {
			// Load errors are only logged; the null node check below then throws, so initSql still
			// fails.
			SMSLogger.getLogger().error(ex.getMessage(),ex);
		}finally{
			cfg = null;
		}

		if (node == null) {
			throw new Exception("No active dbsql conf found.");
		}

		String value = "";
		value = Cfg.getTextChildValue(Cfg.findNode(node, "SEND_TASK_SELECT")).trim();
		StringBuffer sb = new StringBuffer(value);
		// Only the first occurrence is replaced, with the configured fetch count.
		int pos = sb.indexOf(VAR_SQL_FETCH_NUM_STR);
		if (pos != -1) {
			sb.replace(pos, pos + VAR_SQL_FETCH_NUM_STR.length(), String.valueOf(SMServerConfig.getFetchTaskNum()));
		}
		SEND_TASK_SELECT = sb.toString().trim();

		value = Cfg.getTextChildValue(Cfg.findNode(node, "RESEND_TASK_SELECT")).trim();
		RESEND_TASK_SELECT = value.trim();

		value = Cfg.getTextChildValue(Cfg.findNode(node, "SQL_SMRECEIVED_SAVE")).trim();
		SQL_SMRECEIVED_SAVE = value.trim();

		value = Cfg.getTextChildValue(Cfg.findNode(node, "SQL_SMRESULT_SAVE")).trim();
		SQL_SMRESULT_SAVE_INSERT_HEAD = value.trim();

		// For example, two heads ending in "... values" give mode 2, while one head with "values("
		// and one without leave the mode unchanged.
		if (SQL_SMRECEIVED_SAVE.indexOf("values(") != -1 &&
			SQL_SMRESULT_SAVE_INSERT_HEAD.indexOf("values(") != -1) {
			insertMode = 0;
		} else if (SQL_SMRECEIVED_SAVE.endsWith("values") &&
				   SQL_SMRESULT_SAVE_INSERT_HEAD.endsWith("values")) {
			insertMode = 2;
		}

		// The config entry's name differs from that of the field it fills.
		value = Cfg.getTextChildValue(Cfg.findNode(node, "SQL_MULTI_RS_MEM_SELECT_UNION")).trim();
		SQL_MULTI_RS_INSERT_UNION = value;
	}
}
