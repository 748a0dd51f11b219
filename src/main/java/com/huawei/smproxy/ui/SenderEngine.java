package com.huawei.smproxy.ui;

import com.huawei.insa2.util.Cfg;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public class SenderEngine {
	ArrayList<SendThread> threads = null;
	Properties props = new Properties();
	/**
	 * Starts at PAUSE (2), so the threads created by init idle until start is called.
	 */
	int sendControlFlag = SEND_CONTROL_FLAG_PAUSE;
	/**
	 * Reentrant, so isRunning can hold it and still call getSendControlFlag, which locks again.
	 */
	final ReentrantLock sendControlFlagLock = new ReentrantLock();
	static final int SEND_CONTROL_FLAG_STOP = 1;
	static final int SEND_CONTROL_FLAG_PAUSE = 2;
	static final int SEND_CONTROL_FLAG_RUN = 0;

	class SendThread extends Thread {
		public void run() {
			while (cycleTask())
				;
		}
	}

	public final void init() {
		threads = new ArrayList();
		// Defaults to 20 threads; a non-numeric value throws NumberFormatException before any
		// thread starts.
		int threadCount = Integer.parseInt(props.getProperty("threadCount","20"));
		SendThread tt = null;
		for (int index = 0; index < threadCount; index++) {
			tt = new SendThread();
			tt.start();
			threads.add(tt);
		}
		tt = null;
	}

	public SenderEngine(Properties props) {
		this.props = props;
	}

	private void setSendControlFlag(int sendControlFlag) {
		sendControlFlagLock.lock();
		this.sendControlFlag = sendControlFlag;
		sendControlFlagLock.unlock();
	}

	private int getSendControlFlag() {
		sendControlFlagLock.lock();
		try {
			return this.sendControlFlag;
		} finally {
			sendControlFlagLock.unlock();
		}
	}

	public final boolean isRunning() {
		sendControlFlagLock.lock();
		try {
			return getSendControlFlag() == SEND_CONTROL_FLAG_RUN;
		} finally {
			sendControlFlagLock.unlock();
		}
	}

	private final static void sleepForAWhile(long span) {
		try {
			Thread.currentThread().sleep(span);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Advances shared address counters kept in props. Each call moves a counter up by one and
	 * wraps it back to its From value once it reaches its To value. With the defaults, the destination
	 * runs 13500000001 to 13999999999 and then restarts at 13500000000. The values are parsed as
	 * long because eleven digits overflow int.
	 */
	protected final synchronized SmSendBean changeSendProperties() {
		String srcAddrCurrent = "srcAddrCurrent";
		String srcAddrTo = "srcAddrTo";
		String destAddrCurrent = "destAddrCurrent";
		String destAddrTo = "destAddrTo";
		srcAddrCurrent = props.getProperty(srcAddrCurrent,props.getProperty("srcAddrFrom","18600000"));
		srcAddrTo = props.getProperty(srcAddrTo,"18609999");
		if(Long.parseLong(srcAddrCurrent) < Long.parseLong(srcAddrTo)){
			srcAddrCurrent = String.valueOf(Long.parseLong(srcAddrCurrent)+1);
		}else{
			srcAddrCurrent = props.getProperty("srcAddrFrom","18600000");
		}
		props.setProperty("srcAddrCurrent", srcAddrCurrent);
		destAddrCurrent = props.getProperty(destAddrCurrent,props.getProperty("destAddrFrom","13500000000")); 
		destAddrTo = props.getProperty(destAddrTo,"13999999999");
		if(Long.parseLong(destAddrCurrent) < Long.parseLong(destAddrTo)){
			destAddrCurrent = String.valueOf(Long.parseLong(destAddrCurrent)+1);
		}else{
			destAddrCurrent = props.getProperty("destAddrFrom","13500000000");
		}
		props.setProperty("destAddrCurrent", destAddrCurrent);
		 SmSendBean bean = new SmSendBean();
		bean.setContent("ssssssssssssasdf~!@#$%^&*()_+)(*&^%$#@s");
		bean.setDestAddr(destAddrCurrent);
		bean.setSrcAddr(srcAddrCurrent);
		return bean;
	}

	protected final void innserSend() {
		SmSendBean bean = changeSendProperties();
		IProxy proxy = ProxyManager.getInstance().getProxy(bean);
		proxy.sendSm(bean);
	}

	/**
	 * Returns false on STOP, which ends the thread. A stop set during a pause still lets one more
	 * send run before the next check.
	 */
	private final boolean cycleTask() {
		if (SEND_CONTROL_FLAG_STOP == getSendControlFlag()) {
			return false;
		}
		while (SEND_CONTROL_FLAG_PAUSE == getSendControlFlag()) {
			sleepForAWhile(200);
		}
		innserSend();
		return true;
	}

	public void start() {
		setSendControlFlag(SEND_CONTROL_FLAG_RUN);
	}

	public void pause() {
		setSendControlFlag(SEND_CONTROL_FLAG_PAUSE);
	}

	public void reset() {
		setSendControlFlag(SEND_CONTROL_FLAG_STOP);
		threads.clear();
	}

	public static void main(String[] args) throws Exception {
		Cfg cfg = new Cfg("app.xml");
		Map argx = cfg.getArgs("config/SMPPConnect").getInnerMap();
		ProxyManager mng = ProxyManager.getInstance();
		mng.init(new Map[] { argx });
		Properties props = new Properties();
		SenderEngine senderengine = new SenderEngine(props);
		senderengine.init();
		senderengine.start();
	}
}
