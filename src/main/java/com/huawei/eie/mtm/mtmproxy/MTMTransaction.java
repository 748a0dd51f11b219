/*
 * Tracks one request and response exchange on an MTMConnection. send stamps the transaction's
 * sequence ID on the outgoing message, onReceive stores the reply and wakes waitResponse, and
 * getResponse returns that reply, or null if none arrived.
 */
package com.huawei.eie.mtm.mtmproxy;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.smproxy.comm.PException;
import com.huawei.smproxy.comm.PLayer;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.util.Debug;

/**
 * 
 * This is a MTM transaction class
 *
 */
public class MTMTransaction extends PLayer
{
	private MTMMessage receive;

	/**
	 * Starts as the inherited id. onReceive replaces it with the incoming sequence ID, so a reply
	 * sent on this transaction carries the request's number.
	 */
	private int sequenceId = id;

	/**
	 * Construct a MTMTransaction
	 * 
	 * @param connection PLayer
	 */
	public MTMTransaction(PLayer connection)
	{
		super(connection);
	}

	public synchronized void onReceive(PMessage msg)
	{
		receive = (MTMMessage) msg;
		this.sequenceId = receive.getSequenceId();
		if(MTMConstant.debug){
			Debug.dump(receive.toString());			
		}
		notifyAll();
	}
	
	public void send(PMessage message) throws PException
	{
		MTMMessage mes = (MTMMessage)message;
		mes.setSequenceId(sequenceId);
		parent.send(message);
		if(MTMConstant.debug){
			Debug.dump(mes.toString());			
		}
	}

	public MTMMessage getResponse()
	{
		return receive;
	}

	/**
	 * 等待响应消息，最长等待事务超时时间
	 */
	public synchronized void waitResponse()
	{
		if(receive == null){
			try 
			{
				// Waits once, for up to the connection's transaction timeout. An interrupt just
				// returns, and getResponse may then still be null.
				wait(((MTMConnection)parent).getTransactionTimeout());
			} catch (InterruptedException ex) {}
		}
	}
}
