/*
 * Rewrites the SP port number on short messages: the source address of outgoing (MT) messages and
 * the destination address of incoming (MO) ones, following a change mode read from SMServerConfig
 * when the single instance is first built by getInstance. Both public methods switch on that mode.
 * In the two cache modes, the outgoing side stores, for each receiver, the receiver plus the port
 * it was sent from, mapped to the original source. The incoming side builds the same key from the
 * sender and the destination port to restore that address. Without a cache entry it falls back to
 * prefix rewriting.
 */
package com.huawei.eie.sms.cache;

import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.smproxy.SMProxyUtil;

public class SPCodeChangeManager {
	/**
	 * Holds one of the four MODE values; any other configured value hits the default branches, so
	 * both public methods leave the message untouched.
	 */
	private int change_mode = 0;

	private static final int MODE_NORMAL = 0;

	private static final int MODE_JUST_MAIN_SPCODE_NO_CACHE = 1;

	private static final int MODE_JUST_MAIN_SPCODE_AND_CACHE = 2;

	private static final int MODE_SPCODE_WITH_SUBCODE_AND_CACHE = 3;

	private static SPCodeChangeManager instance = null;

	/**
	 * Number of sub-code digits tried, from 0 to maxSubCodeNumber - 1, when looking for a
	 * receiver's existing cache keys.
	 */
	private int maxSubCodeNumber = 1;

	private SPCodeChangeManager() {
		change_mode = SMServerConfig.getChangspcodetype();
		maxSubCodeNumber = SMServerConfig.getSubCodeLenght();
		// The cache manager is only set up in the two modes whose methods read or write
		// CacheMapManager.
		if (change_mode == MODE_JUST_MAIN_SPCODE_AND_CACHE || change_mode == MODE_SPCODE_WITH_SUBCODE_AND_CACHE) {
			CacheMapManager.getInstance();// 初始化缓存管理
		}
	}

	public static SPCodeChangeManager getInstance() {
		if (instance == null) {
			instance = new SPCodeChangeManager();
		}
		return instance;
	}

	/**
	 * 下行短信时根据不同的用户自动下发正确的SP端口号
	 */
	public void changeSmMTSourceAddr(AbstractShortMessage sm, String sp_code) {
		// Only the first comma-separated code is used for outgoing messages, so every mode below
		// receives a single code.
		sp_code = sp_code.split(",")[0];
		switch (change_mode) {
		case MODE_JUST_MAIN_SPCODE_NO_CACHE:
			sm.setSrc_Id(sp_code);
			break;
		case MODE_NORMAL:
			changeMTSmNormal(sm, sp_code);
			break;
		case MODE_JUST_MAIN_SPCODE_AND_CACHE:
			changeMTSm2MainSPCodeAndCache(sm, sp_code);
			break;
		case MODE_SPCODE_WITH_SUBCODE_AND_CACHE:
			changeMTSm2SPCodeWithSubCodeAndCache(sm, sp_code);
			break;
		default:
			break;
		}
	}

	/**
	 * Modes 0 and 1 share the prefix rewrite, and modes 2 and 3 share the cache lookup, because in
	 * mode 3 the destination already carries the sub-code digit that ends the cached key.
	 */
	public void changeSmMODestAddr(ReceivedMessage sm) {
		switch (change_mode) {
		case MODE_JUST_MAIN_SPCODE_NO_CACHE:
			 changeMOSmNormal(sm);
			break;
		case MODE_NORMAL:
			changeMOSmNormal(sm);
			break;
		case MODE_JUST_MAIN_SPCODE_AND_CACHE:
			changeMOSmMainSPCodeAndCache(sm);
			break;
		case MODE_SPCODE_WITH_SUBCODE_AND_CACHE:
			 changeMOSmMainSPCodeAndCache(sm);
			break;
		default:
			break;
		}
	}

	/**
	 * 旧组件下的短信下发端口根据用户的来源号码自动动态形成
	 */
	private void changeMTSmNormal(AbstractShortMessage sm, String sp_code) {
		String innerPrefixNumber = SMServerConfig.getWasSourceAddr();
		String[] spNumbers = sp_code.split(",");
		String addr = sm.getSrc_Id();
		// A blank code leaves the source as it is.
		if (spNumbers == null || spNumbers.length == 0 || spNumbers[0] == null || spNumbers[0].trim().length() == 0) {
			return;
		} else {
			String ret = spNumbers[0];
			// Drops as many leading characters as the inner prefix has, without checking that they
			// match it. With prefix "100", code "2000" and source "10012", the result is "200012";
			// a source shorter than the prefix becomes just the code.
			if (addr.length() >= innerPrefixNumber.length()) {
				ret += addr.substring(innerPrefixNumber.length());
			}
			sm.setSrc_Id(ret);
			return;
		}
	}

	/**
	 * 接收老组件路由器过来的短信上行端口自动还原成业务的目的端口
	 */
	private void changeMOSmNormal(ReceivedMessage sm) {
		String innerPrefixNumber = SMServerConfig.getWasSourceAddr();
		// 查找变更短信上行目标号码之前先寻找是哪个通道发起的上行
		String protocolType = sm.getProtocolType();
		// Used when the protocol type matches none of the four names below.
		String sp_code = "1860";
		if ("CMPP2.0".equalsIgnoreCase(protocolType)) {
			sp_code = SMServerConfig.getCmpp2SP_CODE();
		} else if ("CMPP3.0".equalsIgnoreCase(protocolType)) {
			sp_code = SMServerConfig.getCmpp3SP_CODE();
		} else if ("SGIP".equalsIgnoreCase(protocolType)) {
			sp_code = SMServerConfig.getSgipSP_CODE();
		} else if ("SMPP".equalsIgnoreCase(protocolType)) {
			sp_code = SMServerConfig.getSmppConfig().get("sp-code", "1860");
		}
		String[] spNumbers = sp_code.split(",");
		String addr = sm.getDestAddr();
		if (spNumbers == null || spNumbers.length == 0 || spNumbers[0] == null || spNumbers[0].trim().length() == 0) {
			return;
		}
		String spNumber = spNumbers[0];

		// 变更之前先查找是不是有业务端口匹配上
		for (int index = 0; index < spNumbers.length; index++) {
			if (spNumbers[index] == null || spNumbers[index].trim().length() == 0) {
				continue;
			}
			if (addr.startsWith(spNumbers[index])&&(!addr.startsWith(spNumber)||(spNumber.length()<spNumbers[index].length()))) {
				spNumber = spNumbers[index];
			}
		}
		// Continuing the example, inner prefix "100" plus the remainder "67" gives "10067".
		String ret = innerPrefixNumber;
		if (addr.length() >= spNumber.length()) {
			ret += addr.substring(spNumber.length());
		}
		sm.setDestAddr(ret);
		return;
	}

	private void changeMTSm2MainSPCodeAndCache(AbstractShortMessage sm, String sp_code) {
		String srcAddr = sm.getSrc_Id();
		String[] destAddr = sm.getDest_terminal_Id();
		CacheMessage message = null;
		for (int i = 0; i < destAddr.length; i++) {
			message = new CacheMessage();
			String tempAddr = SMProxyUtil.filtSmAddr(destAddr[i]);
			// The key is the filtered receiver followed by the code, matching the key that
			// changeMOSmMainSPCodeAndCache builds when that receiver replies to this code. A later
			// message to the same receiver overwrites the entry.
			message.setKey(tempAddr + sp_code);
			message.setValue(srcAddr);
			CacheMapManager.getInstance().put(tempAddr + sp_code, message);
		}

		sm.setSrc_Id(sp_code);
	}

	private void changeMTSm2SPCodeWithSubCodeAndCache(AbstractShortMessage sm, String sp_code) {
		String srcAddr = sm.getSrc_Id();
		String[] destAddr = sm.getDest_terminal_Id();
		CacheMessage message = null;
		int flag = 0;
		// The message goes out from one sub-code: the highest of its receivers' next sub-codes, under
		// which every receiver is then cached.
		int smFlag = 0;
		for (int i = 0; i < destAddr.length; i++) {
			String tempAddr = SMProxyUtil.filtSmAddr(destAddr[i]);
			flag = 0;
			// Scans from the highest sub-code down; the receiver's next one follows the first
			// existing key.
			for (int j = maxSubCodeNumber - 1; j >= 0; j--) {
				String key = tempAddr + sp_code + j;
				message = CacheMapManager.getInstance().check(key);
				if (message == null) {
					continue;
				}
				flag = j + 1;
				break;
			}
			// No key with a digit in range was found, so the last record under the
			// receiver-plus-code prefix is used instead. Its final key character is parsed as a
			// digit, and a non-digit there makes parseInt throw.
			if (flag == 0) {
				CacheMessage tempMessage = CacheMapManager.getInstance().searchLastRecord(tempAddr + sp_code);
				if (tempMessage != null) {
					String lastch = tempMessage.getKey().substring(tempMessage.getKey().length() - 1,
							tempMessage.getKey().length());
					flag = Integer.parseInt(lastch) + 1;
				}
			}
			// Example with maxSubCodeNumber 3: receiver A has keys ending 0 and 1, so its flag is
			// 2; receiver B has none, so 0. smFlag becomes 2, and both are cached under code +
			// "2". If the key ending in max - 1 exists, flag equals maxSubCodeNumber.
			smFlag = Math.max(smFlag, flag);
		}
		for (int i = 0; i < destAddr.length; i++) {
			String tempAddr = SMProxyUtil.filtSmAddr(destAddr[i]);
			message = new CacheMessage();
			message.setKey(tempAddr + sp_code + smFlag);
			message.setValue(srcAddr);
			CacheMapManager.getInstance().put(tempAddr + sp_code + smFlag, message);
		}
		// The source becomes the code followed by the chosen sub-code digit, so replies arrive at
		// a destination equal to the cached key's suffix.
		sm.setSrc_Id(sp_code + smFlag);
	}

	// SP端口号处理
	private void changeMOSmMainSPCodeAndCache(ReceivedMessage sm) {
		String src = sm.getOrgAddr();
		String dest = sm.getDestAddr();
		String tempsrc = SMProxyUtil.filtSmAddr(src);
		// Filtering the sender the same way the outgoing side filtered receivers is what makes the
		// keys line up. When no entry is returned, the reply falls back to prefix rewriting.
		CacheMessage message = CacheMapManager.getInstance().remove(tempsrc + dest);
		if (message != null) {
			sm.setDestAddr(message.getValue());
		}else{
			changeMOSmNormal(sm);
		}
	}
}
