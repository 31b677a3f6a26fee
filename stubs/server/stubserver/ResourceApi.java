/*
 * Part of the stand-in backend server: learning resources (categories, lists, search, detail, collections,
 * learning and share counts, the filter lists: grades, subjects, textbook editions, sections), the resource
 * files themselves, and the replies to teachers' pushed messages.
 * Tables: resCategories {id, caName, type ("1" hobby kind), parentId}, resGrades {id, name, groupName},
 * resSubjects, resBooks {id, name, gradeId, subjectId}, resSections {id, name, bookId, loreList},
 * resources, resCollections / resLearned {accountId, resId}.
 */
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ResourceApi {

	private final Data data;

	ResourceApi(StubServer server) {
		data = server.data;
		// 资源分类: 顶层分类, 每个带 child(下级分类)
		StubServer.Api topCategories = new StubServer.Api() {
			@Override
			public Object call(Request req) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : data.where("resCategories", "parentId", 0)) {
					Map<String, Object> item = Data.copy(c);
					item.put("child", data.where("resCategories", "parentId", c.get("id")));
					list.add(item);
				}
				return list;
			}
		};
		server.route("/APP_GET_CATEGORYINFO_V2", topCategories);
		server.route("/APP_GETCATEGPRYLIST", topCategories);
		server.route("/APP_GET_CHILD_HOBBY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return data.where("resCategories", "parentId", req.need("parentId"));
			}
		});
		server.route("/APP_GETGRADEINFO", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
				for (Map<String, Object> g : data.table("resGrades")) {
					String name = Data.text(g.get("groupName"));
					if (!groups.containsKey(name)) {
						Map<String, Object> group = new LinkedHashMap<String, Object>();
						group.put("name", name);
						group.put("gradeList", new ArrayList<Map<String, Object>>());
						groups.put(name, group);
					}
					gradeList(groups.get(name)).add(g);
				}
				return new ArrayList<Map<String, Object>>(groups.values());
			}
		});
		server.route("/APP_GETALLSUBJECT", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				// 有年级时只给该年级有教材的科目
				if (req.get("gradeId").isEmpty()) {
					return data.table("resSubjects");
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> s : data.table("resSubjects")) {
					for (Map<String, Object> b : data.where("resBooks", "gradeId", req.get("gradeId"))) {
						if (Data.same(b.get("subjectId"), s.get("id"))) {
							list.add(s);
							break;
						}
					}
				}
				return list;
			}
		});
		server.route("/APP_GETSCHBOOKVER_INFO", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return filter(data.table("resBooks"), req, "gradeId", "gradeId", "subjectId", "subjectId");
			}
		});
		server.route("/APP_GETLORE_INFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return data.where("resSections", "bookId", req.need("schBookerId"));
			}
		});
		// 资源列表: 按分类及所选的年级、科目、版本、单元、课时、二级分类
		server.route("/APP_GETRESINFI_BYID", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return Data.page(list(filter(shelved(), req, "categoryId", "categoryId", "gradeId", "gradeId",
						"subId", "subId", "schoolBookId", "schoolBookId", "sectionId", "sectionId", "loId", "loId",
						"classify", "classify")), req);
			}
		});
		// 兴趣爱好类资源: 按分类、二级分类、三级分类
		server.route("/APP_GET_RES_BYCATEGORYID", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return Data.page(list(filter(shelved(), req, "categoryId", "categoryId", "classify", "classify",
						"subClassify", "subClassify")), req);
			}
		});
		server.route("/APP_SEARCHRESBYKEY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String key = req.need("key");
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : shelved()) {
					if (Data.text(r.get("resName")).contains(key)) {
						found.add(r);
					}
				}
				return Data.page(list(found), req);
			}
		});
		server.route("/APP_FINDRESINFO_BYID", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return item(resource(req.need("resId")));
			}
		});
		server.route("/APP_COLLECT_RES", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				mark("resCollections", req.need("accountId"), resource(req.need("resId")));
				return null;
			}
		});
		server.route("/APP_REMOVE_COLLECTRES", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> row = marked("resCollections", req.need("accountId"), req.need("resId"));
				if (row == null) {
					throw new StubServer.ApiError("未收藏该资源");
				}
				data.table("resCollections").remove(row);
				return null;
			}
		});
		server.route("/APP_LEARNRES", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> res = resource(req.need("resId"));
				res.put("studyCount", number(res.get("studyCount")) + 1);
				mark("resLearned", req.need("accountId"), res);
				return null;
			}
		});
		server.route("/APP_SHARERES", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> res = resource(req.need("resId"));
				res.put("shareCount", number(res.get("shareCount")) + 1);
				return null;
			}
		});
		// 我的资源: typeId 2 已学习, 3 收藏; 最近的在前
		server.route("/APP_FINDRESBY_CATEGORYID", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String typeId = req.need("typeId");
				String table = "3".equals(typeId) ? "resCollections" : "2".equals(typeId) ? "resLearned" : null;
				if (table == null) {
					throw new StubServer.ApiError("未知的类型");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : data.where(table, "accountId", req.need("accountId"))) {
					Map<String, Object> res = data.first("resources", "id", m.get("resId"));
					if (res != null) {
						rows.add(0, res);
					}
				}
				Map<String, Object> page = Data.page(list(rows), req);
				page.put("totalRow", (double) rows.size());
				return page;
			}
		});
		// 资源文件(文档、图片、视频)
		server.route("/resfiles/shizi.pdf", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return new StubServer.Raw("application/pdf", pdf("Shi Zi 1"));
			}
		});
		server.route("/resfiles/kantu.png", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return new StubServer.Raw("image/png", png());
			}
		});
		server.route("/resfiles/shuyishu.mp4", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return new StubServer.Raw("video/mp4", new byte[16]);
			}
		});

		// ---- Replies to pushed messages (APP_ADD_REPLY, APP_DEL_PAR_REPLYINFO): used by ResPushListActivity and
		// by the homework screens too; written here for the resource pushes, the lead keeps one route of each.
		// A message's replies live in its "reply" list; an answer to a reply goes into that comment's "replyList".
		server.route("/APP_ADD_REPLY", new StubServer.Api() {
			@Override
			@SuppressWarnings("unchecked")
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> pojo = new Gson().fromJson(req.need("replyPojo"), Map.class);
				Map<String, Object> msg = data.need("messages", "id", pojo.get("infId"), "消息不存在");
				if (Data.text(pojo.get("replyContent")).trim().isEmpty()) {
					throw new StubServer.ApiError("回复内容不能为空");
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("id", (double) nextReplyId());
				reply.put("infId", msg.get("id"));
				reply.put("replier", pojo.get("replier"));
				reply.put("replyName", pojo.get("replyName"));
				reply.put("replyContent", pojo.get("replyContent"));
				reply.put("replyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				reply.put("resCenterImage", "");
				reply.put("replyId", pojo.get("replyId"));
				reply.put("replyClassId", pojo.get("replyClassId"));
				reply.put("commentId", pojo.get("commentId"));
				reply.put("feedBackFileList", pojo.get("replyResList") == null ? new ArrayList<Object>() : pojo.get("replyResList"));
				if (number(pojo.get("replyId")) == 0) {
					reply.put("replyList", new ArrayList<Object>());
					replies(msg).add(reply);
				} else {
					Map<String, Object> comment = find(replies(msg), pojo.get("commentId"));
					Map<String, Object> to = findAny(msg, pojo.get("replyId"));
					if (comment == null || to == null) {
						throw new StubServer.ApiError("回复的评论不存在");
					}
					reply.put("freplyName", to.get("replyName"));
					((List<Map<String, Object>>) comment.get("replyList")).add(reply);
				}
				return replies(msg);
			}
		});
		server.route("/APP_DEL_PAR_REPLYINFO", new StubServer.Api() {
			@Override
			@SuppressWarnings("unchecked")
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> msg = data.need("messages", "id", req.need("infId"), "消息不存在");
				String id = req.need("replyId");
				List<List<Map<String, Object>>> lists = new ArrayList<List<Map<String, Object>>>();
				lists.add(replies(msg));
				for (Map<String, Object> c : replies(msg)) {
					lists.add((List<Map<String, Object>>) c.get("replyList"));
				}
				for (List<Map<String, Object>> list : lists) {
					Map<String, Object> r = find(list, id);
					if (r != null) {
						if (!Data.same(r.get("replier"), req.need("accountId"))) {
							throw new StubServer.ApiError("只能删除自己的回复");
						}
						list.remove(r);
						return null;
					}
				}
				throw new StubServer.ApiError("回复不存在");
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> gradeList(Map<String, Object> group) {
		return (List<Map<String, Object>>) group.get("gradeList");
	}

	/**
	 * The rows whose fields equal the parameters sent (pairs of param, field). An empty param is no filter;
	 * a row without the field (a resource not tied to a grade, say) suits any value.
	 */
	private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Request req, String... pairs) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		outer:
		for (Map<String, Object> row : rows) {
			for (int i = 0; i < pairs.length; i += 2) {
				String v = req.get(pairs[i]);
				if (!v.isEmpty() && row.get(pairs[i + 1]) != null && !Data.same(row.get(pairs[i + 1]), v)) {
					continue outer;
				}
			}
			out.add(row);
		}
		return out;
	}

	/** Resources on the shelf (upOrDown "1"). */
	private List<Map<String, Object>> shelved() {
		return data.where("resources", "upOrDown", "1");
	}

	private Map<String, Object> resource(String id) throws StubServer.ApiError {
		return data.need("resources", "id", id, "资源不存在");
	}

	private List<Map<String, Object>> list(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			out.add(item(r));
		}
		return out;
	}

	/** A resource as the app reads it: with resId, category and subject names, and resType text. */
	private Map<String, Object> item(Map<String, Object> r) {
		Map<String, Object> item = Data.copy(r);
		item.put("resId", r.get("id"));
		Map<String, Object> ca = data.first("resCategories", "id", r.get("categoryId"));
		item.put("caName", ca == null ? "" : ca.get("caName"));
		Map<String, Object> sub = data.first("resSubjects", "id", r.get("subId"));
		item.put("subName", sub == null ? "" : sub.get("name"));
		String type = Data.text(r.get("type"));
		item.put("resType", "2".equals(type) ? "视频" : "1".equals(type) ? "图片" : "文档");
		return item;
	}

	private Map<String, Object> marked(String table, String accountId, Object resId) {
		for (Map<String, Object> m : data.where(table, "accountId", accountId)) {
			if (Data.same(m.get("resId"), resId)) {
				return m;
			}
		}
		return null;
	}

	private void mark(String table, String accountId, Map<String, Object> res) {
		if (marked(table, accountId, res.get("id")) == null) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("accountId", Double.valueOf(accountId));
			m.put("resId", res.get("id"));
			data.table(table).add(m);
		}
	}

	private static double number(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : o == null || "".equals(o) ? 0 : Double.parseDouble(o.toString());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> replies(Map<String, Object> msg) {
		if (!(msg.get("reply") instanceof List)) {
			msg.put("reply", new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) msg.get("reply");
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
		for (Map<String, Object> r : list) {
			if (Data.same(r.get("id"), id)) {
				return r;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> findAny(Map<String, Object> msg, Object id) {
		Map<String, Object> r = find(replies(msg), id);
		for (Map<String, Object> c : replies(msg)) {
			if (r == null && c.get("replyList") instanceof List) {
				r = find((List<Map<String, Object>>) c.get("replyList"), id);
			}
		}
		return r;
	}

	/** Reply ids are unique over all messages. */
	@SuppressWarnings("unchecked")
	private long nextReplyId() {
		double max = 0;
		for (Map<String, Object> msg : data.table("messages")) {
			for (Map<String, Object> c : replies(msg)) {
				max = Math.max(max, number(c.get("id")));
				if (c.get("replyList") instanceof List) {
					for (Map<String, Object> r : (List<Map<String, Object>>) c.get("replyList")) {
						max = Math.max(max, number(r.get("id")));
					}
				}
			}
		}
		return (long) max + 1;
	}

	/** A one-page PDF document showing the text. */
	static byte[] pdf(String text) {
		String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
		String[] objs = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			sb.append(String.format("%010d 00000 n \n", off));
		}
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(Request.UTF8);
	}

	/** A small picture. */
	static byte[] png() {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x66, 0xbb, 0x6a));
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.WHITE);
		g.fillOval(16, 8, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
