/*
 * Moves short-message records between the in-memory managers and the database. getShortMessages
 * reads send tasks with caller-supplied SQL in one transaction, marks or deletes their ids in
 * fragments, then hands the rows to SMManager. insertSMToResult appends result rows to a multi-row
 * insert held in a caller-owned buffer, and the two saveMOMsg variants drain received messages
 * from SMReceiveManager and put back any left unsaved. updateSmresultRecvStatus writes delivery
 * reports by gateway message id and destination, trying the result table of several days.
 * Connections come from IF_DBPool, and each method closes the connection it opens.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBAccess;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.db.QueryResultSet;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.smproxy.ErrorCodeMapManager;
import com.huawei.eie.sms.util.SMSTool;
import com.huawei.eie.sms.util.StringTools;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Most members are static, so callers can use them without an instance of the interface.
 */
public class MASDBOperation implements DBOperationInterface {

	/**
	 * get send tasks from database;<br>
	 * return the short messages count.<br>
	 */
	public int getShortMessages(final String sql, final boolean updateTask) {
		// rs stays null unless the query completes, and only a non-null rs is handed to SMManager
		// after the connection has been closed.
		QueryResultSet rs = null;
		int smCount = 0;
		Connection con = null;
		Statement stat = null;
		try {
			con = IF_DBPool.getConnection();
			// Auto-commit is off so the select and the following status update or delete are
			// committed together in the finally block.
			con.setAutoCommit(false);
			stat = con.createStatement();
			ResultSet rawResultSet = stat.executeQuery(sql);
			if (rawResultSet == null) {
				return 0;
			}
			rs = new QueryResultSet();
			rs.setResult(rawResultSet);
			smCount = 0;
			String id = null;
			// Returning here skips the hand-off at the end, but finally still commits and closes
			// the connection.
			if (rs.getResultCount() == 0) {
				return 0;
			}
			ArrayList<Integer> tempIdList = new ArrayList<Integer>();
			while (rs.next()) {
				id = rs.getString("ID");
				// A blank id is logged and left out of the update but still counted, so 5 rows
				// with one blank id return 5 while only 4 ids are marked.
				if (id == null || id.length() == 0) {
					SMSLogger.getLogger().warn("fetch id illegal:" + id);
				} else {
					// A non-numeric id makes Integer.valueOf throw, which lands in the catch
					// block, rolls back the marks and returns 0.
					tempIdList.add(Integer.valueOf(id));
				}
				smCount++;
			}
			// With the remove-on-fetch flag off, the tasks are always marked; with it on, the
			// delete in updateTaskStatusExzqz only runs when the caller passes updateTask true.
			if (updateTask || !SMServerConfig.getRemoveMsgOnFetchFlag()) {
				updateTaskStatusExzqz(stat, tempIdList);
			}
		} catch (Exception ex) {
			SMSLogger.getLogger().error("fetch smSendTask error.", ex);
			// the marks made so far are undone and nothing is handed on, so the tasks are fetched again
			rs = null;
			smCount = 0;
			if (con != null) {
				try {
					// A rollback failure is ignored; the finally block still commits and closes.
					con.rollback();
				} catch (Exception e) {
				}
			}
		} finally {
			DBPool.closeStatamentQuietly(stat);
			if (con != null) {
				try {
					// This runs after a rollback as well, when nothing is pending, and a commit
					// failure is only logged.
					con.commit(); // save changes
				} catch (Exception ex) {
					SMSLogger.getLogger().error("fetch smSendTask commit error.", ex);
				}
				try {
					// Auto-commit is restored before close so any later user of this connection
					// gets the default mode back.
					con.setAutoCommit(true);
				} catch (Exception ex) {
				}
				try {
					con.close();
				} catch (Exception ex) {
				}
			}
		}
		if (rs != null) {
			SMManager.getInstance().addStoredTasks(rs);
		}
		return smCount;
	}

	/**
	 * mark the fetched send tasks with status 1, or delete them when messages
	 * are removed on fetch;<br>
	 * 
	 * @return always true;
	 * @throws Exception
	 */
	private static boolean updateTaskStatusExzqz(Statement stat, ArrayList<Integer> updatgeSMList) throws Exception {
		// An empty id list touches no table and still reports true.
		if (updatgeSMList.size() <= 0) {
			return true;
		}
		// The ids are sorted in place and turned into where-clause fragments, and each fragment
		// runs as its own statement on the caller's open transaction.
		SMSTool.bubbleOrder(updatgeSMList);
		ArrayList outs = SMSTool.toOrderedSqlById("id", 7000, updatgeSMList);
		StringBuffer sbSql = new StringBuffer();
		for (int index = 0; index < outs.size(); index++) {
			sbSql.delete(0, sbSql.length());
			// The flag is read again for every fragment, so a change made mid-loop would switch
			// later fragments between delete and update.
			if (SMServerConfig.getRemoveMsgOnFetchFlag()) {
				sbSql.append("delete from tbl_smsendTask where ");
			} else {
				sbSql.append("update tbl_smsendTask set taskStatus = 1 where ");
			}
			sbSql.append(" ");
			sbSql.append(outs.get(index));
			// A fragment that changes no rows only logs a warning. Nothing is thrown, so the fetch
			// is still committed.
			if (stat.executeUpdate(sbSql.toString()) <= 0) {
				SMSLogger.getLogger().warn("update send task error:" + sbSql.toString());
			}
		}
		return true;
	}

	/**
	 * Delegates to the static overload with a fixed delete on tbl_smsendtask keyed by the id
	 * column.
	 */
	public void deleteSMSendTask(ArrayList<Integer> list, int sendType) {
		deleteSMSendTask(list, "delete from tbl_smsendtask where", "id");
	}

	/**
	 * The caller's list is sorted in place. Each where-clause fragment is executed separately, and
	 * a failing fragment is logged and skipped, so the other fragments' rows are still deleted.
	 */
	public static final void deleteSMSendTask(final ArrayList<Integer> IdList, final String delete_sql, final String columnName) {
		if (IdList == null || IdList.size() == 0 || delete_sql == null || columnName == null) {
			return;
		}
		SMSTool.bubbleOrder(IdList);
		ArrayList outs = SMSTool.toOrderedSqlById(columnName, 7000, IdList);
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < outs.size(); index++) {
			sb.delete(0, sb.length());
			sb.append(delete_sql);
			sb.append(" ");
			sb.append(outs.get(index));
			try {
				IF_DBPool.execute(sb.toString());
			} catch (Exception ex) {
				SMSLogger.getLogger().error("delete from tbl_smsendtask error!", ex);
			}
		}
	}

	/**
	 * Inserts one row per destination with a freshly prepared statement. The bind order below must
	 * match the column order in the header SQL from DBStatement.
	 */
	public static int insertSMToResult_old(final AbstractShortMessage msg) throws Exception {
		Connection conn = null;
		StringBuffer sqlTemp = new StringBuffer(DBStatement.getSqlSmresultSaveInsertHead());
		String tableToken = "${tbl_smresult}";
		// Only the first ${tbl_smresult} token is replaced, with the table name derived from the
		// submit time. Without the token the header is used as it stands.
		int tokenPos1 = sqlTemp.indexOf(tableToken);
		if (tokenPos1 != -1) {
			int tokenPos2 = tokenPos1 + tableToken.length();
			sqlTemp.replace(tokenPos1, tokenPos2, SmSaveImp.getInsertResultTableName(msg.getSubmitToDbTime().getTime()));
		}
		try {
			conn = IF_DBPool.getConnection();
			// If binding or executing fails for one destination, the catch ends the loop, so that
			// destination and the later ones are not inserted, while earlier ones were already
			// executed.
			for (int index = 0; index < msg.getDest_terminal_Id().length; index++) {
				PreparedStatement preStat = conn.prepareStatement(sqlTemp.toString());
				int pos = 1;
				preStat.setInt(pos++, msg.getSendType());
				preStat.setInt(pos++, msg.getTaskID());
				preStat.setTimestamp(pos++, msg.getSubmitToDbTime());
				preStat.setString(pos++, String.valueOf(msg.getSrc_Id()));
				preStat.setString(pos++, String.valueOf(msg.getDest_terminal_Id()[index]));
				if (msg.getSendType() == SMConst.SMSendTaskType.SM_TASK_WAPPUSH) {
					preStat.setString(pos++, String.valueOf(msg.getWappushContent()));
				} else {
					preStat.setString(pos++, String.valueOf(msg.getMsgContent()));
				}
				preStat.setTimestamp(pos++, msg.getSendToGwTime());
				preStat.setString(pos++, String.valueOf(msg.getGw_msg_Id()));
				preStat.setString(pos++, String.valueOf(msg.getService_Id()));
				preStat.setString(pos++, String.valueOf(msg.getFee_UserType()));
				preStat.setNull(pos++, Types.VARCHAR);// fee_terminal_Id
				preStat.setInt(pos++, msg.getMsgFormat());
				preStat.setString(pos++, String.valueOf(msg.getFeeType()));
				// The fee code is stored as an int; a non-numeric fee code throws here and ends
				// the loop through the catch.
				preStat.setInt(pos++, Integer.valueOf(msg.getFeeCode()));
				preStat.setTimestamp(pos++, new Timestamp(System.currentTimeMillis()));
				preStat.setTimestamp(pos++, msg.getSentToGwTime());
				preStat.setInt(pos++, Integer.valueOf(ErrorCodeMapManager.MappingErrorCode(msg.getGwRespCode())));
				preStat.setInt(pos++, msg.getSendedTryTimes());
				preStat.setString(pos++, String.valueOf(msg.getPhoneRecv_Status()));
				preStat.setTimestamp(pos++, msg.getPhoneRecv_Time());
				preStat.setNull(pos++, Types.INTEGER);// msg_status
				preStat.setString(pos++, String.valueOf(msg.getTaskName()));
				preStat.setString(pos++, String.valueOf(msg.getCreatorID()));
				preStat.setInt(pos++, msg.getSmType());
				String temp = null;
				// Type 1 stores the reserved id. Other types pack a comma list, for example
				// needReport 1, tryTimesLimit 3, level 0, protocol 2, task status "-1", gwRespCode
				// 0 and phone code 0 give "1,3,0,2,-1,0,0".
				if (msg.getSmType() == 1) {
					temp = msg.getReservedID();
				} else {
					temp = msg.getNeedReport() + "," + msg.getTryTimesLimit() + "," + msg.getMsgSendLevel() + "," + msg.getProtocolType();
					if ("-1".equalsIgnoreCase(msg.getTaskStatus())) {
						temp += ",-1";
					} else {
						temp += ",0";
					}
					temp += "," + msg.getGwRespCode();
					temp += "," + msg.getPhoneStatusCode();
				}
				preStat.setString(pos++, String.valueOf(temp));
				preStat.setInt(pos++, msg.getDestAddrType());
				preStat.execute();
				preStat.close();
			}
		} catch (Exception ex) {
			SMSLogger.getLogger().error("save failed.info:" + ex.getMessage() + " sm:" + msg, ex);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					SMSLogger.getLogger().error(ex.getMessage(), ex);
				}
			}
		}
		// The destination count is returned even when the catch above stopped some inserts.
		return msg.getDest_terminal_Id().length;
	}

	/**
	 * return the number of SMs to be committed;<br>
	 * parameter:<br>
	 * SM: the waitting to commit SM; <br>
	 * sqlsb: the sql buffer which is waging commit;<br>
	 * sqlsRecordNum: the number of rows which are waging commit;<br>
	 * stat: the DB operation interface;<br>
	 * 
	 * @throws Exception
	 */
	public static int insertSMToResult(final AbstractShortMessage msg, final StringBuffer sqlsb, int sqlsRecordNum, final Statement stat) throws Exception {
		// The buffer and row count belong to the caller, who passes the returned count back on the
		// next call and must execute whatever the buffer still holds at the end.
		if (msg == null) {
			return sqlsRecordNum;
		}
		String[] dest_terminal_Ids = msg.getDest_terminal_Id();
		if (dest_terminal_Ids == null || dest_terminal_Ids.length == 0) {
			return sqlsRecordNum;
		}
		for (int addrIndex = 0; addrIndex < dest_terminal_Ids.length; addrIndex++) {
			if (dest_terminal_Ids[addrIndex] == null) {
				continue;
			}
			// The pending statement is flushed before a row is appended once it passes
			// SQL_MAX_LENGTH, so one statement can exceed the limit by a single row.
			if (sqlsb.length() > SmSaveImp.SQL_MAX_LENGTH) {
				stat.execute(sqlsb.toString());
				sqlsb.delete(0, sqlsb.length());
				sqlsRecordNum = 0;
			}
			// A fresh statement starts with the insert header aimed at the result table for this
			// message's submit time.
			if (sqlsRecordNum <= 0) {
				sqlsb.delete(0, sqlsb.length());
				sqlsRecordNum = 0;
				StringBuffer sqlTemp = new StringBuffer(DBStatement.getSqlSmresultSaveInsertHead());
				String tableToken = "${tbl_smresult}";
				int tokenPos1 = sqlTemp.indexOf(tableToken);
				if (tokenPos1 != -1) {
					int tokenPos2 = tokenPos1 + tableToken.length();
					sqlTemp.replace(tokenPos1, tokenPos2, SmSaveImp.getInsertResultTableName(msg.getSubmitToDbTime().getTime()));
				}
				sqlsb.append(sqlTemp.toString() + " ");
			}
			// isSameDay compares this message's submit time with the table in the pending
			// statement, so rows from different days do not share one insert.
			if (!SmSaveImp.isSameDay(msg.getSubmitToDbTime().getTime(), sqlsb.toString())) {
				// the whole message goes back once, for all its destinations
				SMManager.getInstance().addToBeSavedSMEx(msg);
				break;
			}
			// Insert mode 2 joins rows as "(…),(…)"; any other mode joins "select …" rows with the
			// union keyword from getSQLInsertUnion.
			if (sqlsRecordNum > 0) {
				if (DBStatement.getInsertMode() == 2) {
					sqlsb.append(",");
				} else {
					sqlsb.append(" " + DBStatement.getSQLInsertUnion() + " ");
				}
			}
			if (DBStatement.getInsertMode() == 2) {
				sqlsb.append("(");
			} else {
				sqlsb.append(" select ");
			}

			sqlsb.append(msg.getSendType());
			sqlsb.append(',');
			sqlsb.append(msg.getTaskID());
			sqlsb.append(',');
			// String values are wrapped with StringTools.toSqlString; numeric fields are appended
			// bare.
			sqlsb.append(StringTools.toSqlString(msg.getSubmitToDbTime().toString()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getSrc_Id()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(dest_terminal_Ids[addrIndex]));
			sqlsb.append(',');
			if (msg.getSendType() == SMConst.SMSendTaskType.SM_TASK_WAPPUSH) {
				sqlsb.append(StringTools.toSqlString(msg.getWappushContent()));
			} else {
				sqlsb.append(StringTools.toSqlString(msg.getMsgContent()));
			}
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getSendToGwTime().toString()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getGw_msg_Id()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getService_Id()));
			sqlsb.append(',');
			sqlsb.append("'" + msg.getFee_UserType() + "'");
			sqlsb.append(',');
			// A missing fee terminal id is written as SQL null rather than as text.
			if (msg.getFee_terminal_Id() == null) {
				sqlsb.append("null");
				sqlsb.append(',');
			} else {
				sqlsb.append(StringTools.toSqlString(msg.getFee_terminal_Id()));
				sqlsb.append(',');
			}
			sqlsb.append(msg.getMsgFormat());
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getFeeType()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getFeeCode()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(new Timestamp(System.currentTimeMillis()).toString()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getSentToGwTime().toString()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(ErrorCodeMapManager.MappingErrorCode(msg.getGwRespCode())));
			sqlsb.append(',');
			sqlsb.append(msg.getSendedTryTimes());
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getPhoneRecv_Status()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getPhoneRecv_Time().toString()));
			sqlsb.append(',');
			sqlsb.append("null"); // msg_status
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getTaskName()));
			sqlsb.append(',');
			sqlsb.append(StringTools.toSqlString(msg.getCreatorID()));
			sqlsb.append(',');
			sqlsb.append(msg.getSmType());
			sqlsb.append(',');
			// Same packing as in insertSMToResult_old: reserved id for type 1, otherwise the comma
			// list of report flags, limits, status and codes.
			if (msg.getSmType() == 1) {
				sqlsb.append(StringTools.toSqlString(msg.getReservedID()));
				sqlsb.append(',');
			} else {
				String temp = msg.getNeedReport() + "," + msg.getTryTimesLimit() + "," + msg.getMsgSendLevel() + "," + msg.getProtocolType();
				if ("-1".equalsIgnoreCase(msg.getTaskStatus())) {
					temp += ",-1";
				} else {
					temp += ",0";
				}
				temp += "," + msg.getGwRespCode();
				temp += "," + msg.getPhoneStatusCode();
				sqlsb.append(StringTools.toSqlString(temp));
				sqlsb.append(',');
			}
			sqlsb.append(msg.getDestAddrType());
			if (DBStatement.getInsertMode() == 2) {
				sqlsb.append(")");
			}
			// Only non-null destinations are counted, and the count restarts at 0 whenever the
			// buffer is flushed.
			sqlsRecordNum++;
		}
		return sqlsRecordNum;
	}

	/**
	 * get received sms from buffer and save them in database with batch
	 * processing;<br>
	 * return the number of saved SMs;<br>
	 */
	public int saveMOMsg_insertSelect(final int num) {
		if (num <= 0) {
			return 0;
		}
		SMReceiveManager smRcvMng = SMReceiveManager.getInstance();
		ReceivedMessage rcvMessage = null;
		ReceivedMessage[] rcvsms = null;
		StringBuffer sqlsb = new StringBuffer(800);
		int sqlsRecordNum = 0;
		// Messages taken here that are not saved are put back with addReceiveSmList at the end, so
		// none are dropped on failure.
		rcvsms = smRcvMng.getSmReceiveSmLists(num);
		if (rcvsms == null || rcvsms.length == 0) {
			return 0;
		}
		int smsIndex = 0;
		// the first message of the statement being built: if it fails, it and those after it are put back
		int batchIndex = 0;
		try {
			for (smsIndex = 0; smsIndex < rcvsms.length; smsIndex++) {
				rcvMessage = rcvsms[smsIndex];
				if (rcvMessage == null) {
					continue;
				}
				// Flushing before a row is appended keeps each statement near SQL_MAX_LENGTH. A
				// false return from DBAccess.execute is turned into an exception so the catch can
				// rewind.
				if (sqlsb.length() > SmSaveImp.SQL_MAX_LENGTH) {
					if (!DBAccess.execute(sqlsb.toString())) {
						throw new Exception("insert failed");
					}
					sqlsb.delete(0, sqlsb.length());
					sqlsRecordNum = 0;
				}
				// Recording batchIndex here marks where the statement now being built begins.
				if (sqlsRecordNum <= 0) {
					batchIndex = smsIndex;
					sqlsb.delete(0, sqlsb.length());
					sqlsRecordNum = 0;
					sqlsb.append(DBStatement.getSqlSmreceivedSave());
				}
				if (sqlsRecordNum > 0) {
					if (DBStatement.getInsertMode() == 2) {
						sqlsb.append(",");
					} else {
						sqlsb.append(" " + DBStatement.getSQLInsertUnion() + " ");
					}
				}
				if (DBStatement.getInsertMode() == 2) {
					sqlsb.append("(");
				} else {
					sqlsb.append(" select ");
				}
				sqlsb.append(StringTools.toSqlString(rcvMessage.getOrgAddr()));
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getDestAddr()));
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getSm_Content()));
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getRecvTime().toString()));
				sqlsb.append(",");
				sqlsb.append("null");// msg_status
				sqlsb.append(",");
				sqlsb.append(rcvMessage.getSmType());
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getMessageID()));
				sqlsb.append(",");
				sqlsb.append(rcvMessage.getOrgAddrType());
				sqlsb.append(",");
				sqlsb.append(rcvMessage.getActionID());
				sqlsb.append(",");
				sqlsb.append(rcvMessage.getActionReasonID());
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getServiceID()));
				sqlsb.append(",");
				sqlsb.append(StringTools.toSqlString(rcvMessage.getProtocolType()));
				if (DBStatement.getInsertMode() == 2) {
					sqlsb.append(")");
				}
				sqlsRecordNum++;
			}

			// Runs the last, partly filled statement.
			if (sqlsb.length() > 0 && !DBAccess.execute(sqlsb.toString())) {
				throw new Exception("insert failed");
			}
		} catch (Exception ex) {
			SMSLogger.getLogger().error("Save received sm error!" + ex.getMessage(), ex);
			// For example, with 10 messages, a flush after message 6 that succeeded and a final
			// insert that failed, smsIndex becomes 6, messages 6 to 9 are requeued and 6 is
			// returned.
			smsIndex = batchIndex;
		}
		// On success smsIndex equals the array length, so nothing is requeued. Null entries are
		// skipped but still count toward the returned index.
		if (smsIndex < rcvsms.length) {
			for (int index = smsIndex; index < rcvsms.length; index++) {
				smRcvMng.addReceiveSmList(rcvsms[index]);
			}
		}
		return smsIndex;
	}

	public int saveMOMsg_insertInto(final int num) {
		if (num <= 0) {
			return 0;
		}
		SMReceiveManager smRcvMng = SMReceiveManager.getInstance();
		ReceivedMessage rcvMessage = null;
		ReceivedMessage[] rcvsms = null;
		// Unsaved messages are requeued from the first one not executed, so the return value is
		// the count of messages processed before any failure.
		rcvsms = smRcvMng.getSmReceiveSmLists(num);
		if (rcvsms == null || rcvsms.length == 0) {
			return 0;
		}
		int smsIndex = 0;
		Connection conn = null;
		try {
			conn = IF_DBPool.getConnection();
			// One prepared statement is reused, rebinding every parameter for each message.
			PreparedStatement preStat = conn.prepareStatement(DBStatement.getSqlSmreceivedSave());
			for (smsIndex = 0; smsIndex < rcvsms.length; smsIndex++) {
				rcvMessage = rcvsms[smsIndex];
				if (rcvMessage == null) {
					continue;
				}
				int pos = 1;
				preStat.setString(pos++, String.valueOf(rcvMessage.getOrgAddr())); // org_addr
				preStat.setString(pos++, String.valueOf(rcvMessage.getDestAddr())); // dest_addr
				preStat.setString(pos++, String.valueOf(rcvMessage.getSm_Content())); // sm_content
				preStat.setTimestamp(pos++, rcvMessage.getRecvTime()); // recv_time
				preStat.setNull(pos++, Types.INTEGER); // msg_status
				preStat.setInt(pos++, rcvMessage.getSmType()); // sm_type
				// A missing message id becomes SQL NULL. The other string fields go through
				// String.valueOf, which turns null into the text "null".
				if (rcvMessage.getMessageID() == null) {
					preStat.setNull(pos++, Types.VARCHAR);
				} else {
					preStat.setString(pos++, rcvMessage.getMessageID());
				}
				preStat.setInt(pos++, rcvMessage.getOrgAddrType());
				preStat.setInt(pos++, rcvMessage.getActionID());
				preStat.setInt(pos++, rcvMessage.getActionReasonID());
				preStat.setString(pos++, String.valueOf(rcvMessage.getServiceID()));
				preStat.setString(pos++, String.valueOf(rcvMessage.getProtocolType()));
				// If this throws for message k, smsIndex stays at k, so message k and those after
				// it are requeued below.
				preStat.execute();
			}
			preStat.close();
		} catch (Exception ex) {
			SMSLogger.getLogger().error("Save received sm error!" + ex.getMessage(), ex);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					SMSLogger.getLogger().error(ex.getMessage(), ex);
				}
			}
		}
		if (smsIndex < rcvsms.length) {
			for (int index = smsIndex; index < rcvsms.length; index++) {
				smRcvMng.addReceiveSmList(rcvsms[index]);
			}
		}
		return smsIndex;
	}

	/**
	 * update received sm status into database
	 * 
	 * @return the number of updated SMs;
	 */

	public static int updateSmresultRecvStatus(final AbstractShortMessage[] sms) {
		if (sms == null || sms.length == 0) {
			return 0;
		}
		String sql = "update ${tbl_smresult} set ".trim();
		int successCount = 0;
		AbstractShortMessage sm = null;
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (int index = 0; index < sms.length; index++) {
			sm = sms[index];
			if (sm == null) {
				continue;
			}
			// Each non-null message is tried on its own; a count of 0 logs a warning with the
			// statement text.
			count = tryUpdateResultSmBySRR(sm, sb, sql);
			if (count > 0) {
				successCount += count;
			} else {
				SMSLogger.getLogger().warn("update sm result status fail: " + "sql:" + sb.toString() + " sm.submitToDbTime:" + sm.getSubmitToDbTime() + " sm:" + sm);
				if (sb.length() != 0) { // still constant updating failure
					CounterManager.statusReportUpdateFailCount.checkFlux(1);
				}
			}
		}
		//对空的信息进行处理
		count = tryUpdateResultSmBySRR(null, sb, sql);
		if (count > 0) {
			successCount += count;
		} else {
			SMSLogger.getLogger().warn("update sm result status fail:" + "sql:" + sb.toString() + " sm.submitToDbTime:" + (sm == null ? null : sm.getSubmitToDbTime()) + " sm:" + null);
			if (sb.length() != 0) { // still constant updating failure
				CounterManager.statusReportUpdateFailCount.checkFlux(1);
			}
		}

		return successCount;
	}

	/**
	 * try to update RPOrt status into database;<br>
	 * 
	 * @param sm
	 *            AbstractShortMessage ;<br>
	 * @param sb
	 *            StringBuffer ;<br>
	 * @param updateSql
	 *            String ;<br>
	 */
	public static final int tryUpdateResultSmBySRR(final AbstractShortMessage sm, final StringBuffer sb, final String updateSql) {
		int count = 0;
		if (sm != null) {
			// The first attempt targets the result table for the message's submit time; a null
			// message uses the current time instead.
			count = updateSmresultRecvStatusOneByOne(sm, sm.getSubmitToDbTime().getTime(), sb, updateSql);
		} else {
			count = updateSmresultRecvStatusOneByOne(null, System.currentTimeMillis(), sb, updateSql);
		}
		if (count <= 0 && sm != null) {
			long nowTime = System.currentTimeMillis();
			// When nothing matched, the tables for today and the three days before are tried in
			// turn. The offsets are 0, 86,400,000, 172,800,000 and 259,200,000 ms, and the cast
			// makes the multiplication run in long.
			for (int dayOffset = 0; dayOffset < 4; dayOffset++) {
				count = updateSmresultRecvStatusOneByOne(sm, nowTime - (long) 24 * 60 * 60 * 1000 * dayOffset, sb, updateSql);
				if (count > 0) {
					return count;
				}
			}
		}
		return count;
	}

	/**
	 * updating sm result status into database one by one sm;<br>
	 * 
	 * @param sm
	 *            AbstractShortMessage ;<br>
	 * @param submitTime
	 *            current time in milli seconds ;<br>
	 * @param sb
	 *            StringBuffer ;<br>
	 * @param updateSql
	 *            String ;<br>
	 */
	private static final int updateSmresultRecvStatusOneByOne(final AbstractShortMessage sm, final long submitTime, final StringBuffer sb, final String updateSql) {
		int count = 0;
		// A statement is built only when sb is empty. If sb already holds text, that text is run
		// as it stands.
		if (sb.length() == 0 && sm != null) {
			String tempSql = SmSaveImp.replaceStrAll(updateSql, "${tbl_smresult}", SmSaveImp.getInsertResultTableName(submitTime));
			tempSql += " recv_status=" + StringTools.toSqlString(String.valueOf(sm.getPhoneRecv_Status()));
			tempSql += ",Recv_Time=" + StringTools.toSqlString(sm.getPhoneRecv_Time().toString());
			tempSql += ",msg_status='0'";
			tempSql += ",Valid_Time=" + DBStatement.getCurrentDateFunction();
			// The row is matched by gateway message id and only the first destination address.
			tempSql += " where (MSGID =" + StringTools.toSqlString(String.valueOf(sm.getGw_msg_Id())) + " and destaddr=" + StringTools.toSqlString(String.valueOf(sm.getDest_terminal_Id()[0])) + ")";
			sb.append(tempSql + " ");
		}
		if (sb.length() > 0) {
			try {
				// The affected-row count is the result. An exception is logged and leaves it 0, so
				// the caller moves on to the next day's table.
				count = IF_DBPool.getDBPool().update(sb.toString());
			} catch (Exception ex) {
				SMSLogger.getLogger().error(ex.getMessage() + ":" + sb.toString(), ex);
			}
			// Clearing sb after every attempt lets the next call rebuild the statement for another
			// day's table.
			sb.delete(0, sb.length());
		}
		return count;
	}

	/**
	 * Sets the destination and status 1 on a single task, binding the id as a string. Errors are
	 * logged, not thrown.
	 */
	public static final void updateSmSendTask(final String destAddr, final String taskId) {
		String sqlStr = "update tbl_smsendtask set destaddr=?,taskstatus=1" + " where id=?";
		Connection conn = null;
		try {
			conn = IF_DBPool.getConnection();
			PreparedStatement preStat = conn.prepareStatement(sqlStr);
			preStat.setString(1, destAddr);
			preStat.setString(2, taskId);
			preStat.execute();
			preStat.close();
		} catch (Exception ex) {
			SMSLogger.getLogger().error("update tbl_smsendtask error:", ex);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public static void main(String[] args) {
	}
}
