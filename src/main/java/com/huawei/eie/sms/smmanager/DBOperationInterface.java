package com.huawei.eie.sms.smmanager;

import java.util.ArrayList;

/**
 * <p>Title: 数据库操作接口</p>
 * <p>Description: 获取短消息、保存短消息至数据库，操作发送队列中的短消息</p>
 */
public interface DBOperationInterface {
	/**
	 * 获取待发送的短消息
	 * @param sql
	 * @param updateTask
	 * @return
	 */
	public int getShortMessages(String sql, boolean updateTask);

	/**
	 * 删除已处理的发送任务
	 * @param delTasks
	 * @param oldSendType
	 */
	public void deleteSMSendTask(ArrayList<Integer> delTasks, int oldSendType);

	/**
	 * 保存MO数据，待处理
	 * @param saveCount
	 * @return
	 */
	public int saveMOMsg_insertSelect(int saveCount);

	/**
	 * 保存MO数据，直接保存
	 * @param saveCount
	 * @return
	 */
	public int saveMOMsg_insertInto(int saveCount);

}
