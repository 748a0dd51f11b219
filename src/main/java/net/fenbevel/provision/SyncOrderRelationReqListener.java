package net.fenbevel.provision;

 /**
 * 同步订购关系请求事件侦听器接口
 */ 
public interface SyncOrderRelationReqListener {
	/**
	 * 同步订购关系请求事件发生
	 */
	public void onSyncOrderRelationReq(String userId);
}
