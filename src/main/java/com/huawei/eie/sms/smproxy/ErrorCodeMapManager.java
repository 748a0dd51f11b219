/*
 * Maps gateway error codes according to the configured mapping mode, either passing them through
 * or reducing them to success or failure.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMServerConfig;

public class ErrorCodeMapManager {
	public  static final int MAP_MODE_ONE = 1;//全部错误码都转化为1，只反映发送成功和失败
	public  static final int MAP_MODE_ZERO = 0;//不进行错误码转化

	public  static String MappingErrorCode(String oldErrorCode) {
		/* 
		 * 此方法实现对返回错误代码映射，模式 0：返回对应值
		 * 1： 返回0表示成功，返回其他值表示失败
		 * 
		 */
		String newErrorCode = null;
		if (SMServerConfig.getErrorCodeMappingMode() == MAP_MODE_ONE) {
			if ("0".equals(oldErrorCode)) {
				newErrorCode = "0";
			} else {
				newErrorCode = "1";
			}
		} else if (SMServerConfig.getErrorCodeMappingMode() == MAP_MODE_ZERO) {
			newErrorCode = oldErrorCode;
			
		}

		// Null for any mode other than 0 or 1; in mode 1, for example, "5" becomes "1" and null
		// also becomes "1".
		return newErrorCode;

	}
}
