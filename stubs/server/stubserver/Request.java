/*
 * Part of the stand-in backend server: one request's parameters, from the query string and from a
 * form-urlencoded or multipart body; uploaded files are saved in the server's upload folder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request {

	static final Charset UTF8 = Charset.forName("UTF-8");

	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Uploaded files: the path under which the server serves each, in the order sent. */
	public final List<String> files = new ArrayList<String>();
	/** The body as text when it is not multipart (e.g. the XML of WeChat's unified order). */
	public String body = "";

	Request(HttpExchange ex, File uploadDir) throws IOException {
		path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = StubServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), uploadDir);
		} else {
			this.body = new String(body, UTF8);
			parseForm(this.body);
		}
	}

	/** For tests: a request with these parameters. */
	public Request(String path, Map<String, String> params) {
		this.path = path;
		this.params.putAll(params);
	}

	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public String need(String name) throws StubServer.ApiError {
		String v = get(name);
		if (v.isEmpty()) {
			throw new StubServer.ApiError("缺少参数 " + name);
		}
		return v;
	}

	public long getLong(String name) {
		String v = get(name);
		if (v.isEmpty()) {
			return 0;
		}
		return (long) Double.parseDouble(v);
	}

	public int getInt(String name, int def) {
		String v = get(name);
		return v.isEmpty() ? def : (int) Double.parseDouble(v);
	}

	private void parseForm(String s) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary, File uploadDir) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2; // past the boundary and its CRLF
			int next = indexOf(body, sep, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			String head = new String(body, start, headEnd - start, UTF8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // the CRLF before the next boundary
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName == null) {
				params.put(name, new String(body, dataStart, dataEnd - dataStart, UTF8));
			} else {
				String saved = UUID.randomUUID().toString().substring(0, 8) + "_"
						+ fileName.replaceAll("[^\\w.-]", "_");
				FileOutputStream out = new FileOutputStream(new File(uploadDir, saved));
				out.write(body, dataStart, dataEnd - dataStart);
				out.close();
				files.add("upload/" + saved);
			}
			pos = next;
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
