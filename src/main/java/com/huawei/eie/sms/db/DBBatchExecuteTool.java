/*
 * Updates or deletes many keys with few statements by building the text "sql key in (v1,v2,...)".
 * Each time the buffer passes SQL_EXECUTE_MAX_LEN characters, and once more at the end, the text
 * is executed and committed on the connection behind stat. Values are appended unquoted and null
 * entries are skipped; a chunk that fails is logged and the remaining chunks still run.
 */
package com.huawei.eie.sms.db;

import com.huawei.eie.sms.common.SMSLogger;

import java.sql.Statement;

public class DBBatchExecuteTool {
	/**
	 * SQL语句最大长度
	 * 达到MAX时，进行批量操作
	 */
	public static final int SQL_EXECUTE_MAX_LEN = 10000;
	
	/**
	 * 
	 * <p>Description: 批量更新数据</p>
	 * @param stat 
	 * @param sql 语句 不需要后面跟‘in’
	 * @param key
	 * @param ss
	 * @throws Exception 
	 */
	public static void executeUpdateBatch(Statement stat, String sql, String key, String[] ss) throws Exception{
		StringBuffer sb = new StringBuffer();
		int recordNum = 0;
		if(null!=ss && 0!=ss.length){
			for (int index = 0; index < ss.length; index++) {
				// The check comes before the next value is appended, so a chunk can run somewhat
				// past the limit before it is closed and sent.
				if(sb.length() > DBBatchExecuteTool.SQL_EXECUTE_MAX_LEN){
					//清除末尾‘,’，添加‘)’
					sb.delete(sb.length()-1, sb.length());
					sb.append(")");
					
					try{
						stat.execute(sb.toString());
						stat.getConnection().commit();
					}catch (Exception e) {
						SMSLogger.getLogger().error("execute sql error.", e);
					}
					recordNum = 0;
				}
				if(0==recordNum){
					if(0!=sb.length()){
						sb.delete(0, sb.length());
					}
					// For sql "delete from t where", key "ID" and {"1","2"}, the final text is
					// "delete from t where ID  in (1,2)".
					sb.append(sql).append(' ').append(key).append(' ').append(" in (");
				}
				if(null != ss[index]){
					sb.append(ss[index]).append(',');
					recordNum ++;
				}
			}
			
			if(0!=sb.length()){
				//清除末尾‘,’，添加‘)’
				sb.delete(sb.length()-1, sb.length());
				sb.append(")");
				
				try{
					stat.execute(sb.toString());
					stat.getConnection().commit();
				}catch (Exception e) {
					SMSLogger.getLogger().error("execute sql error.", e);
				}
				recordNum = 0;
			}
		}
	}
	
	public static void main(String[] args) {

	}

}
