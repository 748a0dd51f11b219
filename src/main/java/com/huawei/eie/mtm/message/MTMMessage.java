package com.huawei.eie.mtm.message;

import com.huawei.eie.mtm.mtmproxy.MTMConstant;
import com.huawei.smproxy.comm.PMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This is a message class,use to communicate with Server
 *
 */
public class MTMMessage extends PMessage implements Serializable, Cloneable
{

	private static final long serialVersionUID = 4216563307521377506L;
	// 消息头
	protected int sequence_Id;//序列号
	protected int commandId;//命令字
	protected String senderId;//发送方ModuleID
	protected String receiverId;//接收方ModuleID

	protected long status;

	// 数据区
	protected HashMap map;

	/**
	 * 
	 * 创建消息,设置消息体ID及发送、接收方ID
	 * 
	 * @param commandId 消息体标识	
	 * @param senderId 发送方ModuleID
	 * @param receiverId 接收方ModuleID
	 * @param status
	 * @throws IllegalArgumentException 参数不能为空
	 */
	public MTMMessage(int commandId, String senderId, String receiverId, long status) throws IllegalArgumentException
	{

		if (commandId == 0)
		{
			throw new IllegalArgumentException(MTMConstant.MESSAGE_INPUT_ERROR+":"+ MTMConstant.COMMAND_ID_ERROR + "("
					+ commandId + ")");
		}
		this.commandId = commandId;
		if (senderId == null || "".equals(senderId))
		{
			throw new IllegalArgumentException(MTMConstant.MESSAGE_INPUT_ERROR +":"+ MTMConstant.SENDER_ID_ERROR
					+ "(" + senderId + ")");
		}
		this.senderId = senderId;

		// ReceiverId
		setReceiverId(receiverId);

		setStatus(status);

		map = new HashMap();

	}

	/**
	 * 
	 * 创建消息,设置消息体ID及接收方ID
	 * 
	 * @param commandId 消息体标识	
	 * @param receiverId 接收方ModuleID
	 * @throws IllegalArgumentException 参数不能为空
	 */
	public MTMMessage(int commandId, String receiverId) throws IllegalArgumentException
	{
		this(commandId, MTMConstant.Current_Module_Id, receiverId, 0);

	}

	/**
	 * 
	 * 创建消息并设置消息体ID
	 * 
	 * @param commandId 消息体标识	
	 * @throws IllegalArgumentException 参数不能为空
	 */
	public MTMMessage(int commandId) throws IllegalArgumentException
	{
		this(commandId, MTMConstant.Receiver_Module_Id);

	}

	/**
	 * @return 返回消息Clone(消息体包括:消息头、数据区)
	 */
	public Object clone()
	{
		try
		{
			MTMMessage m = (MTMMessage) super.clone();
			m.map = (HashMap) map.clone();

			return m;

		} catch (CloneNotSupportedException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据请求消息创建响应消息(消息体ID、消息中的「响应消息ID」、接收方ID及发送方ID)
	 * 
	 * @return MTMMessage
	 */
	public MTMMessage createReponseMessage()
	{
		if ((commandId & MTMConstant.Rep_Command_Id_Offset) == 0)
		{
			return new MTMMessage(commandId | MTMConstant.Rep_Command_Id_Offset, receiverId, senderId, 0);

		} else
		{
			return null;
		}
	}

	/**
	 * 消息体转换为String字串
	 * 
	 * @return String 消息体
	 */
	public String toString()
	{

		StringBuffer tmpStr = new StringBuffer();
		tmpStr.ensureCapacity(100 + 20 * map.size());
		tmpStr.append("Command_Id=" + MTMConstant.toHexString(getCommandId(), MTMConstant.hexLength));
		tmpStr.append(",Sequence_Id=" + getSequenceId());
		tmpStr.append(",Sender_Id=" + getSenderId());
		tmpStr.append(",Receiver_Id=" + getReceiverId());
		tmpStr.append(",Status=" + getStatus());
		Object key;
		for (Iterator it = map.keySet().iterator(); it.hasNext();)
		{
			key = it.next();
			// 密码不输出明文
			tmpStr.append("," + key + "=" + ("password".equals(key) ? "******" : map.get(key)));
		}

		return tmpStr.toString();
	}

	/**
	 * @return int 消息体ID 	
	 */
	public int getCommandId()
	{
		return commandId;
	}
	
	/**
	 * @return int 序列号
	 */
	public int getSequenceId()
	{
		return sequence_Id;
	}

	/**
	 * @return 消息体中的status字段值
	 */
	public long getStatus()
	{
		return status;
	}
	
	/**
	 * @param status 设置消息体中的status字段值
	 */
	public void setStatus(long status)
	{
		this.status = status;
	}
	
	/**
	 * @param sequence_Id 设置序列号
	 */
	public void setSequenceId(int sequence_Id)
	{
		this.sequence_Id = sequence_Id;
	}
	
	/**
	 * @return String  接收方ID
	 */
	public String getReceiverId()
	{
		return receiverId;
	}
	
	/**
	 * @param receiverId 设置接收方ID
	 * @throws IllegalArgumentException 参数不能为空
	 */
	public void setReceiverId(String receiverId) throws IllegalArgumentException
	{
		if (receiverId == null || "".equals(receiverId))
		{
			throw new IllegalArgumentException(MTMConstant.MESSAGE_INPUT_ERROR+":"+ MTMConstant.RECEIVER_ID_ERROR + "("
					+ receiverId + ")");
		}
		this.receiverId = receiverId;
	}
	
	/**
	 * @return String 发送方ID
	 */
	public String getSenderId()
	{
		return senderId;
	}
	
	/**
	 * @param key 取值Key
	 * @return Object 消息体中数据区内容
	 */
	public Object get(Object key)
	{
		return map.get(key);
	}

	/**
	 * @param key 取值Key
	 * @param value 取值Value
	 * @throws IllegalArgumentException 
	 */
	public Object put(Object key, Object value) throws IllegalArgumentException
	{
		if (key == null)
		{
			throw new IllegalArgumentException(MTMConstant.MESSAGE_INPUT_ERROR+":"+ "key=" + key + ",value=" + value);
		} else
		{
			return map.put(key, value);
		}
	}

	/**
	 * @return 所有key字段
	 */
	public Set keySet()
	{
		return map.keySet();
	}

	/**
	 * @return boolean 是否包含key字段
	 */
	public boolean containsKey(Object key)
	{
		return map.containsKey(key);
	}
	
	/**
	 * @return HashMap  消息体中数据区(Map)
	 */
	public HashMap getMap(){
		return map;
	}

}
