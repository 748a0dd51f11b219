/*
 * Wraps one static DBPool, which initConnection replaces on each call. The query and update
 * helpers log failures and return null or false, while getConnection lets errors reach the caller.
 */
package com.huawei.eie.sms.db;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.insa2.util.Args;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IF_DBPool {
	private static DBPool dbpool=null;
	private IF_DBPool() {		
	}
	public static void main(String[] args) {
		
	}
	public static void initConnection(Args args) throws Exception{
		dbpool = new DBPool(args);
	}
	public static DBPool getDBPool(){
		return dbpool;
	}
	/**
	 * Before initConnection the pool is null, so this call fails and is logged.
	 */
	public static ResultSet executeQuery(String sql){
		try{
			return  dbpool.query(sql);
		}catch(Exception ex){
			SMSLogger.getLogger().error("errorSql:"+sql+" errorMesage:"+ex.getMessage(),ex);
		}
		return null;
	}

	public static boolean execute(String sql){
		try{
			dbpool.update(sql);
			return true;
		}catch(Exception ex){
			SMSLogger.getLogger().error("errorSql:"+sql+" errorMesage:"+ex.getMessage(),ex);
		}
		return false;
	}
	
	public static Connection getConnection() throws SQLException{		
		 return dbpool.getConnection();
	}
}
