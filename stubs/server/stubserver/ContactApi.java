/*
 * Part of the stand-in backend server: class groups and contacts (the class's teachers and the parents of
 * its students).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContactApi {

	private final Data data;

	ContactApi(StubServer server) {
		data = server.data;
		server.route("/APP_GET_CLASSADDRESS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				data.need("accounts", "account", req.need("account"), "账号不存在");
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				for (String classId : req.need("classIds").split(",")) {
					Map<String, Object> cls = data.first("classes", "id", classId);
					if (cls != null) {
						Map<String, Object> group = new LinkedHashMap<String, Object>();
						group.put("groupName", cls.get("name"));
						group.put("member", members(cls));
						groups.add(group);
					}
				}
				return groups;
			}
		});
	}

	/** The class's teachers (type 0) and the parents of its students (type 1), as contacts. */
	private List<Map<String, Object>> members(Map<String, Object> cls) {
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : data.where("classTeachers", "classId", cls.get("id"))) {
			Map<String, Object> m = contact(data.first("accounts", "id", t.get("accountId")), 0, members.size());
			m.put("headteacher", Data.same(cls.get("headTeacherId"), t.get("accountId")) ? "1" : "");
			m.put("teachSubject", t.get("teachSubject"));
			members.add(m);
		}
		for (Map<String, Object> stu : data.where("students", "classId", cls.get("id"))) {
			for (Map<String, Object> rel : data.where("relations", "stuId", stu.get("id"))) {
				Map<String, Object> m = contact(data.first("accounts", "id", rel.get("parentId")), 1, members.size());
				m.put("stuName", stu.get("name"));
				m.put("relationship", rel.get("relationName"));
				members.add(m);
			}
		}
		return members;
	}

	private static Map<String, Object> contact(Map<String, Object> user, int type, int index) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("_id", (double) index + 1);
		m.put("type", (double) type);
		m.put("name", user.get("name"));
		m.put("account", user.get("account"));
		m.put("accountId", user.get("id"));
		m.put("telephone", user.get("telephone"));
		m.put("image", user.get("resCenterImage"));
		return m;
	}
}
