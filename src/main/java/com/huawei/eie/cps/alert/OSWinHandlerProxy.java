/*
 * Exposes CPU, memory and disk figures from one OSWinHandler created when the class loads, with
 * disk queries scoped to Constants.APPDIR. Every method delegates straight to that shared handler.
 */
package com.huawei.eie.cps.alert;

import com.huawei.sms.slee.mml.OSWinHandler;

public class OSWinHandlerProxy {
	
	private static OSWinHandler proxy ;
	
	static{
	
		// A Throwable here is only printed and leaves proxy null, so every later call would then
		// throw NullPointerException.
		try{
			proxy = new OSWinHandler();
		}
		catch(Throwable ex) {
			ex.printStackTrace();
		}
	
	}
	/**
	 * The only instance method; all the other accessors are static.
	 */
	public int[] getSysInfo() {
		return proxy.getSysInfo(Constants.APPDIR);
	}

	public static int getCPUPct(){
		return proxy.getCPUPct();
	}
	
	public static int getMemPct(){
		return proxy.getMemPct();
	}
	
	public static int getMemFreeSize(){
		return proxy.getMemFreeSize();
	}
	
	public static int getMemTotalSize(){
		return proxy.getMemTotalSize();
	}
	
	public static int getHDFreeSize(){
		return proxy.getHDFreeSize(Constants.APPDIR);
	}
	
	public static int getHDTotalSize(){
		return proxy.getHDTotalSize(Constants.APPDIR);
	}
	
	public static int getHDPct(){
		return proxy.getHDPct(Constants.APPDIR);		
	}
	
	public static void main(String[] args) {
		
		System.out.println("getHDPct" + proxy.getHDPct(Constants.APPDIR));		
		System.out.println("getMemPct" + proxy.getMemPct());				
		System.out.println("getCPUPct" + proxy.getCPUPct());
	}
	
}
