/*
 * Public entry point that owns one MTMConnection. The constructor creates it, registers the event
 * adapter for incoming requests, and blocks until login finishes or the transaction timeout
 * passes. sendSync and send each use a fresh transaction that is closed before they return.
 * Subclasses override onDeliver and onTerminate to handle requests from the server.
 */
package com.huawei.eie.mtm.mtmproxy;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.smproxy.AbstractProxy;
import com.huawei.smproxy.comm.PException;
import com.huawei.smproxy.util.Args;

import java.io.IOException;
import java.util.Map;

public class MTMProxy extends AbstractProxy
{
	private MTMConnection conn;
	

	public MTMProxy(Map args)
	{
		this(new Args(args));
	}


	public MTMProxy(Args args)
	{   
		super(args);
		// conn must be set before the adapter is built, because MTMEventAdapter reads it through
		// getConn.
		conn = new MTMConnection(args);
		conn.addEventListener(new MTMEventAdapter(this));
		conn.waitAvailable();
	}
	
	/**
	 * 发送消息到对方并同步取消息的响应
	 * 
	 * @param message MTMMessage
	 * @return MTMMessage
	 * @throws IOException
	 */
	public MTMMessage sendSync(MTMMessage message) throws IOException
	{
		if (message == null)
		{
			throw new PException(MTMConstant.SEND_ERROR+":" + MTMConstant.STRING_NULL);
		}
		MTMTransaction t = (MTMTransaction) conn.createChild();
		try
		{
			t.send(message);
			t.waitResponse();
			// Returns null if no reply came within the transaction timeout.
			return t.getResponse();
		} finally
		{
			t.close();
		}
	}
	
	/**
	 * 异步方式发送消息到对方，无需等待返回内容
	 * 
	 * @param message MTMMessage
	 * @throws IOException
	 */
	public void send(MTMMessage message) throws IOException
	{
		if (message == null)
		{
			throw new PException(MTMConstant.SEND_ERROR+":" + MTMConstant.STRING_NULL);
		}

		MTMTransaction t = (MTMTransaction) conn.createChild();
		try
		{
			t.send(message);
		} finally
		{
			t.close();
		}
	}
	
	/**
	 * 当SMProxy捕获到终止消息时被调用,用户一般不用处理
	 */
	public void onTerminate()
	{
		return;
	}
	/**
	 * 当接收MTM消息时被调用
	 * 用户通过覆盖此方法来响应请求消息
	 * 
	 * @param msg 消息
	 * @return 如果返回null则什么都不做，否则发送返回的消息
	 */
	public MTMMessage onDeliver(MTMMessage msg)
	{
		// Default answer is a response with sender and receiver swapped and status 0, or null when
		// msg is already a response.
		return msg.createReponseMessage();
	}
	
	
	/**
	 * 直接关闭连接
	 */
	public void close(){
		conn.close();
	}

	/**
	 * @return conn 返回连接
	 */
	public MTMConnection getConn()
	{
		return conn;
	}

	/**
	 * 返回连接状态
	 * 
	 * @return String 连接状态
	 */
	public String getConnState()
	{
		return conn.getError();
	}

}
