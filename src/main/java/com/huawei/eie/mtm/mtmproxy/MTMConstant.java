/*
 * Holds the protocol constants and the shared runtime settings for the MTM proxy. Command IDs come
 * in request and response pairs, where the response ID equals the request ID with the top bit set,
 * and the status codes are values read from response messages. The mutable static strings are
 * message texts that initConstant fills once from a Resource, together with the module IDs and the
 * debug flag that MTMConnection's constructor sets. toHexString formats command IDs for
 * MTMMessage.toString.
 */
package com.huawei.eie.mtm.mtmproxy;

import com.huawei.smproxy.util.Resource;

/**
 * 
 * 
 * This is a MTM constant class
 *
 */
public class MTMConstant
{

	
	/** 错误信息语言资源*/
	public static boolean debug;
	/**
	 * Stays null until initConstant runs, and initConstant also uses it as the marker that the
	 * texts are loaded.
	 */
	public static String LOGINING;
	public static String LOGIN_ERROR;
	public static String SEND_ERROR;
	public static String CONNECT_TIMEOUT;
	public static String STRUCTURE_ERROR;
	public static String USERNAME_NOT_EXIST;
	public static String PASSWORD_ERROR;
	public static String MODULE_ID_DUPLICATE;
	public static String VERSION_ERROR;
	public static String OTHER_ERROR;
	public static String HEARTBEAT_ABNORMITY;
	public static String MESSAGE_INPUT_ERROR;
	public static String CONNECT_INPUT_ERROR;
	public static String MESSAGE_READ_ERROR;

	public static String INT_SCOPE_ERROR;
	public static String STRING_LENGTH_GREAT;
	public static String STRING_NULL;
	public static String VALUE_ERROR;
	public static String COMMAND_ID_ERROR;
	public static String SENDER_ID_ERROR;
	public static String RECEIVER_ID_ERROR;
	
	/** 接收方ID*/
	public static String Receiver_Module_Id;
	
	/** 服务器登陆消息中发送方ID*/
	public static String Current_Module_Id;
	
	/**
	 * MTM_Module_Id MTM中设定的服务器默认标示; 主要用于点对点发送消息
	 */
	public final static String MTM_Module_Id = "MTM";				

	/**
	 * Rep_Command_Id_Offset 响应消息命令字相对于正常消息命令字的偏割值
	 */
	public final static int Rep_Command_Id_Offset = 0x80000000;		

	/**
	 * Connect_Command_Id Login消息 
	 */
	public final static int Connect_Command_Id = 0x00000001;		

	/**
	 * Connect_Rep_Command_Id Login响应消息 
	 */
	public final static int Connect_Rep_Command_Id = 0x80000001;		
	
	/**
	 * Terminate_Command_Id 关闭消息
	 */
	public final static int Terminate_Command_Id = 0x00000002;		
	
	/**
	 * Terminate_Rep_Command_Id 关闭应答消息
	 */
	public final static int Terminate_Rep_Command_Id = 0x80000002;		
	
	/**
	 * Active_Test_Command_Id 心跳消息 
	 */
	public final static int Active_Test_Command_Id = 0x00000003;		
	
	/**
	 * Active_Test_Rep_Command_Id 心跳应答消息
	 */
	public final static int Active_Test_Rep_Command_Id = 0x80000003;		
	
	/**
	 * DB_Command_Id PDU/LDU消息
	 */
	public final static int DB_Command_Id = 0x00000101;				
	
	/**
	 * DB_Rep_Command_Id PDU/LDU应答消息
	 */
	public final static int DB_Rep_Command_Id = 0x80000101;				
	
	/**
	 * Alert_Command_Id 告警消息
	 */
	public final static int Alert_Command_Id = 0x00000201;				
	
	/**
	 * Alert_Rep_Command_Id 告警应答消息
	 */
	public final static int Alert_Rep_Command_Id = 0x80000201;
	
	/**
	 * Agent_Command_Id  Agent状态变更消息
	 */
	public final static int Agent_Command_Id = 0x00000301;				
	
	/**
	 * Agent_Rep_Command_Id Agent状态变更应答消息
	 */
	public final static int Agent_Rep_Command_Id = 0x80000301;				
	

	
	/**
	 * STATUS_SUCCESS 登陆响应消息或其它响应消息中状态值(表示成功)
	 */
	public final static long STATUS_SUCCESS 			    = 0x00;	
	
	/**
	 * STATUS_USERNAME_NOT_EXIST 登陆响应消息中状态值(表示用户不存在)
	 */
	public final static long STATUS_USERNAME_NOT_EXIST 	= 0x01;		
	
	/**
	 * STATUS_PASSWORD_ERROR 登陆响应消息中状态值(表示密码错误)
	 */
	public final static long STATUS_PASSWORD_ERROR		   = 0x02;	
	
	/**
	 * STATUS_MODULE_ID_DUPLICATE 登陆响应消息中状态值(表示源地址重复)
	 */	
	public final static long STATUS_MODULE_ID_DUPLICATE   = 0x03;
	
	/**
	 * STATUS_COMMAND_INVALID 其它响应消息中状态值(表示命令字非法)
	 */
	public final static long STATUS_COMMAND_INVALID 	   = 0x0a;	
	
	/**
	 * STATUS_RECEIVER_NOT_FOUND 其它响应消息中状态值(表示接收方地址不存在)
	 */
	public final static long STATUS_RECEIVER_NOT_FOUND 	= 0x0b;
	
	
	/**
	 * Prefix placed before every string that toHexString returns.
	 */
	public final static String hexHeader="0x";//16进制标示
	
	/**
	 * Number of digits toHexString pads command IDs to, so 0x1 prints as 0x00000001.
	 */
	public final static int hexLength=8;//Hex的长度
	
	
	/**
	 * 初始化错误信息语言资源
	 */
	public static void initConstant(Resource resource){
		// Only the first call loads the texts. Later calls, such as from a second MTMConnection,
		// keep the values already set.
		if(MTMConstant.LOGINING==null){
			MTMConstant.LOGINING=resource.get("mtmproxy/logining");
			MTMConstant.LOGIN_ERROR=resource.get("mtmproxy/login-error");
			MTMConstant.SEND_ERROR=resource.get("mtmproxy/send-error");
			MTMConstant.CONNECT_TIMEOUT=resource.get("mtmproxy/connect-timeout");	
			MTMConstant.STRUCTURE_ERROR=resource.get("mtmproxy/structure-error");
			MTMConstant.USERNAME_NOT_EXIST=resource.get("mtmproxy/username-not-exist");
			MTMConstant.PASSWORD_ERROR=resource.get("mtmproxy/password-error");
			MTMConstant.MODULE_ID_DUPLICATE=resource.get("mtmproxy/module-id-duplicate");
			MTMConstant.VERSION_ERROR=resource.get("mtmproxy/version-error");
			MTMConstant.OTHER_ERROR=resource.get("mtmproxy/other-error");
			MTMConstant.HEARTBEAT_ABNORMITY=resource.get("mtmproxy/heartbeat-abnormity");
			MTMConstant.MESSAGE_INPUT_ERROR=resource.get("mtmproxy/message-input-error");
			MTMConstant.CONNECT_INPUT_ERROR=resource.get("mtmproxy/connect-input-error");
			MTMConstant.MESSAGE_READ_ERROR=resource.get("mtmproxy/message-read-error");
			
			MTMConstant.INT_SCOPE_ERROR=resource.get("mtmproxy/int-scope-error");	
			MTMConstant.STRING_LENGTH_GREAT=resource.get("mtmproxy/string-length-great");	
			MTMConstant.STRING_NULL=resource.get("mtmproxy/string-null");	
			MTMConstant.VALUE_ERROR=resource.get("mtmproxy/value-error");
			MTMConstant.COMMAND_ID_ERROR=resource.get("mtmproxy/command-id-error");	
			MTMConstant.SENDER_ID_ERROR=resource.get("mtmproxy/sender-id-error");
			MTMConstant.RECEIVER_ID_ERROR=resource.get("mtmproxy/receiver-id-error");
		}
	}


	/**
	 * Formats value as lowercase hex, left-padded with zeros to length digits; a longer string is
	 * not cut. For 0x101 and length 8, Integer.toHexString gives "101", which is three digits, so
	 * five zeros are added to make 0x00000101. A response ID such as 0x80000001 already has eight
	 * digits and comes back as 0x80000001, since negative values use their two's-complement
	 * digits.
	 */
	public static String toHexString(int value,int length){
		String hexStr = Integer.toHexString(value);
		int strlen =	hexStr.length();
		if(strlen >= length){
			return hexHeader+hexStr;
		}else{
			// length minus strlen is positive in this branch, so the array holds exactly the
			// missing zeros.
			char[] leadStr = new char[length-strlen];
			for(int i=0;i<leadStr.length;i++){
				leadStr[i] = '0';
			}
			return hexHeader+new String(leadStr)+hexStr;
		}
	}
}
