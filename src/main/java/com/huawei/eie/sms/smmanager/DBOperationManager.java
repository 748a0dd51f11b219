/*
 * Holds send-type constants and lazily creates one shared MASDBOperation, using
 * OldStyleEIEDBOperation when SMServerConfig reports support for the old version.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMServerConfig;

public class DBOperationManager {
	// 单发类型
	public static final int SEND_TYPE_SINGLE = 1;
	// 群发类型
	public static final int SEND_TYPE_MULTI = 2;
	// PPM类型
	public static final int SEND_TYPE_PPM = 3;

	/**
	 * Created on the first getDBOperationProxy call; the configured choice is not revisited
	 * afterward.
	 */
	private static MASDBOperation proxy = null;

	/**
	 * 获取数据库访问对象
	 * @return
	 */
	public static final MASDBOperation getDBOperationProxy() {
		if (proxy == null) {
			if (!SMServerConfig.isSupportOldeieVersion()) {
				proxy = new MASDBOperation();
			} else {
				// This assignment compiles only because OldStyleEIEDBOperation is a subtype of
				// MASDBOperation.
				proxy = new OldStyleEIEDBOperation();
			}
		}
		return proxy;
	}

	/**
	 * 仅创建本类的一个实例
	 * @param args
	 */
	public static void main(String[] args) {
		new DBOperationManager();
	}

}
