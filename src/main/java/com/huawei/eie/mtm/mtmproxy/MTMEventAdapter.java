/*
 * Answers messages that arrive unrequested on the MTM connection. Each new incoming transaction is
 * routed by command ID to an automatic reply, to MTMProxy.onDeliver, or to being closed with no
 * reply.
 */
package com.huawei.eie.mtm.mtmproxy;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.smproxy.comm.PEventAdapter;
import com.huawei.smproxy.comm.PException;
import com.huawei.smproxy.comm.PLayer;

/**
 * 
 * This is MTM EventListener class
 *
 */
class MTMEventAdapter extends PEventAdapter {

	private MTMProxy mtmProxy=null;
	private MTMConnection conn=null;

	public MTMEventAdapter(MTMProxy mtmProxy)
	{
		this.mtmProxy=mtmProxy;
		conn = mtmProxy.getConn();
	}

	/**
	 * 判断消息类型，并作相应的处理<br>
	 * 关闭消息和心跳消息直接回应答，关闭消息还通知MTMProxy并关闭连接<br>
	 * 其它请求消息交给MTMProxy.onDeliver处理，返回的消息作为应答发送<br>
	 * 应答消息在此不作处理<br>
	 * 
	 */
	public void childCreated(PLayer child)
	{

		MTMTransaction t = (MTMTransaction) child;
		// On an incoming transaction, getResponse returns the message just received.
		MTMMessage msg = t.getResponse();
		MTMMessage resmsg = null;
		if (msg.getCommandId() == MTMConstant.Connect_Command_Id)// Connect
		{
			// if should be no msg for connect
			t.close();
		} else if (msg.getCommandId() == MTMConstant.Terminate_Command_Id)// Terminate
		{
			resmsg = msg.createReponseMessage();
			try
			{
				mtmProxy.onTerminate();
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		} else if (msg.getCommandId() == MTMConstant.Active_Test_Command_Id)// Active
																		// Test
		{
			resmsg = msg.createReponseMessage();
		} else if ((msg.getCommandId() & MTMConstant.Rep_Command_Id_Offset) == 0)// Normal
		{
			try
			{
				resmsg = mtmProxy.onDeliver(msg);
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
			// If onDeliver returns null or throws, no reply is sent and the transaction is closed
			// at once.
			if (resmsg == null)
				t.close();
		} else
		{
			// 连接应答消息已取，在此不作任何处理
			t.close();
		}
		if (resmsg != null)
		{
			try
			{
				t.send(resmsg);
			} catch (PException e)
			{
				e.printStackTrace();
			}
			t.close();
		}
		// The connection is closed only after the terminate reply above has been sent.
		if (msg.getCommandId() == MTMConstant.Terminate_Command_Id)
			conn.close();
	}

}
