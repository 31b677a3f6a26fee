/*
 * Part of the stand-in backend server: learning resources (categories, lists, search, detail, collections,
 * learning and share counts, the filter lists: grades, subjects, textbook editions, sections), the resource
 * files themselves, and the replies to teachers' pushed messages.
 * Tables: resCategories {id, caName, type ("1" hobby kind), parentId}, resGrades {id, name, groupName},
 * resSubjects, resBooks {id, name, gradeId, subjectId}, resSections {id, name, bookId, loreList},
 * resources, resCollections / resLearned {accountId, resId}.
 */
package stubserver;


import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
				return new StubServer.Raw("application/pdf", SchoolApi.pdf("Shi Zi 1"));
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
