/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): request parameters of FinalHttp.post.
 * Text fields are sent form-urlencoded; once a stream is put, the whole request is multipart/form-data.
 */
package net.tsz.afinal.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private static final String ENCODING = "UTF-8";

	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream) {
		put(key, stream, null);
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, fileName));
		}
	}

	/** 写请求体 (HttpHandler 调用) */
	void writeTo(HttpURLConnection conn) throws IOException {
		if (fileParams.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(e.getValue(), ENCODING));
			}
			byte[] body = sb.toString().getBytes(ENCODING);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----afinal" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=" + ENCODING + "\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes(ENCODING));
			}
			for (Map.Entry<String, FileWrapper> e : fileParams.entrySet()) {
				FileWrapper file = e.getValue();
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.fileName + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(ENCODING));
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = file.inputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					file.inputStream.close();
				}
				out.write("\r\n".getBytes(ENCODING));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(ENCODING));
		} finally {
			out.close();
		}
	}

	static class FileWrapper {
		final InputStream inputStream;
		final String fileName;

		FileWrapper(InputStream inputStream, String fileName) {
			this.inputStream = inputStream;
			this.fileName = fileName != null ? fileName : "nofilename";
		}
	}
}
