/*
 * Rebuilds multi-part incoming short messages from CMPP 2.0 and 3.0 deliver messages before they
 * reach the receive queue. dealMoMsg sends messages without the TP-UDHI flag straight to
 * SMReceiveManager and passes the rest to dealCombineMsg. dealCombineMsg reads a 6-byte header and
 * collects segments in moMsgMap, keyed by source, reference byte and total count. It forwards the
 * joined text once BuildupMoMessage reports completion. The map is locked on itself and shared
 * with a checker thread, started by the singleton constructor, which flushes entries past the
 * configured wait time. When the map grows past the configured size, one entry is flushed early.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.BuildupMoMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.insa2.util.Args;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;

import java.util.Date;
import java.util.HashMap;

/**
 * 长短信合并，组建MO消息的管理类
 */
public class BuildupMoMsgManager
{
	/**
	 * Only getInstance calls this, so init and its checker thread run once.
	 */
	private BuildupMoMsgManager()
	{
		init();
	}
	/**
	 * Supplies buildupMoSmListSize (default 5000 entries) and buildupMoSmWaitTime (default 300
	 * seconds).
	 */
	private Args buildupMoSmArgs = null;
	/**
	 * HashMap is not thread-safe, so every access here and in the checker thread synchronizes on
	 * this map object.
	 */
	private HashMap<String, BuildupMoMessage> moMsgMap = new HashMap<String, BuildupMoMessage>();
	private CheckWaitTimeOutThread thread = null;
	
	private void init()	
	{
		//读取配置信息
		buildupMoSmArgs = SMServerConfig.getBuildupMoSmArgs();
		//启动检测线程
		thread = new CheckWaitTimeOutThread();
		// Field initializers run before the constructor body, so moMsgMap and buildupMoSmArgs are
		// both set before the thread that reads them starts.
		thread.start();
	}
	
	private static BuildupMoMsgManager instance = null;
	/**
	 * Synchronized so that concurrent first calls create a single instance and a single checker
	 * thread.
	 */
	public static synchronized BuildupMoMsgManager getInstance()
	{
		if(instance == null)
		{
			instance = new BuildupMoMsgManager();
		}
		return instance;
	}
	
	/**
	 * 处理MO消息（）
	 * 1.判断是否长短信消息
	 * 2.如果是长短信消息，则调用处理组包消息
	 * 3.如果不是长短信消息，则直接放入SM接收模块
	 * @param cmppMsg
	 */
	public void dealMoMsg(CMPP30DeliverMessage cmppMsg,ReceivedMessage rcvMessage)
	{
		if(cmppMsg.getTpUdhi() == SMConst.TP_UDHI)
		{
			//组包处理
			dealCombineMsg(cmppMsg,rcvMessage);
		}
		else
		{
			//非长短信，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
		}
	}
	
	/**
	 * 消息组包处理
	 * 1.首先判断队列内是否已包含，如果包含则添加之，
	 * 	判断是否已经最后一条，如果是最后一条，则发送，从内存中移除
	 * 2.如果不包含，则构造一个新的放入
	 * 3.如果超过待组包消息的最大数量，则将最旧的一条直接放入接收队列
	 * @param cmppMsg
	 */
	public void dealCombineMsg(CMPP30DeliverMessage cmppMsg,ReceivedMessage rcvMessage)
	{
		String srcId = cmppMsg.getSrcterminalId();
		byte[] tempByte = cmppMsg.getMsgContent();
		if(tempByte == null || tempByte.length < 6)
		{
			//消息头不完整，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
			return;
		}
		// The header is a fixed 6 bytes; a 10-byte body gives a 6-byte head and 4 bytes of text.
		// Bytes 0 to 2 are not examined.
		byte[] headByte = new byte[6];
		byte[] contentByte = new byte[tempByte.length - 6];
		System.arraycopy(tempByte, 0, headByte, 0, 6);
		System.arraycopy(tempByte, 6, contentByte, 0, tempByte.length - 6); 
		// & 0xff turns the signed byte into 0..255, so a header byte of -1 counts as 255 segments
		// rather than a negative count.
		int totalNumber = headByte[4] & 0xff;
		int sequenceNo = headByte[5] & 0xff;
		String key = srcId + "," + (headByte[3] & 0xff) + "," + totalNumber;
		// Rejected headers forward rcvMessage unchanged, for example total 3 with sequence 4.
		if(!isValidSegment(totalNumber, sequenceNo))
		{
			//消息头中的条数或序号无效，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
			return;
		}
		//前6个字节为长短信的消息头，其后为本条的内容
		String content = SMReceiveImp.enCodingChange(contentByte, cmppMsg.getMsgFmt());
		//如果内存消息数量超过阀值，则将最旧的一条移出
		synchronized(moMsgMap)
		{
			// The key is the source terminal, the reference number (byte 3) and the total count, so
			// "A" with reference 7 and 3 segments gives "A,7,3".
			if(moMsgMap.get(key) != null)
			{
				// addSmContent receives the 1-based sequence number that isValidSegment checked
				// above.
				BuildupMoMessage tempMsg = moMsgMap.get(key);
				tempMsg.addSmContent(content, sequenceNo);
				//判断组包是否已完毕
				if(tempMsg.isFinishCombinae())
				{
					//组包完毕，从缓存中移除，交由业务放入接收队列
					moMsgMap.remove(key);
					
					// The stored ReceivedMessage comes from whichever segment arrived first, not
					// necessarily segment 1; only its content is replaced with the joined text.
					ReceivedMessage tempRcvMessage = tempMsg.getRcvMessage();
					tempRcvMessage.setSm_Content(tempMsg.getSmContent());
					SMReceiveManager.getInstance().addReceiveSmList(tempRcvMessage);
				}
			}
			else
			{
				// Completion is checked only when a later segment with the same key arrives. An
				// entry created here, even with a total of 1, therefore stays until such a segment
				// or the checker's timeout.
				BuildupMoMessage tempMsg = new BuildupMoMessage(totalNumber);
				tempMsg.addSmContent(content, sequenceNo);
				tempMsg.setRcvMessage(rcvMessage);
				//可能隔数秒才能收到另外一部分，需要肯定一个
				tempMsg.setReceiveTime(new Date());
				// The test is strictly greater, so with the default 5000 a put that takes the size
				// from 5000 to 5001 still goes through. The next new key sees 5001, flushes one
				// entry and stays at 5001.
				if(moMsgMap.size() > buildupMoSmArgs.get("buildupMoSmListSize",5000))
				{
					addAndmoveToSave(key,tempMsg);
				}
				else
				{
					moMsgMap.put(key,tempMsg);
				}
			}
		}
	}
	
	
	/**
	 * 处理MO消息（）
	 * 1.判断是否长短信消息
	 * 2.如果是长短信消息，则调用处理组包消息
	 * 3.如果不是长短信消息，则直接放入SM接收模块
	 * @param cmppMsg
	 */
	public void dealMoMsg(CMPPDeliverMessage cmppMsg,ReceivedMessage rcvMessage)
	{
		// Same routing as the CMPP 3.0 overload, applied to CMPPDeliverMessage.
		if(cmppMsg.getTpUdhi() == SMConst.TP_UDHI)
		{
			//组包处理
			dealCombineMsg(cmppMsg,rcvMessage);
		}
		else
		{
			//非长短信，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
			
		}
	}
	
	/**
	 * 消息组包处理
	 * 1.首先判断队列内是否已包含，如果包含则添加之，
	 * 	判断是否已经最后一条，如果是最后一条，则发送，从内存中移除
	 * 2.如果不包含，则构造一个新的放入
	 * 3.如果超过待组包消息的最大数量，则将最旧的一条直接放入接收队列
	 * @param cmppMsg
	 */
	public void dealCombineMsg(CMPPDeliverMessage cmppMsg,ReceivedMessage rcvMessage)
	{
		// Follows the CMPP 3.0 dealCombineMsg step for step. Both overloads share moMsgMap, so
		// segments with the same key from either message type join one entry.
		String srcId = cmppMsg.getSrcterminalId();
		byte[] tempByte = cmppMsg.getMsgContent();
		if(tempByte == null || tempByte.length < 6)
		{
			//消息头不完整，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
			return;
		}
		byte[] headByte = new byte[6];
		byte[] contentByte = new byte[tempByte.length - 6];
		System.arraycopy(tempByte, 0, headByte, 0, 6);
		System.arraycopy(tempByte, 6, contentByte, 0, tempByte.length - 6); 
		int totalNumber = headByte[4] & 0xff;
		int sequenceNo = headByte[5] & 0xff;
		String key = srcId + "," + (headByte[3] & 0xff) + "," + totalNumber;
		if(!isValidSegment(totalNumber, sequenceNo))
		{
			//消息头中的条数或序号无效，直接放入接收队列
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
			return;
		}
		//前6个字节为长短信的消息头，其后为本条的内容
		String content = SMReceiveImp.enCodingChange(contentByte, cmppMsg.getMsgFmt());
		//如果内存消息数量超过阀值，则将最旧的一条移出
		synchronized(moMsgMap)
		{
			if(moMsgMap.get(key) != null)
			{
				BuildupMoMessage tempMsg = moMsgMap.get(key);
				tempMsg.addSmContent(content, sequenceNo);
				//判断组包是否已完毕
				if(tempMsg.isFinishCombinae())
				{
					//组包完毕，从缓存中移除，交由业务放入接收队列
					moMsgMap.remove(key);
					
					ReceivedMessage tempRcvMessage = tempMsg.getRcvMessage();
					tempRcvMessage.setSm_Content(tempMsg.getSmContent());
					SMReceiveManager.getInstance().addReceiveSmList(tempRcvMessage);
				}
			}
			else
			{
				BuildupMoMessage tempMsg = new BuildupMoMessage(totalNumber);
				tempMsg.addSmContent(content, sequenceNo);
				tempMsg.setRcvMessage(rcvMessage);
				//可能隔数秒才能收到另外一部分，需要肯定一个
				tempMsg.setReceiveTime(new Date());
				if(moMsgMap.size() > buildupMoSmArgs.get("buildupMoSmListSize",5000))
				{
					addAndmoveToSave(key,tempMsg);
				}
				else
				{
					moMsgMap.put(key,tempMsg);
				}
			}
		}
	}
	
	
	/**
	 * 判断长短信消息头中的总条数和序号是否有效（序号从1开始，不超过总条数）
	 */
	private static boolean isValidSegment(int totalNumber, int sequenceNo)
	{
		// Total 0 is rejected; total 3 accepts sequence numbers 1, 2 and 3 only.
		return totalNumber > 0 && sequenceNo >= 1 && sequenceNo <= totalNumber;
	}
	
	/**
	 * 移出一条待组装的MO消息，将其已有内容直接放入接收队列，再放入新消息
	 */
	private void addAndmoveToSave(String key,BuildupMoMessage msg)
	{
		// Callers already hold the moMsgMap lock. With an empty map nothing is flushed and msg is
		// simply stored.
		Object[] keys = moMsgMap.keySet().toArray();
		if(keys.length > 0)
		{
			// The entry removed is the first key in the HashMap's iteration order; whatever
			// segments it holds are forwarded as they are.
			BuildupMoMessage oldMsg = moMsgMap.remove(keys[0]);
			ReceivedMessage rcvMessage = oldMsg.getRcvMessage();
			rcvMessage.setSm_Content(oldMsg.getSmContent());
			SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
		}
		moMsgMap.put(key, msg);		
	}
	
	/**
	 * 检测等待组包的消息队列，如果发现有超等待时间的，则组包后直接发送
	 *
	 */
	class CheckWaitTimeOutThread extends Thread
	{
		/**
		 * The loop never exits. If chechTimeOut throws, the sleep is skipped and the next check
		 * starts at once.
		 */
		public void run()
		{
			while(true)
			{
				try
				{
					chechTimeOut();
					sleep(1000);
				}
				catch(Exception ex)
				{
					SMSLogger.getLogger().error("The check combine Message Thread error:",ex);
				}
			}
		}
		/**
		 * 判断内存中的组包队列是否有已经超过等待时间的
		 *
		 */
		private void chechTimeOut()
		{
			synchronized(moMsgMap)
			{
				// Copying the keys lets entries be removed inside the loop without iterating the
				// live keySet.
				Object[] keys = moMsgMap.keySet().toArray();
				for(int i=0;i<keys.length;i++)
				{
					BuildupMoMessage temp = moMsgMap.get(keys[i]);
					// The wait time is in seconds, so the default 300 means 300000 ms. Age is
					// measured from the first segment's arrival, because later segments do not
					// reset the receive time.
					if(new Date().getTime() - temp.getReceiveTime().getTime() > buildupMoSmArgs.get("buildupMoSmWaitTime",300) * 1000)
					{
						moMsgMap.remove(keys[i]);
						ReceivedMessage rcvMessage = temp.getRcvMessage();
						rcvMessage.setSm_Content(temp.getSmContent());
						SMReceiveManager.getInstance().addReceiveSmList(rcvMessage);
					}
				}
			}
		}
	}	
}
