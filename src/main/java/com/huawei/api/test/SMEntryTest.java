package com.huawei.api.test;

import com.huawei.api.SMAPIConfig;
import com.huawei.api.SMEntry;
import com.huawei.api.SMException;
import com.huawei.api.smsend.system.SMLog;

import java.util.Date;

/*
 *名称： 华为短信网关测试用例类
 *描述： 展示华为MAS短信网关的测试方法
 */

public class SMEntryTest {
	
	private static void test_initLogin(){
		
		//设置配置文件路径 (system properties smapi.* override the values written here)
		SMAPIConfig.setConfigFilePath(System.getProperty("smapi.config", "D:/MAS_Version/Config"));
		
		// init and logIn share one try, so a failed init skips logIn; only SMException is caught
		// and logged as fatal.
		try {	
			
			
			//MAS的IP地址
			String DB_IP=System.getProperty("smapi.dbHost", "10.71.99.73");
			//MAS管理数据库的用户名
			String DB_UserName=System.getProperty("smapi.dbUser", "db2inst1");
			//MAS管理数据库的密码
			String DB_PWord=System.getProperty("smapi.dbPassword", "YOUR_DB_PASSWORD");
			//登录时Web管理界面使用的用户名
			String MAS_UserName=System.getProperty("smapi.user", "admin");
			//Web管理界面使用的密码
			String MAS_PWord=System.getProperty("smapi.password", "YOUR_MAS_PASSWORD");
			
			//传入MAS管理数据库信息，初始化短信网关
			SMEntry.init(DB_IP,DB_UserName,DB_PWord);
			//传入MAS管理界面登录用户名密码，进行验证登录
			SMEntry.logIn(MAS_UserName,MAS_PWord);
		} 
		catch (SMException ex) {
			//在捕捉异常后，输出异常信息到日志文件
			SMLog.fatal(ex.getErrorDesc(), ex);
		}
		
	}
	
	
	private static void test_SMSSingleSend(){
		// The result returned by the send is discarded.
		test_SendShortMessage("13888888888", "短信单发测试!");
	}
	

	private static int test_SendShortMessage(String PhoneNomber,String Content){
		
		//定时发送时间
		Date atTime=new Date(); 
		//源号码
		String sourceAddr="1860";
		//是否需要状态报告
		int needStateReport=0;
		//业务ID
		String ServiceID="API";
		//业务费收费方式控制位
		String feeType="02";
		//业务费收费值
		String feeCode="10";

		try {
			//短信单发接口需传入八个参数，返回int型结果
			//atTime 短信定时时间,Content 短信内容
			//PhoneNomber 目的号码,sourceAddr 源号码 (码号资源)
			//ServiceID 业务类别  feeType 计费方式控制位
			//feeCode 费率代码
			return SMEntry.submitShortMessage(atTime,sourceAddr,PhoneNomber,Content,needStateReport,
					ServiceID,feeType,feeCode);
			
		} catch (Exception ex) {		
			SMLog.error("submit sms failed.", ex);
			// Any failure returns 0, so a submit that itself returns 0 looks the same as a
			// failure.
			return 0;
		}
		
	}

	
	private static void test_SMSMultiSend(){
		try {
			//短信群发接口需传入八个参数
			//atTime 短信定时时间，sourceAddr 源号码(码号资源)，phonetasker 群号码文件名
			//Content 短信内容 needStateReport是否需要状态报告
			SMEntry.submitShortMessageMulti(new Date(), "1860",
					"1187246262295.txt", "sms multisend test.",
					0, "123456", "01", "20");
			// This is logged as successful only when the submit returns without throwing.
			SMLog.info("submit sms multisendtask "+ "1187246262295.txt"+" sucessful.");
		} catch (Exception ex) {
	
			SMLog.error("submit sms multisendtask "+"1187246262295.txt"+" failed.", ex);
		}
		
	}

	public static void main(String[] args) {
		//登录验证
		test_initLogin();
		//普通短信单发
		test_SMSSingleSend();
		//短信群发
		test_SMSMultiSend();
	}
	
}
