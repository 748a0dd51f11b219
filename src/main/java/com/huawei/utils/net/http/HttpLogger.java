package com.huawei.utils.net.http;

import org.apache.log4j.Logger;

/**
 * Logger of the http module.
 */
public class HttpLogger {
	private static final Logger logger = Logger.getLogger(HttpLogger.class);

	public static Logger getLogger() {
		return logger;
	}
}
