/*
 * Stand-in for the school platform's backend API server (the real one can't be had).
 * It answers the paths the app calls on 127.0.0.1:8089 from the data in data.json, kept in memory:
 * each reply is {"code":"1006","msg":...,"data":...} on success, another code and a message on failure.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	public static final int PORT = 8089;
	public static final String OK = "1006";
	public static final String FAIL = "1001";

	/** One endpoint: reads the request, works on the data, returns the reply's "data". */
	public interface Api {
		Object call(Request req) throws ApiError;
	}

	/** A failure the app shows: the reply carries this code and message. */
	public static class ApiError extends Exception {
		final String code;

		public ApiError(String msg) {
			this(FAIL, msg);
		}

		public ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A reply that is a page or a file, not the JSON envelope. */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public static Raw html(String html) {
			return new Raw("text/html; charset=utf-8", html.getBytes(Request.UTF8));
		}
	}

	private static StubServer running;

	public final Data data;
	public final File uploadDir;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private HttpServer http;

	public StubServer(Data data) throws IOException {
		this.data = data;
		this.uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
		route("/APP_UPLOADBATCH", uploadApi);
		new AccountApi(this);
		new MessageApi(this);
		new HomeApi(this);
		new SchoolApi(this);
		new RecordsApi(this);
		new ResourceApi(this);
		new ShopApi(this);
		new ProfileApi(this);
		new CircleApi(this);
		new ContactApi(this);
		new WebApi(this);
	}

	/** Routes the path to the api (null: the path answers 404); returns the api it had. */
	public Api route(String path, Api api) {
		return routes.put(path, api);
	}

	/** Starts a server with a fresh copy of data.json, or returns the one this process runs. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			StubServer server = new StubServer(Data.load());
			server.listen(PORT);
			running = server;
		}
		return running;
	}

	/** Puts the data back as data.json has it (tests start each from the same data). */
	public static synchronized StubServer restart() throws IOException {
		StubServer server = start();
		server.data.reset();
		return server;
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Request req = new Request(ex, uploadDir);
		Api api = routes.get(path);
		if (api == null && path.startsWith("/upload/")) {
			api = fileApi;
		}
		if (api == null) {
			send(ex, 404, "text/plain", ("no such path: " + path).getBytes(Request.UTF8));
			return;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		try {
			Object result;
			synchronized (data) {
				result = api.call(req);
			}
			if (result instanceof Raw) {
				sendRaw(ex, (Raw) result);
				return;
			}
			reply.put("code", OK);
			reply.put("msg", "操作成功");
			reply.put("data", result);
		} catch (ApiError e) {
			if (api == fileApi) {
				send(ex, 404, "text/plain", e.getMessage().getBytes(Request.UTF8));
				return;
			}
			reply.put("code", e.code);
			reply.put("msg", e.getMessage());
			reply.put("data", null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.put("code", FAIL);
			reply.put("msg", "服务器错误: " + e);
			reply.put("data", null);
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(Request.UTF8));
	}

	/** APP_UPLOADBATCH: the files are saved by Request; the reply is the list of paths they are served under. */
	private final Api uploadApi = new Api() {
		@Override
		public Object call(Request req) throws ApiError {
			if (req.files.isEmpty()) {
				throw new ApiError("没有上传文件");
			}
			return req.files;
		}
	};

	private final Api fileApi = new Api() {
		@Override
		public Object call(Request req) throws ApiError {
			String name = req.path.substring("/upload/".length());
			File f = new File(uploadDir, name);
			if (!f.isFile()) {
				// thumbnails (name_256_256.jpg) are served from the picture itself
				f = new File(uploadDir, name.replaceAll("_\\d+_\\d+(\\.\\w+)$", "$1"));
			}
			if (!f.isFile()) {
				throw new ApiError("文件不存在");
			}
			try {
				return new Raw("application/octet-stream", Files.readAllBytes(f.toPath()));
			} catch (IOException e) {
				throw new ApiError(e.toString());
			}
		}
	};

	/** A file or page; a download that resumes (Range: bytes=N-) gets the rest with 206. */
	private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-")) {
			send(ex, 200, raw.type, raw.body);
			return;
		}
		int from = Integer.parseInt(range.substring(6, range.length() - 1));
		if (from >= raw.body.length) {
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (raw.body.length - 1) + "/" + raw.body.length);
		send(ex, 206, raw.type, java.util.Arrays.copyOfRange(raw.body, from, raw.body.length));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT);
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
