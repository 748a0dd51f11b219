/*
 * Exercises the extended SMS gateway interface SMEntryEx by hand. test_init sets the config
 * folder, calls init and then logIn, and each other method builds a message or file path and
 * submits it. CONFIG_DIR is shared by initialization and the group-send number file path. main
 * runs test_init before the group send, since per the existing note operations are ineffective
 * until login. Every method except test_CheckFile prints exceptions instead of rethrowing them.
 */
package com.huawei.api.test;

import com.huawei.api.SMAPIConfig;
import com.huawei.api.SMEntryEx;
import com.huawei.api.SMException;
import com.huawei.api.bean.CMPP3Bean;
import com.huawei.api.bean.SMExBean;
import com.huawei.api.smsend.common.Tools;

/*
 *用来测试短信网关 SMAPI 扩展接口
 */
public class SMEntryExTest {
	
	// The config folder; the system property smapi.config overrides the one written here.
	private static final String CONFIG_DIR = System.getProperty("smapi.config", "D:/MAS_Version/Config");
	
	public static void test_init(){
		
		SMAPIConfig.setConfigFilePath(CONFIG_DIR);
		
		String dbURL="";
		String dbName="";
		String dbPwd="";
		String EIEName="";
		String EIEPwd="";
		
		//初始化短信网关扩展接口
		try {
			// logIn sits inside this try, so it runs only when init returns normally; both
			// failures are just printed, so main still goes on to the group send.
			SMEntryEx.init("127.0.0.1","CustomSMS","123456");
			try{
				//初始化扩展接口后，必须进行登录认证，才能操作该对象,否则操作无效
				SMEntryEx.logIn("admin","0");
			}catch (SMException e) {	
				
				//如果登陆失败，通过异常代码和异常描述即可得到返回信息
				e.printStackTrace();  
			}
		} catch (Exception e) {
			
			//捕捉初始化失败时的异常
			//可通过返回的异常信息获得抛出的错误描述
			e.printStackTrace();
		} 
		
	}
	
	
	public static void test_deleteMessage(){
		try {
			//根据短信ID删除短信
			SMEntryEx.deleteMessage(32721);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public static void test_submitShortMessage(){
		
		//初始化短信信息对象 SMExBean
		SMExBean smBean=new SMExBean();
		smBean.setDestAddr("13600000000");
		smBean.setOrgAddr("18760");
		smBean.setSmContent("测试普通短信消息");
		
		try {
			SMEntryEx.submitShortMessage(smBean);
		} catch (SMException e) {	
			
			//捕捉SMAPI的异常信息
			e.printStackTrace();
		} catch (Exception ex) {
			
			//捕捉其他未知异常信息
			ex.printStackTrace();
		}
	}
	

	public static void test_cmpp3SubmitSM(){
		
		//初始化短信信息对象 CMPP3Bean
		CMPP3Bean cmpp3=new CMPP3Bean();
		cmpp3.setOrgAddr("1860");
		cmpp3.setDestAddr("1355555555");
		cmpp3.setSmContent("cmpp3消息测试");
		
		try {
			//提交短信
			SMEntryEx.submitCMPP3SM(cmpp3);
		} catch (SMException e) {	
			
			//捕捉SMAPI的异常信息
			e.printStackTrace();
		} catch (Exception ex) {
			
			//捕捉其他未知异常信息
			ex.printStackTrace();
		}
		
		
	}
	

	public static void test_submitShortMessageState(){
		
		//初始化短信信息对象 SMExBean
		SMExBean smBean=new SMExBean();
		smBean.setDestAddr("13600000000");
		smBean.setOrgAddr("18760");
		smBean.setSmContent("测试返回smid的普通短信");
		
		try {
			
			//返回短信ID的普通短信测试方法
			//短信网关接口传入 短信对象，返回短信ID	
			int smId=SMEntryEx.submitShortMessageState(smBean);
			// Prints the ID returned for the submitted message.
			System.out.println("smid = "+smId);
			
		} catch (SMException e) {	
			
			//捕捉SMAPI的异常信息
			e.printStackTrace();
		} catch (Exception ex) {
			
			//捕捉其他未知异常信息
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Unlike the other tests, this one lets an exception from checkFile propagate to the caller.
	 */
	public static void test_CheckFile() throws Exception{
		//检测号码是否合格
		boolean valid= Tools.checkFile("C:\\haoma.txt");
		if(valid==false){
			System.out.println("a group contains a mobile telephone ");
		}
		else{
			System.out.println("号码正确");
		}
	}
	
	
	/**
	 * The number file is resolved under CONFIG_DIR, so the smapi.config property moves it too; the
	 * success line prints only if the submit call returns normally.
	 */
	public static void test_submitShortMessageMulti(){
		try {
			//传入号码文件、源号码、短信内容等参数提交短信群发
			SMEntryEx.submitShortMessageMulti(CONFIG_DIR + "/1187246262295.txt", "1860",
					"短信群发测试","test","123456",0);
			System.out.println("测试成功!!!!!!!!1");
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the login and group-send tests are run here; the others are invoked from nowhere in
	 * this class.
	 */
	public static void main(String[] args) {
		
		//登录
		test_init();
		
		//短信群发提交
		test_submitShortMessageMulti();
	}
}
