/*
 * Runs a socket connection that carries MTMMessage objects through MTMWriter and MTMReader, logs
 * in after each connect, keeps the link alive with heartbeats, and maps replies back to the
 * transactions that sent their requests. The constructor copies settings from Args, including the
 * sender and receiver module IDs, into static MTMConstant fields that every connection in the
 * process shares, and loads the message texts before calling init. connect sends the login
 * request, and the notifyAll at the end of sendLoginMessage releases any thread held in
 * waitAvailable. heartbeat and close each send a request to the MTM module, and abilitySet holds
 * the data map of a successful login reply.
 */
package com.huawei.eie.mtm.mtmproxy;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.smproxy.comm.PException;
import com.huawei.smproxy.comm.PLayer;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.PReader;
import com.huawei.smproxy.comm.PSocketConnection;
import com.huawei.smproxy.comm.PWriter;
import com.huawei.smproxy.util.Args;
import com.huawei.smproxy.util.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class MTMConnection extends PSocketConnection
{
	/**
	 * Counts heartbeats in a row that got no reply; any reply resets it to zero, and so does
	 * reaching the limit.
	 */
	private int degree = 0;
	private int hbnoResponseOut = 3;//MTM缺省允许心跳不回应次数
	private String user_name;//用户名称
	private String shared_secret;//用户密码
	private HashMap abilitySet;//登录响应消息用户定阅能力集

	public MTMConnection(Args args)
	{
		this.hbnoResponseOut = args.get("heartbeat-noresponseout",
				hbnoResponseOut);
		this.user_name = args.get("user-name","");
		this.shared_secret = args.get("shared-secret","");	
		MTMConstant.Current_Module_Id = args.get("sender-id", "");
		MTMConstant.Receiver_Module_Id = args.get("receiver-id","");
		MTMConstant.debug = args.get("debug",false);
		MTMConstant.initConstant(getResource());
		init(args);

	}
	
	protected PWriter getWriter(OutputStream out)
	{
		return new MTMWriter(out);
	}

	protected PReader getReader(InputStream in)
	{
		return new MTMReader(in);
	}

	/**
	 * Request IDs have the top bit clear and give -1. Responses give their sequence ID, which
	 * MTMTransaction.send stamped from the sending transaction, so the reply can be tied back to
	 * it.
	 */
	public int getChildId(PMessage message)
	{
		MTMMessage mes = (MTMMessage) message;

		if ((mes.getCommandId() & MTMConstant.Rep_Command_Id_Offset) == 0)
		{
			return -1;
		} else
		{
			return mes.getSequenceId();
		}
	}

	public PLayer createChild()
	{
		return new MTMTransaction(this);
	}

	public int getTransactionTimeout()
	{
		return transactionTimeout;

	}
	
	public Resource getResource()
	{
		try
		{
			return new Resource(this.getClass(), "resource");
		}catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Blocks for at most the transaction timeout, and only while the state is still NOT_INIT. The
	 * notifyAll in sendLoginMessage ends the wait early, and an interrupt just returns.
	 */
	public synchronized void waitAvailable()
	{
		try 
		{
			if (getError() == NOT_INIT)
				wait(transactionTimeout);
		} catch (InterruptedException ex) {}
	}

	/**
	 * 关闭连接
	 */
	public void close()
	{
		try
		{
			send(new MTMMessage(MTMConstant.Terminate_Command_Id,
					MTMConstant.MTM_Module_Id));
		} catch (PException ex) {}
		super.close();
	}
	
	/**
	 * 发送心跳
	 */
	protected void heartbeat() throws IOException
	{
		// With the default limit of 3, two missed replies followed by an answered one reset the
		// count to 0. Three misses in a row reset the count and throw IOException.
		MTMTransaction t = (MTMTransaction) createChild();
		try
		{
			t.send(new MTMMessage(
					MTMConstant.Active_Test_Command_Id, MTMConstant.MTM_Module_Id));
			t.waitResponse();
			MTMMessage rsp = t.getResponse();
			if (rsp == null)
			{
				degree++;
				if (degree == hbnoResponseOut)
				{
					degree = 0;
					throw new IOException(MTMConstant.HEARTBEAT_ABNORMITY);
				}
			}
			else
				degree = 0;
		} finally
		{
			t.close();
		}
	}
	
	protected synchronized void connect()
	{
		super.connect();
		if (!available())
			return;
		sendLoginMessage();
		
	}

	/**
	 * 发送登录消息
	 */
	protected void sendLoginMessage()
	{
		abilitySet = null;
		MTMMessage msg = null;
		MTMMessage rsp = null;
		try
		{
			msg = new MTMMessage(MTMConstant.Connect_Command_Id,
					MTMConstant.MTM_Module_Id);

			msg.put("sender-id", MTMConstant.Current_Module_Id);
			msg.put("user-name", this.user_name);
			msg.put("password", this.shared_secret);
		} catch (IllegalArgumentException e)
		{

			e.printStackTrace();
			close();
			setError(MTMConstant.CONNECT_INPUT_ERROR);
		}
		MTMTransaction t = (MTMTransaction) createChild();
		try
		{
			t.send(msg);
			// Reads the next message straight from the stream and hands it to onReceive before
			// waiting on the transaction's reply.
			PMessage m = in.read();
			onReceive(m);
		} catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			close();
			setError(MTMConstant.LOGIN_ERROR +explain(e));
		}
		//同步方式获取联接应答结果
		t.waitResponse();
		rsp = t.getResponse();
		if (rsp == null)
		{
			close();
			setError(MTMConstant.CONNECT_TIMEOUT);
			
		}
		t.close();
		if (rsp != null)
		{
			// A non-success status closes the connection and records the matching text as the
			// error; any status code not listed gives OTHER_ERROR.
			if (rsp.getStatus() != MTMConstant.STATUS_SUCCESS)
			{
				close();
				if (rsp.getStatus() == MTMConstant.STATUS_USERNAME_NOT_EXIST)
					setError(MTMConstant.USERNAME_NOT_EXIST);
				else if (rsp.getStatus() == MTMConstant.STATUS_PASSWORD_ERROR)
					setError(MTMConstant.PASSWORD_ERROR);
				else if (rsp.getStatus() == MTMConstant.STATUS_MODULE_ID_DUPLICATE)
					setError(MTMConstant.MODULE_ID_DUPLICATE);
				else if (rsp.getStatus() == MTMConstant.STATUS_COMMAND_INVALID)
					setError(MTMConstant.COMMAND_ID_ERROR);
				else if (rsp.getStatus() == MTMConstant.STATUS_RECEIVER_NOT_FOUND)
					setError(MTMConstant.RECEIVER_ID_ERROR);
				else
					setError(MTMConstant.OTHER_ERROR);
			} else
			{
				// Copies the reply's data map, so later changes to the message do not alter the
				// stored ability set.
				abilitySet = new HashMap(rsp.getMap());
				notifyConnState();
			}
		}
		this.notifyAll();		
	}

	public HashMap getAbilitySet()
	{
		return abilitySet;
	}


}
