/*
 * Runs SQL against the single pool held by IF_DBPool, covering plain statements, prepared
 * statements with parameters, stored procedure calls and batches. The connection settings sit in
 * static fields and are read only when startDBAccess or getInstance builds the pool, so
 * setIniParameter must run before either of them. Each parameterised method borrows a connection,
 * binds a list of ParamsByStatement through one of the private binding helpers, runs the
 * statement, and closes the statement and connection in finally. Procedure out values are written
 * back into the same ParamsByStatement objects the caller passed in.
 */
package com.huawei.eie.sms.db;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.insa2.util.Args;
import com.huawei.utils.db.DBPool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Static helpers over the shared pool in IF_DBPool. Each method borrows its own connection and
 * statement and closes them in finally, and reports failure as false or null after logging instead
 * of throwing.
 */
public class DBAccess {
	/**
	 * Set on the first getInstance call; later calls return it without building the pool again.
	 */
	private static DBAccess instance = null;
	/**
	 * Used to build the default pool arguments when no Args object was given; set by the
	 * four-argument setIniParameter and set again by the private constructor.
	 */
	private static String dbDriver = null;
	private static String dbConStr = null;
	private static  String userName = null;
	private static  String password = null;
	/**
	 * When set, initConnection uses it as the whole pool configuration and ignores the four
	 * separate settings.
	 */
	private static Args dbArgs = null;

	/**
	 * Only stores the values; nothing connects until initConnection runs.
	 */
	public static final void setIniParameter(String db_Driver,String url,String AuserName,String Apassword){
		dbDriver =  db_Driver;
		dbConStr = url;
		userName = AuserName;
		password = Apassword;
	}
	
	/**
	 * Wins over the four-argument form whatever the call order, because initConnection checks
	 * dbArgs first.
	 */
	public static final void setIniParameter(Args dbArgs){
		DBAccess.dbArgs = dbArgs;
	}

	/**
	 * Builds the pool arguments and hands them to IF_DBPool, which replaces any earlier pool.
	 * Failures are only logged, so IF_DBPool keeps whatever pool it held before, or none.
	 */
	private static final void initConnection(){
		Args args = null;
		if ( dbArgs == null){
			args = new Args();
			args.set("name", "eieserver-dbpool");
			args.set("user", userName);
			args.set("password", password);
			// Fixed limits for the default setup; to change them, pass a full Args through
			// setIniParameter.
			args.set("max-connection", "3");
			args.set("max-free-connection", "3");
			args.set("connection-timeout", "5");
			args.set("login-timeout", "10");
			
			args.set("driver", dbDriver);
			args.set("url", dbConStr);
		} else{
			args = dbArgs;
		}
		
		try {
			IF_DBPool.initConnection(args);
		} catch (Exception ex) {
			SMSLogger.getLogger().error(ex.getMessage(),ex);
		}
	}

	/**
	 * Runs one statement on its own borrowed connection. Any failure, including having no pool, is
	 * logged with the SQL text and returns false.
	 */
	public static final boolean execute(String sql){
		Connection conn = null;
		Statement stat = null;
		try {
			conn = IF_DBPool.getConnection();
			stat = conn.createStatement();
			stat.execute(sql);
		} catch (Exception ex) {
			SMSLogger.getLogger().error("errorSql:"+sql+" errorMesage:"+ex.getMessage(),ex);
			return false;
		}finally{
			if(stat != null){
				try{
					stat.close();
				}catch(Exception ex){}
			}
			if(conn != null){
				try{
					conn.close();
				}catch(Exception ex){}
			}
		}
		return true;
	}

	/**
	 * Unlike execute, this goes through DBPool.update via IF_DBPool and handles no Connection
	 * here; only whether the call threw is reported, not a row count.
	 */
	public static final boolean executeUpdate(String sql){
		return IF_DBPool.execute(sql);
	}

	/**
	 * Returns null whenever QueryResultSet.setResult reports false; SQL errors are logged inside
	 * IF_DBPool.executeQuery, not here.
	 */
	public static final QueryResultSet executeQuery(String sql){
		QueryResultSet queryRS = new QueryResultSet();
		if(queryRS.setResult(IF_DBPool.executeQuery(sql))){
			return queryRS;			
		}else{
			return null;
		}
		
	}


	

	
	/**
	 * Binds Aparams in list order to the ? markers, runs the query and wraps the rows; setResult
	 * finishes before finally closes the statement and connection. Any exception, including a
	 * ClassCastException from a value that does not match its declared type, is logged and returns
	 * null.
	 */
	public static final QueryResultSet executeQueryByParams(String sql,ArrayList Aparams){

		Connection con = null;
		PreparedStatement stm = null;

		
		try{
			ResultSet rs =null;
			con = IF_DBPool.getConnection();			
			stm = con.prepareStatement(sql);		
			setPrepareStatementParams(stm,Aparams);
			rs = stm.executeQuery();
			
			QueryResultSet queryRS = new QueryResultSet();
			if(queryRS.setResult(rs)){
				return queryRS;			
			}else{
				return null;
			}
			
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return null;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return null;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	/**
	 * Inputs and out registrations are bound first, out values are copied back into Aparams right
	 * after execution, and only then is the result set passed to setResult. Callers read the out
	 * values from their own list.
	 */
	public static final QueryResultSet executeSPWithResult(String sql,ArrayList Aparams){
		Connection con = null;
		CallableStatement stm = null;

		
		try{
			ResultSet rs =null;

			
			con = IF_DBPool.getConnection();			
			stm = con.prepareCall(sql);
			
			setCallableStatementParams(stm,Aparams);
			rs =  stm.executeQuery();
			getCallableStatementOutparams(stm,Aparams);
			QueryResultSet queryRS = new QueryResultSet();
			if(queryRS.setResult(rs)){
				return queryRS;			
			}else{
				return null;
			}
			
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return null;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return null;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	/**
	 * Returns true once executeUpdate completes, whatever the number of affected rows, including
	 * zero.
	 */
	public static final boolean executeDeleteByParams(String sql,ArrayList Aparams){
		Connection con = null;
		PreparedStatement stm = null;

		
		try{
			
			con = IF_DBPool.getConnection();			
			stm = con.prepareCall(sql);			
			setPrepareStatementParams(stm,Aparams);
			stm.executeUpdate();			
			return true;
			
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	public static final boolean executeInsertByParams(String sql,ArrayList Aparams){
		Connection con = null;
		PreparedStatement stm = null;

		
		try{
			
			con = IF_DBPool.getConnection();			
			stm = con.prepareStatement(sql);			
			setPrepareStatementParams(stm,Aparams);
			stm.executeUpdate();			
			return true;
			
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	/**
	 * Uses execute, so sql may also return a result set; that result is thrown away, and true only
	 * means nothing threw.
	 */
	public static final boolean executeUpdateByParams(String sql,ArrayList Aparams){
		Connection con = null;
		PreparedStatement stm = null;
		
		try{

			con = IF_DBPool.getConnection();
			stm = con.prepareStatement(sql);			
			setPrepareStatementParams(stm,Aparams);
			stm.execute();
			return true;
			
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	/**
	 * For procedures whose rows are not wanted; out and in/out values are copied back into the
	 * matching Aparams entries after executeUpdate.
	 */
	public static final boolean executeSP(String sql,ArrayList Aparams){
		Connection con = null;
		CallableStatement stm = null;

		
		try{
			
			con = IF_DBPool.getConnection();			
			stm = con.prepareCall(sql);
			
			setCallableStatementParams(stm,Aparams);
			stm.executeUpdate();
			getCallableStatementOutparams(stm,Aparams);
			return true;
		}catch(SQLException E){
			E.printStackTrace();
			SMSLogger.getLogger().error(E.getMessage(),E);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	

	
	/**
	 * JDBC positions start at 1, so entry i goes to position i+1: for example [INTEGER 5, VARCHAR
	 * "ab"] gives setInt(1, 5) and then setString(2, "ab"). Each input must be the boxed type for
	 * its code (Integer, Timestamp, or Short for TINYINT) or the cast throws; VARCHAR accepts any
	 * object through toString.
	 */
	private static final void setPrepareStatementParams(PreparedStatement Apst,ArrayList Aparams) throws SQLException{
		ParamsByStatement param = null;
		int count = 0;
		int paramInt = 0;
		Timestamp paramTst = null;
		short paramSt = 0;
		String paramStr = null;

		if(Apst == null || Aparams == null)
			return;
		
		for(int i = 0;i < Aparams.size();i++){
			param = (ParamsByStatement)Aparams.get(i);
			switch(param.getParamType()){
			case Types.INTEGER:
				paramInt = ((Integer)param.getInputParam()).intValue();
		  		Apst.setInt((i + 1), paramInt);
				break;  			
			case Types.TIMESTAMP: 
				paramTst = (Timestamp)param.getInputParam();
		  		Apst.setTimestamp((i + 1), paramTst);
				break;
			case Types.VARCHAR: 
				paramStr = param.getInputParam().toString();
		  		Apst.setString((i + 1), paramStr);
				break;
			case Types.TINYINT:
				paramSt = ((Short)param.getInputParam()).shortValue();
		  		Apst.setShort((i + 1), paramSt);
				break;
			default:
				count = i+1;
				throw new SQLException("paramsByStatement param("+count+") type error");
			}
		}
	}

	/**
	 * An entry's index in Aparams is its procedure argument position, so out-only entries still
	 * take their slot. Input VARCHAR values are trimmed before binding, while in/out VARCHAR
	 * values are passed as given.
	 */
	private static final void setCallableStatementParams(CallableStatement Apst,ArrayList Aparams) throws SQLException{
		ParamsByStatement param = null;
		int count = 0;
		int paramInt = 0;
		String paramStr = null;
		Timestamp paramTst = null;
		short paramSt = 0;

		if((Apst == null) || (Aparams == null))
			return;
		
		Apst.clearParameters();
		for(int i = 0;i < Aparams.size();i++){
			param = (ParamsByStatement)Aparams.get(i);
			// in/out type: 0 = input, 1 = output, 2 = input and output
			if (param.getInoutType() == 0){
			
				switch(param.getParamType()){
				case Types.INTEGER:
					paramInt = ((Integer)param.getInputParam()).intValue();
			  		Apst.setInt((i + 1), paramInt);
					break;  			
				case Types.TIMESTAMP: 
					paramTst = (Timestamp)param.getInputParam();
			  		Apst.setTimestamp((i + 1), paramTst);
					break;
				case Types.VARCHAR: 
					paramStr = (String)param.getInputParam();
			  		Apst.setString((i + 1), paramStr.trim());
					break;
				case Types.TINYINT:
					paramSt = ((Short)param.getInputParam()).shortValue();
			  		Apst.setShort((i + 1), paramSt);
					break;
				default:
					count = i+1;
					throw new SQLException("setCallableStatementParams inputParam("+count+") type error");
				}
			} else if (param.getInoutType() == 1){
			
				// Out-only entries bind no value; they only register the SQL type that
				// getCallableStatementOutparams later reads with the matching getter.
				switch(param.getParamType()){
				case Types.INTEGER:
			  		Apst.registerOutParameter((i + 1), Types.INTEGER);
					break;  			
				case Types.TIMESTAMP: 
			  		Apst.registerOutParameter((i + 1), Types.TIMESTAMP);
					break;
				case Types.VARCHAR: 
			  		Apst.registerOutParameter((i + 1), Types.VARCHAR);
					break;
				case Types.TINYINT:
			  		Apst.registerOutParameter((i + 1), Types.TINYINT);
					break;
				default:
					count = i+1;
					throw new SQLException("setCallableStatementParams outputParam("+count+") type error");
				}
			} else if(param.getInoutType() == 2){
				switch(param.getParamType()){
				case Types.INTEGER:
					paramInt = ((Integer)param.getInputParam()).intValue();
			  		Apst.setInt((i + 1), paramInt);
			  		Apst.registerOutParameter((i + 1), Types.INTEGER);
					break;  			
				case Types.TIMESTAMP: 
					paramTst = (Timestamp)param.getInputParam();
			  		Apst.setTimestamp((i + 1), paramTst);
			  		Apst.registerOutParameter((i + 1), Types.TIMESTAMP);
					break;
				case Types.VARCHAR: 
					paramStr = (String)param.getInputParam();
			  		Apst.setString((i + 1), paramStr);
			  		Apst.registerOutParameter((i + 1), Types.VARCHAR);
					break;
				case Types.TINYINT:
					paramSt = ((Short)param.getInputParam()).shortValue();
			  		Apst.setShort((i + 1), paramSt);
			  		Apst.registerOutParameter((i + 1), Types.TINYINT);
					break;
				default:
					count = i+1;
					throw new SQLException("setCallableStatementParams inoutParam("+count+") type error");
				}
			}
			else{
				// Any in/out code other than 0, 1 or 2 rejects the whole call.
				count = i+1;
				throw new SQLException("setCallableStatementParams param("+count+") type invalid");
			}
		}
	}

	/**
	 * Must run after execution. It uses the same 1-based positions, so an INTEGER out entry at
	 * index 2 receives getInt(3) through setOutputParam; input-only entries are left unchanged.
	 */
	private static final void getCallableStatementOutparams(CallableStatement Apst,ArrayList Aparams) throws SQLException{
		ParamsByStatement param = null;

		if((Apst == null) || (Aparams == null))
			return;

		for(int i = 0;i < Aparams.size();i++){
			param = (ParamsByStatement)Aparams.get(i);
			// only output (1) and input/output (2) parameters carry a result
			if ((param.getInoutType() == 1 ) || (param.getInoutType() == 2) ){
				switch(param.getParamType()){
				case Types.INTEGER:
			  		param.setOutputParam(Apst.getInt(i + 1));
					break;  			
				case Types.TIMESTAMP: 
			  		param.setOutputParam(Apst.getTimestamp(i + 1));
					break;
				case Types.VARCHAR: 
			  		param.setOutputParam(Apst.getString(i + 1));
					break;
				case Types.TINYINT:
			  		param.setOutputParam(Apst.getShort(i + 1));
					break;
				default:
					throw new SQLException("getCallableStatementOutparams param("+(i+1)+") type invalid");
				}
			}
		}
	}

	/**
	 * On the first call the constructor builds the pool from the stored settings. If neither
	 * setIniParameter form has run, the default Args has a null driver, URL and credentials.
	 */
	public static final DBAccess getInstance(){
		
		if (instance == null ){
			instance = new DBAccess(dbConStr, userName, password);
		}
		
		return instance;
	}

	/**
	 * Writes back the values it was given (getInstance passes the current fields) and starts the
	 * pool while the object is being built.
	 */
	private DBAccess(String url,String AuserName,String Apassword){
		password = Apassword;
		userName = AuserName;		
		dbConStr = url;
		startDBAccess();
	}

	/**
	 * Each call builds a new pool and replaces the one IF_DBPool held, without checking whether
	 * one already exists.
	 */
	public static final void startDBAccess(){
		initConnection();
	}
	
	/**
	 * Each element of prmList is one row, itself an ArrayList of ParamsByStatement. All rows are
	 * bound before the single executeBatch, so a binding error in any row stops the call before
	 * anything is sent; the counts per row are thrown away.
	 */
	public static final boolean executeBatchByParams(String sql ,ArrayList prmList){
		Connection con = null;
		PreparedStatement stm = null;
		try{
			
			con = IF_DBPool.getConnection();			
			stm = con.prepareStatement(sql);			
			setPrepareStatementBatchParams(stm,prmList);
			
			//批量执行
			stm.executeBatch();				
			
			return true;
			
		}catch(SQLException e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}catch(Exception e){
			e.printStackTrace();
			SMSLogger.getLogger().error(e.getMessage(),e);
			return false;
		}finally{
			DBPool.closeStatamentQuietly(stm);
			if(con != null){
				try{
					con.close();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Binds row m's entries to positions 1..n and then addBatch stores that row, so rows
	 * [[1,"a"],[2,"b"]] become two batch entries and an empty prmList adds none. VARCHAR values
	 * must be String objects here, because this method casts where the single-row helper calls
	 * toString.
	 */
	private static final void setPrepareStatementBatchParams(PreparedStatement prdStmt, ArrayList prmList) throws SQLException{
		ParamsByStatement param = null;
		ArrayList tmpList = null;
		int count = 0;
		int paramInt = 0;
		Timestamp paramTst = null;
		short paramSt = 0;
		String paramStr = null;
		
		if(prdStmt == null || prmList== null)
			return;
		
		//清除数据
		prdStmt.clearParameters();
		for(int m=0 ;m<prmList.size();m++){
			tmpList = (ArrayList)prmList.get(m);
			for(int i = 0;i < tmpList.size();i++){
				param = (ParamsByStatement)tmpList.get(i);
				switch(param.getParamType()){
				case Types.INTEGER:
					paramInt = ((Integer)param.getInputParam()).intValue();
					prdStmt.setInt((i + 1), paramInt);
					break;
				case Types.TIMESTAMP: 
					paramTst = (Timestamp)param.getInputParam();
					prdStmt.setTimestamp((i + 1), paramTst);
					break;
				case Types.VARCHAR: 
					paramStr = (String)param.getInputParam();
					prdStmt.setString((i + 1), paramStr);
					break;
				case Types.TINYINT:
					paramSt = ((Short)param.getInputParam()).shortValue();
					prdStmt.setShort((i + 1), paramSt);
					break;
				default:
					count = i+1;
					throw new SQLException("paramsByStatement param("+count+") type error");
				}
			}
			
			//累计到Batch中
			prdStmt.addBatch();
		}
	}
}
