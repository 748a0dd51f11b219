/*
 * Builds DSMP SOAP messages as strings and posts each one to the soap URL from SMServerConfig,
 * returning the response body. Subscribe and unsubscribe share serviceReq and differ only in the
 * message type name. syncOrderRelationResp is static and is also called by ProvisionProxy to build
 * immediate answers. Each post opens a new connection and closes it when done.
 */
package net.fenbevel.provision;

import org.apache.log4j.Logger;

import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.utils.net.http.HttpConnection;
import com.huawei.utils.net.http.HttpPacket;

/**
 * <p>Title: 业务定购请求</p>
 * <p>Description: 将定购/退订请求及订购关系同步应答以DSMP XML发往定购服务器(common/soapUrl),返回应答XML</p>
 */
public class SubscribeRequest {
	private static final Logger logger = Logger.getLogger(SubscribeRequest.class);

	private static final String DSMP_NS = "http://www.monternet.com/dsmp/schemas/";

	private static SubscribeRequest instance = new SubscribeRequest();

	public static SubscribeRequest getInstance() {
		return instance;
	}

	/**
	 * 定购请求
	 */
	public String sendSubscribe(String feeUserId, String destUserId, String serviceId,
			String spId, String destDeviceId, String transactionID) {
		return post(serviceReq("SubscribeServiceReq", feeUserId, destUserId, serviceId, spId,
				destDeviceId, transactionID));
	}

	/**
	 * 退订请求
	 */
	public String sendUnSubscribe(String feeUserId, String destUserId, String serviceId,
			String spId, String destDeviceId, String transactionID) {
		return post(serviceReq("UnSubscribeServiceReq", feeUserId, destUserId, serviceId, spId,
				destDeviceId, transactionID));
	}

	/**
	 * 订购关系同步应答
	 */
	public String sendSyncResp(String linkID, String hRet) {
		// linkID is placed in the TransactionID element of the SOAP header.
		return post(syncOrderRelationResp(linkID, hRet));
	}

	/**
	 * 订购关系同步应答的XML
	 */
	public static String syncOrderRelationResp(String transactionID, String hRet) {
		// Builds the sync response XML and returns it as a string; nothing is sent here.
		return envelope(transactionID, "<SyncOrderRelationResp xmlns=\"" + DSMP_NS + "\">"
				+ "<MsgType>SyncOrderRelationResp</MsgType><Version>1.5.0</Version>"
				+ "<hRet>" + escape(hRet) + "</hRet></SyncOrderRelationResp>");
	}

	private String serviceReq(String msgType, String feeUserId, String destUserId,
			String serviceId, String spId, String destDeviceId, String transactionID) {
		// spId appears twice, as the sender's DeviceID and as SPID; each value is escaped, and a
		// null value becomes an empty element.
		return envelope(transactionID, "<" + msgType + " xmlns=\"" + DSMP_NS + "\">"
				+ "<Version>1.5.0</Version><MsgType>" + msgType + "</MsgType>"
				+ "<Send_Address><DeviceType>0</DeviceType><DeviceID>" + escape(spId) + "</DeviceID></Send_Address>"
				+ "<Dest_Address><DeviceType>0</DeviceType><DeviceID>" + escape(destDeviceId) + "</DeviceID></Dest_Address>"
				+ "<FeeUser_ID><UserIDType>1</UserIDType><MSISDN>" + escape(feeUserId) + "</MSISDN></FeeUser_ID>"
				+ "<DestUser_ID><UserIDType>1</UserIDType><MSISDN>" + escape(destUserId) + "</MSISDN></DestUser_ID>"
				+ "<Service_ID><ServiceIDType>1</ServiceIDType><SPID>" + escape(spId) + "</SPID>"
				+ "<SPServiceID>" + escape(serviceId) + "</SPServiceID></Service_ID>"
				+ "</" + msgType + ">");
	}

	/**
	 * The transaction id goes into the SOAP header and the message element into the body.
	 */
	private static String envelope(String transactionID, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Header><TransactionID xmlns=\"" + DSMP_NS + "\">" + escape(transactionID)
				+ "</TransactionID></SOAP-ENV:Header><SOAP-ENV:Body>" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String escape(String s) {
		// & is replaced first, so the entities added by the later replacements are not escaped
		// again; "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, and every escaped
		// value here is written as element text.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * POST到soapUrl,返回应答内容;失败时返回""
	 */
	private String post(String xml) {
		HttpConnection conn = new HttpConnection();
		// Any failure to connect, send or read is logged and gives "", so callers cannot tell a
		// failure from an empty reply.
		try {
			String url = SMServerConfig.getSoapUrl();
			conn.connect(url);
			HttpPacket req = new HttpPacket();
			req.setHttpUrl(url);
			req.setHeader("Content-Type", "text/xml; charset=UTF-8");
			req.setHeader("SOAPAction", "\"\"");
			req.setContentBytes(xml.getBytes("UTF-8"));
			logger.debug("provision request:" + xml);
			conn.send(req);
			// No response within the wait passed as 60000 also gives "".
			HttpPacket resp = conn.waitResp(60000);
			if (resp == null) {
				return "";
			}
			String ret = new String(resp.getContentBytes(), "UTF-8");
			logger.debug("provision response:" + resp.getStatusLine() + " " + ret);
			return ret;
		}
		catch (Exception ex) {
			logger.error("provision request failed:" + ex.getMessage(), ex);
			return "";
		}
		finally {
			// The connection is closed only when a socket exists, that is, when connect got far
			// enough to create one.
			if (conn.getSocket() != null) {
				conn.close();
			}
		}
	}

}
