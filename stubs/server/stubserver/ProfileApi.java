/*
 * Part of the stand-in backend server: personal information, settings, about, help and feedback.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProfileApi {

	private final Data data;

	ProfileApi(StubServer server) {
		data = server.data;
		server.route("/APP_INIT_INFO", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				Map<String, Object> lists = new LinkedHashMap<String, Object>();
				lists.put("relationList", data.table("relationTypes"));
				lists.put("nationList", data.table("nations"));
				return lists;
			}
		});
		server.route("/APP_UPDATE_PERINFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				updatePerInfo(req, req.need("key"), req.need("value"));
				return null;
			}
		});
		server.route("/APP_UPDATE_IMGURL", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String url = "http://127.0.0.1:" + StubServer.PORT + "/" + req.need("imgUrl");
				if (!req.get("studentId").isEmpty()) {
					data.need("students", "id", req.get("studentId"), "学生不存在").put("resCenterImage", url);
				} else {
					data.need("accounts", "id", req.need("accountId"), "账号不存在").put("resCenterImage", url);
				}
				return null;
			}
		});
		server.route("/APP_GET_GETCOMPANYINFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				List<Map<String, Object>> rows = data.table("companyInfo");
				if (rows.isEmpty()) {
					throw new StubServer.ApiError("暂无公司信息");
				}
				return rows.get(0);
			}
		});
		server.route("/APP_FAQLIST", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return Data.page(data.table("faqs"), req).get("pageData");
			}
		});
		server.route("/APP_FEEDBACK", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> account = data.need("accounts", "id", req.need("accountId"), "账号不存在");
				if (req.get("content").trim().isEmpty()) {
					throw new StubServer.ApiError("请输入意见反馈内容");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("accountId", account.get("id"));
				for (String name : new String[] { "createTime", "content", "feedBackType", "phoneType",
						"schoolName", "gradeName", "className" }) {
					row.put(name, req.get(name));
				}
				row.put("reply", "");
				row.put("replyTime", "");
				row.put("replyUserName", "");
				row.put("replyRead", "1");
				data.insert("feedbacks", row);
				return null;
			}
		});
		server.route("/APP_QUERY_FEEDBACKREPLY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
						data.where("feedbacks", "accountId", req.need("accountId")));
				Collections.reverse(rows);
				return Data.page(rows, req);
			}
		});
		server.route("/APP_UPDATE_FEEKBACK", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				for (Map<String, Object> row : unreadReplies(data, req.need("accountId"))) {
					row.put("replyRead", "1");
				}
				return null;
			}
		});
		server.route("/APP_GET_APP_SHARE", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> share = new LinkedHashMap<String, Object>();
				share.put("parVersion", data.first("appShare", "version", "parent"));
				share.put("teaVersion", data.first("appShare", "version", "teacher"));
				return share;
			}
		});
	}

	/** The account's feedback with a reply it has not read (msgType 10 of the unread counts). */
	static List<Map<String, Object>> unreadReplies(Data data, String accountId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.where("feedbacks", "accountId", accountId)) {
			if (!Data.text(row.get("reply")).isEmpty() && !"1".equals(row.get("replyRead"))) {
				list.add(row);
			}
		}
		return list;
	}

	/** APP_UPDATE_PERINFO: one field of the parent (parentId), the parent-child relation (both) or the student (stuId). */
	private void updatePerInfo(Request req, String key, String value) throws StubServer.ApiError {
		if ("relationType".equals(key) || "guardian".equals(key)) {
			Map<String, Object> rel = null;
			for (Map<String, Object> r : data.where("relations", "parentId", req.need("parentId"))) {
				if (Data.same(r.get("stuId"), req.need("stuId"))) {
					rel = r;
				}
			}
			if (rel == null) {
				throw new StubServer.ApiError("家长与学生没有关系");
			}
			if ("guardian".equals(key)) {
				rel.put("guardian", value);
			} else {
				Map<String, Object> type = data.need("relationTypes", "value", value, "关系不存在");
				rel.put("relationType", type.get("value"));
				rel.put("relationName", type.get("name"));
			}
		} else if (req.get("stuId").isEmpty()) {
			Map<String, Object> parent = data.need("accounts", "id", req.need("parentId"), "账号不存在");
			if ("name".equals(key)) {
				parent.put("name", value);
				parent.put("nickName", value);
			} else if ("sex".equals(key)) {
				parent.put("sex", value);
			} else {
				throw new StubServer.ApiError("不能修改 " + key);
			}
		} else {
			Map<String, Object> stu = data.need("students", "id", req.get("stuId"), "学生不存在");
			if ("idCard".equals(key) && value.length() != 18) {
				throw new StubServer.ApiError("身份证号码格式不合法");
			}
			if ("nation".equals(key)) {
				value = (String) data.need("nations", "value", value, "民族不存在").get("name");
			}
			if ("sex".equals(key)) {
				key = "stuSex";
			}
			if (!stu.containsKey(key)) {
				throw new StubServer.ApiError("不能修改 " + key);
			}
			stu.put(key, value);
		}
	}
}
