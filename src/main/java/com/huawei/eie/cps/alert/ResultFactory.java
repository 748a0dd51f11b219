/*
 * Builds a fixed catalogue of alert templates once, when the class loads, and hands them out by
 * alert id. Each template is a ResultBean carrying sort, type and level codes, the alert id from
 * Constants, a Chinese title, reason and advice, and empty raw data. The CPU, memory and disk
 * templates also embed the local host's IP and name in their orientation text, resolved at build
 * time. produce returns the stored object itself, so a caller that mutates it changes what every
 * later caller sees.
 */
package com.huawei.eie.cps.alert;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ResultFactory {
	/**
	 * Keyed by the Constants alert id strings; the values are ResultBean templates.
	 */
	private static Map results;
	
	static {
		// The map must exist before init runs, because init only puts into it.
		results = new HashMap();
		init();
	}
	/**
	 * Public and rerunnable: a second call builds fresh beans and replaces the stored entries,
	 * discarding any changes callers made to the old objects.
	 */
	public static void init(){
		
		// Unlike the other seven templates, the database template never sets an orientation, so it
		// keeps whatever ResultBean holds by default.
		ResultBean r_ALERTNAME_DB_EXP = new ResultBean();
		r_ALERTNAME_DB_EXP.setSort(4);
		r_ALERTNAME_DB_EXP.setType(0);
		r_ALERTNAME_DB_EXP.setLevel(0);
		r_ALERTNAME_DB_EXP.setAlertNo(Constants.ALERTNAME_DB_EXP);
		r_ALERTNAME_DB_EXP.setAlertName("数据库异常");
		r_ALERTNAME_DB_EXP.setReason("农信通系统相关的数据库状态出现异常");
		
		r_ALERTNAME_DB_EXP.setAdvice("请检查相关的数据库");
		r_ALERTNAME_DB_EXP.setOther("");
		r_ALERTNAME_DB_EXP.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_EIES_GW = new ResultBean();
		r_ALERTNAME_EIES_GW.setSort(0);
		r_ALERTNAME_EIES_GW.setType(0);
		r_ALERTNAME_EIES_GW.setLevel(0);
		r_ALERTNAME_EIES_GW.setAlertNo(Constants.ALERTNAME_EIES_GW);
		r_ALERTNAME_EIES_GW.setAlertName("网关连接异常");
		r_ALERTNAME_EIES_GW.setReason("EIE-S与网关连接失败");
		
		r_ALERTNAME_EIES_GW.setAdvice("检查与网关的连接");
		r_ALERTNAME_EIES_GW.setOrientation("");
		r_ALERTNAME_EIES_GW.setOther("");
		r_ALERTNAME_EIES_GW.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_CPU_HIGH = new ResultBean();
		r_ALERTNAME_CPU_HIGH.setSort(1);
		// Type 2 and level 1 are shared by the CPU, memory and disk templates, which SStateChecker
		// raises.
		r_ALERTNAME_CPU_HIGH.setType(2);
		r_ALERTNAME_CPU_HIGH.setLevel(1);
		r_ALERTNAME_CPU_HIGH.setAlertNo(Constants.ALERTNAME_CPU_HIGH);
		r_ALERTNAME_CPU_HIGH.setAlertName("CPU占用率过高");
		r_ALERTNAME_CPU_HIGH.setReason("CPU占用率达到峰值");
		
		r_ALERTNAME_CPU_HIGH.setAdvice("请检查系统所在的设备中的软件运行情况");
		// The host lookups happen here at load time. If resolution fails, both parts are empty,
		// leaving the labels with no address or name.
		r_ALERTNAME_CPU_HIGH.setOrientation("机器IP为：" + getHostIP()
				+ " 机器名为：" + getHostName());
		r_ALERTNAME_CPU_HIGH.setOther("");
		r_ALERTNAME_CPU_HIGH.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_MEMORY_HIGH = new ResultBean();
		r_ALERTNAME_MEMORY_HIGH.setSort(1);
		r_ALERTNAME_MEMORY_HIGH.setType(2);
		r_ALERTNAME_MEMORY_HIGH.setLevel(1);
		r_ALERTNAME_MEMORY_HIGH.setAlertNo(Constants.ALERTNAME_MEMORY_HIGH);
		r_ALERTNAME_MEMORY_HIGH.setAlertName("内存占用率过高");
		r_ALERTNAME_MEMORY_HIGH.setReason("内存占用率达到峰值");
		
		r_ALERTNAME_MEMORY_HIGH.setAdvice("请检查系统所在的设备中的软件运行情况");
		r_ALERTNAME_MEMORY_HIGH.setOrientation("机器IP为：" + getHostIP()
				+ " 机器名为：" + getHostName());
		r_ALERTNAME_MEMORY_HIGH.setOther("");
		r_ALERTNAME_MEMORY_HIGH.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_DISK_HIGH = new ResultBean();
		r_ALERTNAME_DISK_HIGH.setSort(1);
		r_ALERTNAME_DISK_HIGH.setType(2);
		r_ALERTNAME_DISK_HIGH.setLevel(1);
		r_ALERTNAME_DISK_HIGH.setAlertNo(Constants.ALERTNAME_DISK_HIGH);
		r_ALERTNAME_DISK_HIGH.setAlertName("硬盘空间告警");
		r_ALERTNAME_DISK_HIGH.setReason("硬盘空间使用率达到限制值");
		
		r_ALERTNAME_DISK_HIGH.setAdvice("请检查系统所在的设备中的软件运行情况");
		r_ALERTNAME_DISK_HIGH.setOrientation("机器IP为：" + getHostIP()
				+ " 机器名为：" + getHostName());
		r_ALERTNAME_DISK_HIGH.setOther("");
		r_ALERTNAME_DISK_HIGH.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_FTP_NSP = new ResultBean();
		r_ALERTNAME_FTP_NSP.setSort(2);
		r_ALERTNAME_FTP_NSP.setType(0);
		r_ALERTNAME_FTP_NSP.setLevel(1);
		r_ALERTNAME_FTP_NSP.setAlertNo(Constants.ALERTNAME_FTP_NSP);
		r_ALERTNAME_FTP_NSP.setAlertName("无法上传文件给话务网管");
		r_ALERTNAME_FTP_NSP.setReason("无法上传文件给话务网管");
		
		r_ALERTNAME_FTP_NSP.setAdvice("");
		r_ALERTNAME_FTP_NSP.setOrientation("");
		r_ALERTNAME_FTP_NSP.setOther("");
		r_ALERTNAME_FTP_NSP.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_FTP_BOSS = new ResultBean();
		r_ALERTNAME_FTP_BOSS.setSort(2);
		r_ALERTNAME_FTP_BOSS.setType(0);
		r_ALERTNAME_FTP_BOSS.setLevel(1);
		r_ALERTNAME_FTP_BOSS.setAlertNo(Constants.ALERTNAME_FTP_BOSS);
		r_ALERTNAME_FTP_BOSS.setAlertName("向BOSS上传文件失败");
		r_ALERTNAME_FTP_BOSS.setReason("无法上传文件给BOSS");
		
		r_ALERTNAME_FTP_BOSS.setAdvice("");
		r_ALERTNAME_FTP_BOSS.setOrientation("");
		r_ALERTNAME_FTP_BOSS.setOther("");
		r_ALERTNAME_FTP_BOSS.setRawData(new byte[0]);
		ResultBean r_ALERTNAME_INTERFACE = new ResultBean();
		r_ALERTNAME_INTERFACE.setSort(2);
		r_ALERTNAME_INTERFACE.setType(0);
		r_ALERTNAME_INTERFACE.setLevel(2);
		r_ALERTNAME_INTERFACE.setAlertNo(Constants.ALERTNAME_INTERFACE);
		r_ALERTNAME_INTERFACE.setAlertName("调用某接口函数异常");
		r_ALERTNAME_INTERFACE.setReason("调用某接口函数异常");
		
		r_ALERTNAME_INTERFACE.setAdvice("");
		r_ALERTNAME_INTERFACE.setOrientation("");
		r_ALERTNAME_INTERFACE.setOther("");
		r_ALERTNAME_INTERFACE.setRawData(new byte[0]);
		
		// Each key matches the alert number set on the corresponding bean above.
		results.put(Constants.ALERTNAME_DB_EXP, r_ALERTNAME_DB_EXP);
		results.put(Constants.ALERTNAME_EIES_GW, r_ALERTNAME_EIES_GW);	
		results.put(Constants.ALERTNAME_CPU_HIGH, r_ALERTNAME_CPU_HIGH);	
		results.put(Constants.ALERTNAME_MEMORY_HIGH, r_ALERTNAME_MEMORY_HIGH);			
		results.put(Constants.ALERTNAME_DISK_HIGH, r_ALERTNAME_DISK_HIGH);	
		results.put(Constants.ALERTNAME_FTP_NSP, r_ALERTNAME_FTP_NSP);
		results.put(Constants.ALERTNAME_FTP_BOSS, r_ALERTNAME_FTP_BOSS);
		results.put(Constants.ALERTNAME_INTERFACE, r_ALERTNAME_INTERFACE);		
		
	}
	/**
	 * Returns the textual address of the local host, or an empty string when the lookup fails,
	 * after printing the exception.
	 */
	private static String getHostIP() {
		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		return ia == null ? "" : ia.getHostAddress();
	}

	/**
	 * Performs the same lookup as getHostIP, separately, and returns the host name or an empty
	 * string.
	 */
	private static String getHostName() {
		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		return ia == null ? "" : ia.getHostName();
	}
	/**
	 * Returns null for an id not in the catalogue; callers cast the result to ResultBean.
	 */
	public static Object produce(String type) {
		return results.get(type);
	}
	
	public  static void main(String[] args) {
		
		
	}
}
