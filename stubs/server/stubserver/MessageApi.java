/*
 * Part of the stand-in backend server: the messages schools and teachers send to a student's parents
 * (homework, notices, transcripts, moral records, attendance, resource pushes, system notices; one
 * msgType each), their read state per student, and the unread counts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageApi {

	private final Data data;

	MessageApi(StubServer server) {
		data = server.data;
		server.route("/APP_QUERYMSG", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return Data.page(messages(req.need("stuId"), req.need("msgType")), req);
			}
		});
		server.route("/APP_UPDATE_ISREADESTATUS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				markRead(data.need("messages", "id", req.need("infId"), "消息不存在"), req.need("stuId"));
				return null;
			}
		});
		server.route("/APP_UPDATEMSGISREAD", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				for (Map<String, Object> msg : messages(req.need("studentId"), req.need("msgType"))) {
					markRead(msg, req.get("studentId"));
				}
				return null;
			}
		});
		server.route("/APP_GETNOTREADMSGCOUNT", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Double> counts = new LinkedHashMap<String, Double>();
				for (Map<String, Object> msg : visible(req.need("studentId"))) {
					if ("2".equals(msg.get("isRead"))) {
						String type = Data.text(msg.get("msgType"));
						Double n = counts.get(type);
						counts.put(type, n == null ? 1.0 : n + 1);
					}
				}
				int replies = ProfileApi.unreadReplies(data, req.get("accountId")).size();
				if (replies > 0) {
					counts.put("10", (double) replies);
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, Double> e : counts.entrySet()) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("msgType", Double.valueOf(e.getKey()));
					item.put("count", e.getValue());
					list.add(item);
				}
				return list;
			}
		});
	}

	/** The messages of this type the student's parents see, newest first, with isRead for the student. */
	List<Map<String, Object>> messages(String stuId, String msgType) throws StubServer.ApiError {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> msg : visible(stuId)) {
			if (Data.same(msg.get("msgType"), msgType)) {
				list.add(msg);
			}
		}
		return list;
	}

	private List<Map<String, Object>> visible(String stuId) throws StubServer.ApiError {
		return visible(data, stuId);
	}

	/** How many messages of this type the student's parents have not read (the home tab's app badges). */
	static int unread(Data data, String stuId, Object msgType) throws StubServer.ApiError {
		int n = 0;
		for (Map<String, Object> msg : visible(data, stuId)) {
			if (Data.same(msg.get("msgType"), msgType) && "2".equals(msg.get("isRead"))) {
				n++;
			}
		}
		return n;
	}

	private static List<Map<String, Object>> visible(Data data, String stuId) throws StubServer.ApiError {
		Map<String, Object> stu = data.need("students", "id", stuId, "学生不存在");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> msg : data.table("messages")) {
			boolean mine = msg.get("stuId") != null ? Data.same(msg.get("stuId"), stu.get("id"))
					: msg.get("classId") != null ? Data.same(msg.get("classId"), stu.get("classId"))
					: Data.same(msg.get("schId"), stu.get("schId"));
			if (mine) {
				Map<String, Object> copy = Data.copy(msg);
				copy.remove("readBy");
				copy.put("isRead", readBy(msg).contains(Data.text(stu.get("id"))) ? "1" : "2");
				list.add(0, copy);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<String> readBy(Map<String, Object> msg) {
		if (!(msg.get("readBy") instanceof List)) {
			msg.put("readBy", new ArrayList<String>());
		}
		return (List<String>) msg.get("readBy");
	}

	private void markRead(Map<String, Object> msg, String stuId) {
		Map<String, Object> row = data.first("messages", "id", msg.get("id"));
		if (!readBy(row).contains(stuId)) {
			readBy(row).add(stuId);
		}
	}
}
