/*
 * httpPost sends a body and returns the raw response bytes, and decodeXml flattens an XML string
 * into a tag-to-text map. Both report failure by returning null.
 */
package com.dravetro.parent.wxapi;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付统一下单用: POST xml 到下单地址, 解析返回的 xml
 */
public class WXUtil {

	private static final String TAG = "WXUtil";

	/** POST entity, 返回响应体; 失败返回 null */
	public static byte[] httpPost(String url, String entity) {
		if (url == null || url.length() == 0) {
			Log.e(TAG, "httpPost, url is null");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-type", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(entity.getBytes("ISO8859-1"));// 调用处已把 UTF-8 的字节放进 ISO8859-1 串里
			os.close();
			// Any status other than 200 yields null, so a caller cannot tell an HTTP error from a
			// network exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost fail, status code = " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads the whole body into memory in 4 KB chunks until end of stream.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return null;
		} finally {
			// Runs on every path inside the try, including the non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 把 <xml><a>1</a><b>2</b></xml> 解析成 {a=1, b=2}; 解析失败返回 null */
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				// The root element is skipped because nextText on an element with child tags
				// throws, which would turn the whole result into null.
				if (event == XmlPullParser.START_TAG && !"xml".equals(nodeName)) {
					// nextText leaves the parser on the matching end tag; a repeated tag name
					// overwrites the earlier value, and a field holding a nested element also
					// throws.
					xml.put(nodeName, parser.nextText());
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
}
