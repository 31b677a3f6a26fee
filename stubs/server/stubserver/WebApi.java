/*
 * Part of the stand-in backend server: the pages opened in the app's web views, and a stand-in for
 * WeChat pay's unified order (https://api.mch.weixin.qq.com/pay/unifiedorder can't be had here).
 * The unified order checks the merchant's signature and makes a prepay id as WeChat does; nothing is
 * paid: each prepay order stays NOTPAY, since no payment can reach this server.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class WebApi {

	/** The merchant the app pays (res/values/shopweb.xml: WXappID, MCH_ID, KEY). */
	static final String APP_ID = "wx0000000000000000";
	static final String MCH_ID = "1000000001";
	static final String KEY = "standinkey00000000000000000000000";

	private final Data data;

	WebApi(StubServer server) {
		data = server.data;
		server.route("/pay/unifiedorder", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return new StubServer.Raw("text/xml; charset=utf-8", toXml(unifiedOrder(req.body)).getBytes(Request.UTF8));
			}
		});
		// the platform's pages and documents (webPages: path, type, content)
		for (final Map<String, Object> page : data.table("webPages")) {
			server.route((String) page.get("path"), new StubServer.Api() {
				@Override
				public Object call(Request req) {
					return new StubServer.Raw((String) page.get("type"), ((String) page.get("content")).getBytes(Request.UTF8));
				}
			});
		}
	}

	/** WeChat's unified order: the reply fields, return_code FAIL with a return_msg when the request is refused. */
	private Map<String, String> unifiedOrder(String xml) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		Map<String, String> in = fromXml(xml);
		if (in == null) {
			out.put("return_code", "FAIL");
			out.put("return_msg", "XML格式错误");
			return out;
		}
		if (!APP_ID.equals(in.get("appid")) || !MCH_ID.equals(in.get("mch_id"))) {
			out.put("return_code", "FAIL");
			out.put("return_msg", "appid和mch_id不匹配");
			return out;
		}
		if (!sign(in).equals(in.get("sign"))) {
			out.put("return_code", "FAIL");
			out.put("return_msg", "签名错误");
			return out;
		}
		out.put("return_code", "SUCCESS");
		out.put("return_msg", "OK");
		out.put("appid", APP_ID);
		out.put("mch_id", MCH_ID);
		out.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
		String orderNo = in.get("out_trade_no");
		if (orderNo == null || orderNo.isEmpty() || !in.containsKey("total_fee")) {
			out.put("result_code", "FAIL");
			out.put("err_code", "PARAM_ERROR");
			out.put("err_code_des", "缺少参数");
		} else {
			out.put("result_code", "SUCCESS");
			out.put("trade_type", in.get("trade_type"));
			out.put("prepay_id", prepay(data, orderNo, in.get("total_fee"), in.get("body")));
		}
		out.put("sign", sign(out));
		return out;
	}

	/** A prepay order (table wxOrders), NOTPAY until WeChat says it was paid; returns its prepay id. */
	static String prepay(Data data, String orderNo, String totalFee, String body) {
		Map<String, Object> order = data.first("wxOrders", "outTradeNo", orderNo);
		if (order == null) {
			order = new LinkedHashMap<String, Object>();
			order.put("outTradeNo", orderNo);
			order.put("totalFee", totalFee);
			order.put("body", body);
			order.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
			order.put("tradeState", "NOTPAY");
			data.insert("wxOrders", order);
		}
		return (String) order.get("prepayId");
	}

	/** WeChat's signature: the fields but sign, sorted by name, as a=1&b=2&key=KEY, MD5 in upper case. */
	static String sign(Map<String, String> fields) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
				s.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		s.append("key=").append(KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(Request.UTF8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> fromXml(String xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(Request.UTF8))).getDocumentElement();
			Map<String, String> map = new LinkedHashMap<String, String>();
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					map.put(n.getNodeName(), n.getTextContent());
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	private static String toXml(Map<String, String> map) {
		StringBuilder s = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : map.entrySet()) {
			s.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
					.append(e.getKey()).append('>');
		}
		return s.append("</xml>").toString();
	}
}
