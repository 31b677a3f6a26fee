/*
 * Part of the stand-in backend server: the main screen and the home tab (banners, app buttons, feeds, versions).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {

	private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

	private final Data data;

	HomeApi(StubServer server) {
		data = server.data;
		server.route("/APP_FINDAPPBANNER", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return data.where("banners", "schId", req.need("schId"));
			}
		});
		server.route("/APP_FIND_ACCOUNTAPP", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = student(req);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> app : data.table("apps")) {
					if (shown(app, req)) {
						Map<String, Object> button = withAuth(app, stu);
						button.put("isUnread", (double) (app.get("msgType") == null ? 0
								: MessageApi.unread(data, Data.text(stu.get("id")), app.get("msgType"))));
						list.add(button);
					}
				}
				return list;
			}
		});
		server.route("/APP_FIND_APPMANAGEV3", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = student(req);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> app : data.table("apps")) {
					Map<String, Object> item = withAuth(app, stu);
					item.put("isShow", shown(app, req) ? 1.0 : 0.0);
					list.add(item);
				}
				return list;
			}
		});
		server.route("/APP_SAVE_ACCOUNTADDAPP", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> app = data.need("apps", "id", req.need("appId"), "应用不存在");
				if (!shown(app, req)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("accountId", Double.valueOf(req.need("accountId")));
					row.put("stuAccountId", Double.valueOf(req.need("stuAccountId")));
					row.put("appId", app.get("id"));
					data.table("accountApps").add(row);
				}
				return null;
			}
		});
		server.route("/APP_DEL_ACCOUNTDELAPP", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> app = data.need("apps", "id", req.need("appId"), "应用不存在");
				if (Data.same(app.get("isDefault"), 1)) {
					throw new StubServer.ApiError("默认应用不能移除");
				}
				Iterator<Map<String, Object>> it = data.table("accountApps").iterator();
				while (it.hasNext()) {
					if (added(it.next(), app, req)) {
						it.remove();
					}
				}
				return null;
			}
		});
		server.route("/APP_CFGMODEL", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> account = data.need("accounts", "id", req.need("accountId"), "账号不存在");
				account.put("modelCodeList", req.need("modelCode"));
				return null;
			}
		});
		server.route("/APP_GETVERSION", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				Map<String, Object> latest = null;
				for (Map<String, Object> v : data.table("versions")) {
					if (latest == null || ((Number) v.get("versionCode")).doubleValue()
							> ((Number) latest.get("versionCode")).doubleValue()) {
						latest = v;
					}
				}
				return latest;
			}
		});
		// 教育动态: the news of the student's school; the section shows only when there is some
		server.route("/APP_QUERY_KXCIRCLE_DYNAMIC_LIST", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				List<Map<String, Object>> list = items("eduNews", "schId", req.need("orgId"));
				Map<String, Object> feed = feed("eduNews", list);
				feed.put("isShow", list.isEmpty() ? 0.0 : 1.0);
				return feed;
			}
		});
		// 学校动态
		server.route("/APP_QUERY_DYNAMIC_HOMEPAGE_LIST", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return feed("schoolNews", items("schoolNews", "schId", student(req).get("schId")));
			}
		});
		// 热门活动: the status and times follow today's date
		server.route("/APP_QUERY_ACTIVITY_HOMEPAGE_HOTLIST", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				List<Map<String, Object>> list = items("hotActivities", "schId", student(req).get("schId"));
				for (Map<String, Object> act : list) {
					String start = (String) act.remove("startDate");
					String end = (String) act.remove("endDate");
					act.put("hasTime", start != null && end != null);
					if (start == null || end == null) {
						act.put("status", "3");
					} else if (today.compareTo(start) < 0) {
						act.put("status", "2");
						act.put("startTime", days(today, start) + "天");
					} else if (today.compareTo(end) <= 0) {
						act.put("status", "1");
						act.put("endTime", days(today, end) + "天");
					} else {
						act.put("status", "3");
						act.put("startTime", start);
						act.put("endTime", end);
					}
				}
				return feed("hotActivities", list);
			}
		});
		// pages the feeds open: a section's list, or one item
		server.route("/home/list", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				StringBuilder html = new StringBuilder("<html><body>");
				for (Map<String, Object> row : data.table(req.get("table"))) {
					html.append("<p><a href=\"").append(itemUrl(req.get("table"), row)).append("\">")
							.append(title(row)).append("</a></p>");
				}
				return StubServer.Raw.html(html.append("</body></html>").toString());
			}
		});
		server.route("/home/item", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> row = data.need(req.get("table"), "id", req.get("id"), "内容不存在");
				return StubServer.Raw.html("<html><body><h3>" + title(row) + "</h3><div>"
						+ Data.text(row.get("content")) + "</div></body></html>");
			}
		});
	}

	/** The student whose stuAccountId the app sent. */
	private Map<String, Object> student(Request req) throws StubServer.ApiError {
		return data.need("students", "stuAccountId", req.need("stuAccountId"), "学生不存在");
	}

	/** Default apps, and those the parent added for this child, are on the home tab. */
	private boolean shown(Map<String, Object> app, Request req) {
		if (Data.same(app.get("isDefault"), 1)) {
			return true;
		}
		for (Map<String, Object> row : data.table("accountApps")) {
			if (added(row, app, req)) {
				return true;
			}
		}
		return false;
	}

	private static boolean added(Map<String, Object> row, Map<String, Object> app, Request req) {
		return Data.same(row.get("appId"), app.get("id")) && Data.same(row.get("accountId"), req.get("accountId"))
				&& Data.same(row.get("stuAccountId"), req.get("stuAccountId"));
	}

	/** A copy of the app with hasAuth/authMsg: member-only apps are open to members and in a free period. */
	private static Map<String, Object> withAuth(Map<String, Object> app, Map<String, Object> stu) {
		Map<String, Object> item = Data.copy(app);
		boolean free = Data.same(stu.get("appFreeSwitches"), 1) && Data.text(stu.get("appFreeEndDate"))
				.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
		boolean open = !Boolean.TRUE.equals(item.remove("memberOnly")) || "1".equals(stu.get("memberStatus")) || free;
		item.put("hasAuth", open ? "1" : "0");
		item.put("authMsg", open ? "" : "您未订购开学吧业务,请到教育商城订购");
		return item;
	}

	private List<Map<String, Object>> items(String table, String field, Object value) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.where(table, field, value)) {
			Map<String, Object> item = Data.copy(row);
			item.put("url", itemUrl(table, row));
			list.add(item);
		}
		return list;
	}

	private static Map<String, Object> feed(String table, List<Map<String, Object>> list) {
		Map<String, Object> feed = new LinkedHashMap<String, Object>();
		feed.put("url", BASE + "/home/list?table=" + table);
		feed.put("data", list);
		return feed;
	}

	private static String itemUrl(String table, Map<String, Object> row) {
		return BASE + "/home/item?table=" + table + "&id=" + Data.text(row.get("id"));
	}

	private static String title(Map<String, Object> row) {
		return Data.text(row.get(row.containsKey("cname") ? "cname" : "name"));
	}

	private static long days(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}
}
