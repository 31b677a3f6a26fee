/*
 * Part of the stand-in backend server: attendance, timetable, transcripts, moral evaluation and the my-messages items.
 * Attendance calls and moral records are dated "daysAgo" days before today (and "time"), so the day, week, month
 * and term counts hold whatever day the server runs.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordsApi {

	private static final String[] KINDS = {"beLeave", "beLate", "leaveEarly", "cutClasses"};
	private static final List<String> WEEK = Arrays.asList("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日");

	private final Data data;

	RecordsApi(StubServer server) {
		data = server.data;
		attendance(server, "/APP_FIND_DAY");
		attendance(server, "/APP_FIND_WEEK");
		attendance(server, "/APP_FIND_MONTH");
		attendance(server, "/APP_FIND_SEMESTER");
		server.route("/APP_GET_SCHEDULE_CLASS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> s = data.first("schedules", "classId", req.need("classId"));
				if (s == null) {
					return null;
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Object name : (List<?>) s.get("rows")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("name", name);
					rows.add(row);
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("columnName", WEEK);
				reply.put("rowName", rows);
				reply.put("table", s.get("table"));
				return reply;
			}
		});
		server.route("/APP_GETRECEVIEMSG_BYACCOUNTID", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("stuId"), "学生不存在");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> msg : data.where("messages", "msgType", req.need("msgType"))) {
					if (Data.same(msg.get("stuId"), stu.get("id"))) {
						Map<String, Object> copy = Data.copy(msg);
						List<?> readBy = (List<?>) copy.remove("readBy");
						copy.put("isRead", readBy != null && readBy.contains(Data.text(stu.get("id"))) ? "1" : "2");
						if (copy.get("reply") == null) {
							copy.put("reply", new ArrayList<Object>());
						}
						list.add(0, copy);
					}
				}
				return Data.page(list, req);
			}
		});
		server.route("/APP_ACTIVITIES", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return Data.page(data.where("moralActivities", "schId", req.need("schoolId")), req);
			}
		});
		server.route("/APP_ASSESS_RECORD_ONDAY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return Data.page(moral(req.need("classId"), req.need("stuId"), req), req);
			}
		});
		server.route("/APP_ASSESS_LOG", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return Data.page(moral(req.need("classId"), req.need("stuId"), req), req);
			}
		});
		StubServer.Api count = new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("total", total(moral(req.need("classId"), req.need("stuId"), req)));
				reply.put("classTotal", total(moral(req.get("classId"), null, req)));
				return reply;
			}
		};
		server.route("/APP_COUNT_ONDAY", count);
		server.route("/APP_ACTIVITIES_COUNT", count);
		server.route("/APP_QUERY_MSG_ITEM_LIST", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "stuAccountId", req.need("stuAccountId"), "学生不存在");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> item : data.table("msgItems")) {
					Map<String, Object> copy = Data.copy(item);
					if (copy.get("msgItemUrl") != null) {
						copy.put("msgItemUrl", "http://127.0.0.1:" + StubServer.PORT + copy.get("msgItemUrl") + Data.text(stu.get("id")));
					}
					list.add(copy);
				}
				return list;
			}
		});
		server.route("/transcript", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("stuId"), "学生不存在");
				StringBuilder html = new StringBuilder("<html><body><h3>" + stu.get("name") + " 成绩单</h3><table>");
				String exam = null;
				for (Map<String, Object> s : data.where("scores", "stuId", stu.get("id"))) {
					if (!s.get("exam").equals(exam)) {
						exam = (String) s.get("exam");
						html.append("<tr><th colspan=2>").append(exam).append("</th></tr>");
					}
					html.append("<tr><td>").append(s.get("subject")).append("</td><td>")
							.append(Data.text(s.get("score"))).append("</td></tr>");
				}
				return StubServer.Raw.html(html.append("</table></body></html>").toString());
			}
		});
		server.route("/medicalTest", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("stuId"), "学生不存在");
				StringBuilder html = new StringBuilder("<html><body><h3>" + stu.get("name") + " 体检单</h3><table>");
				for (Map<String, Object> m : data.where("medicals", "stuId", stu.get("id"))) {
					html.append("<tr><td>").append(m.get("item")).append("</td><td>").append(m.get("value")).append("</td></tr>");
				}
				return StubServer.Raw.html(html.append("</table></body></html>").toString());
			}
		});
	}

	/** APP_FIND_*: the student's calls from the period's first day to today, one list per kind. */
	private void attendance(StubServer server, final String path) {
		server.route(path, new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				LocalDate today = LocalDate.now();
				LocalDate from = today;
				if (path.endsWith("WEEK")) {
					from = today.with(DayOfWeek.MONDAY);
				} else if (path.endsWith("MONTH")) {
					from = today.withDayOfMonth(1);
				} else if (path.endsWith("SEMESTER")) {
					int m = today.getMonthValue();
					from = m >= 9 ? today.withMonth(9).withDayOfMonth(1)
							: m >= 2 ? today.withMonth(2).withDayOfMonth(1)
							: today.minusYears(1).withMonth(9).withDayOfMonth(1);
				}
				Map<String, Object> lists = new LinkedHashMap<String, Object>();
				for (String kind : KINDS) {
					lists.put(kind + "List", new ArrayList<Map<String, Object>>());
				}
				for (Map<String, Object> a : data.where("attendance", "stuId", req.need("stuId"))) {
					LocalDate day = today.minusDays(((Number) a.get("daysAgo")).longValue());
					if (!day.isBefore(from)) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("callTime", day + " " + a.get("time"));
						item.put("seName", a.get("seName"));
						item.put("subName", a.get("subName"));
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>) lists.get(a.get("kind") + "List");
						list.add(item);
					}
				}
				return Arrays.asList(lists);
			}
		});
	}

	/**
	 * The class's moral records (only the student's when stuId is given) of the day sent, or of the activity sent;
	 * each with its createTime.
	 */
	private List<Map<String, Object>> moral(String classId, String stuId, Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : data.where("moralRecords", "classId", classId)) {
			LocalDate day = LocalDate.now().minusDays(((Number) r.get("daysAgo")).longValue());
			boolean match = req.get("activitiesId").isEmpty() ? day.toString().equals(req.get("day"))
					: Data.same(r.get("activitiesId"), req.get("activitiesId"));
			if (match && (stuId == null || Data.same(r.get("stuId"), stuId))) {
				Map<String, Object> copy = Data.copy(r);
				copy.put("createTime", day + " " + r.get("time"));
				list.add(copy);
			}
		}
		return list;
	}

	private static double total(List<Map<String, Object>> records) {
		double sum = 0;
		for (Map<String, Object> r : records) {
			sum += ((Number) r.get("score")).doubleValue();
		}
		return sum;
	}
}
