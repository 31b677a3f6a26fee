/*
 * Part of the stand-in backend server: the class circle and personal spaces. Posts ("dynamics": type "1"
 * article, "2" text with photos / video / voice, "3" picture group, "5" news) go to the classes in classIds;
 * praises and comments (with nested replies) are kept in their own tables and joined into each post for the
 * account that asks (loginerPraiseCnt). Articles, news, article classes and albums are tables too.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class CircleApi {

	/** Where uploaded files are served ("upload/x" paths become BASE + "upload/x"). */
	static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/";

	private final Data data;

	CircleApi(StubServer server) {
		data = server.data;
		seedPictures(server.uploadDir);
		server.route("/APP_QUERY_DYNAMIC", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String classId = req.need("classId");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : newestFirst()) {
					if (inClass(d, classId)) {
						rows.add(view(d, req.get("accountId")));
					}
				}
				return page(rows, req);
			}
		});
		server.route("/APP_QUERY_PERSONAL", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String target = req.need("targetAccountId");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : newestFirst()) {
					if (Data.same(d.get("creator"), target)) {
						Map<String, Object> v = view(d, req.get("accountId"));
						v.put("photoCount", (double) list(d, "photoList").size());
						rows.add(v);
					}
				}
				return page(rows, req);
			}
		});
		server.route("/APP_QUERY_FORID", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> d = dynamic(req.need("dynamicId"));
				d.put("viewCnt", number(d.get("viewCnt")) + 1);
				return view(d, req.get("accountId"));
			}
		});
		server.route("/APP_QUERYUSERINFO_ACCTID", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return userInfo(req.need("accountId"));
			}
		});
		server.route("/APP_CREATE_DYNAMIC", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return createDynamic(req);
			}
		});
		server.route("/APP_DEL_DYNAMIC", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> d = dynamic(req.need("dynamicId"));
				if (!Data.same(d.get("creator"), req.need("accountId"))) {
					throw new StubServer.ApiError("只能删除自己的动态");
				}
				List<Object> classIds = list(d, "classIds");
				if ("false".equals(req.get("isDelEntity"))) {
					// 只从这个班级圈撤下, 个人空间里还在
					for (Iterator<Object> it = classIds.iterator(); it.hasNext();) {
						if (Data.same(it.next(), req.need("classId"))) {
							it.remove();
						}
					}
				} else {
					data.table("dynamics").remove(d);
					data.table("dynamicComments").removeAll(data.where("dynamicComments", "dynamicId", d.get("id")));
					data.table("dynamicPraises").removeAll(data.where("dynamicPraises", "dynamicId", d.get("id")));
				}
				return null;
			}
		});
		StubServer.Api praise = new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> d = praised(req);
				if (myPraise(d, req.get("accountId")) != null) {
					throw new StubServer.ApiError("已经赞过了");
				}
				Map<String, Object> p = who(req.get("accountId"), req.get("stuAccountId"));
				p.put("dynamicId", d.get("id"));
				data.insert("dynamicPraises", p);
				return null;
			}
		};
		server.route("/APP_PRAISE_DYNAMIC", praise);
		server.route("/APP_PRAISE_BLOG", praise);
		StubServer.Api cancel = new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> p = myPraise(praised(req), req.get("accountId"));
				if (p == null) {
					throw new StubServer.ApiError("还没有赞过");
				}
				data.table("dynamicPraises").remove(p);
				return null;
			}
		};
		server.route("/APP_CANCEL_DYNAMICPRAISE", cancel);
		server.route("/APP_CANCEL_BLOGPRAISE", cancel);
		server.route("/APP_CREATE_COMMENT", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> d = dynamic(req.need("dynamicId"));
				Map<String, Object> c = comment(req, 0);
				c.put("dynamicId", d.get("id"));
				data.insert("dynamicComments", c);
				return comments(d.get("id"));
			}
		});
		server.route("/APP_CREATEDYNAMIC_REPLY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> d = dynamic(req.need("dynamicId"));
				Map<String, Object> top = data.need("dynamicComments", "id", req.getLong("commentId"), "评论不存在");
				Map<String, Object> to = "2".equals(req.get("replyFlag"))
						? data.need("dynamicComments", "id", req.getLong("replyId"), "回复不存在") : top;
				Map<String, Object> r = comment(req, number(top.get("id")));
				r.put("dynamicId", d.get("id"));
				r.put("replyName", "" + r.get("name") + r.get("identity"));
				r.put("byReplyName", "" + to.get("name") + to.get("identity"));
				r.put("byReplyActId", to.get("creator"));
				data.insert("dynamicComments", r);
				return comments(d.get("id"));
			}
		});
		StubServer.Api delComment = new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> c = data.need("dynamicComments", "id", req.getLong("commentId"), "评论不存在");
				if (!Data.same(c.get("creator"), req.need("accountId"))) {
					throw new StubServer.ApiError("只能删除自己的评论");
				}
				data.table("dynamicComments").remove(c);
				data.table("dynamicComments").removeAll(data.where("dynamicComments", "parentId", c.get("id")));
				return null;
			}
		};
		server.route("/APP_DEL_COMMENT", delComment);
		server.route("/APP_DEL_REPLY", delComment);
		server.route("/QUERY_ARTICLE_CLASSIFY", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return data.table("articleClassifies");
			}
		});
		server.route("/PUBLISH_ARTICLE_INFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> article = new LinkedHashMap<String, Object>();
				article.put("classifyId", (double) req.getLong("classifyId"));
				article.put("title", req.need("title"));
				article.put("content", req.need("content"));
				article.put("creator", (double) req.getLong("accountId"));
				data.insert("articles", article);
				Map<String, Object> d = newDynamic(req, "1", classOf(req.get("stuAccountId")));
				d.put("title", article.get("title"));
				d.put("contentId", article.get("id"));
				d.put("actionType", "1");
				return null;
			}
		});
		server.route("/QUERY_ALBUMS_INFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String accountId = req.need("accountId");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> album : data.where("albums", "accountId", accountId)) {
					Map<String, Object> a = new LinkedHashMap<String, Object>();
					a.put("id", album.get("id"));
					a.put("name", album.get("name"));
					a.put("photoCount", (double) list(album, "photos").size());
					out.add(a);
				}
				return out;
			}
		});
		server.route("/UPLOAD_PHOTO_TO_ALBUM", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> album = data.need("albums", "id", req.getLong("albumId"), "相册不存在");
				if (!Data.same(album.get("accountId"), req.need("accountId"))) {
					throw new StubServer.ApiError("不能上传到别人的相册");
				}
				List<Object> photos = urls(req.get("photos"), "url");
				if (photos.isEmpty()) {
					throw new StubServer.ApiError("请选择照片");
				}
				for (Object p : photos) {
					list(album, "photos").add(((Map<?, ?>) p).get("url"));
				}
				Map<String, Object> d = newDynamic(req, "3", classOf(req.get("stuAccountId")));
				d.put("content", "上传了" + photos.size() + "张照片到相册《" + album.get("name") + "》");
				d.put("photoList", photos);
				return null;
			}
		});
		server.route("/dynamic/showBolgInfo", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> article = data.need("articles", "id", req.getLong("contentId"), "文章不存在");
				Map<String, Object> d = data.first("dynamics", "id", req.getLong("dynamicId"));
				if (d != null) {
					d.put("viewCnt", number(d.get("viewCnt")) + 1);
				}
				return page(article);
			}
		});
		server.route("/dynamic/showSchoolTitleInfo", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return page(data.need("news", "id", req.getLong("contentId"), "资讯不存在"));
			}
		});
	}

	/** Seed posts show pictures: made here, as if uploaded earlier. */
	private void seedPictures(File dir) {
		for (Map<String, Object> d : data.table("dynamics")) {
			for (Object p : list(d, "photoList")) {
				String url = String.valueOf(((Map<?, ?>) p).get("url"));
				File f = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				img.getGraphics().fillRect(8, 8, 48, 32);
				try {
					ImageIO.write(img, "jpg", f);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private Object createDynamic(Request req) throws StubServer.ApiError {
		List<Object> photos = urls(req.get("imagePaths"), "url");
		List<Object> videos = urls(req.get("videoPaths"), "url");
		List<Object> media = urls(req.get("mediaPaths"), "url");
		if (req.get("content").trim().isEmpty() && photos.isEmpty() && videos.isEmpty()) {
			throw new StubServer.ApiError("亲，写点什么吧...");
		}
		for (Object m : media) {
			((Map<String, Object>) m).put("duration", (double) req.getLong("duration"));
		}
		List<Object> classIds = new ArrayList<Object>();
		for (Object id : new Gson().fromJson(req.need("classIds"), List.class)) {
			classIds.add(Double.valueOf(String.valueOf(id)));
		}
		Map<String, Object> d = newDynamic(req, "2", classIds);
		d.put("content", req.get("content"));
		d.put("photoList", photos);
		d.put("videoList", videos);
		d.put("mediaList", media);
		return null;
	}

	/** A new post by accountId (for stuAccountId) in these classes, stored and returned. */
	private Map<String, Object> newDynamic(Request req, String type, List<Object> classIds) throws StubServer.ApiError {
		Map<String, Object> d = who(req.need("accountId"), req.get("stuAccountId"));
		d.put("type", type);
		d.put("classIds", classIds);
		d.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		d.put("viewCnt", 0.0);
		d.put("content", "");
		d.put("photoList", new ArrayList<Object>());
		return data.insert("dynamics", d);
	}

	/** The class of a student, as the list a post goes to. */
	private List<Object> classOf(String stuAccountId) throws StubServer.ApiError {
		Map<String, Object> stu = data.need("students", "stuAccountId", stuAccountId, "学生不存在");
		List<Object> ids = new ArrayList<Object>();
		ids.add(stu.get("classId"));
		return ids;
	}

	/** Who does something: the child's name and the parent's relation, or a teacher's name and post. */
	private Map<String, Object> who(String accountId, String stuAccountId) throws StubServer.ApiError {
		Map<String, Object> acc = data.need("accounts", "id", accountId, "账号不存在");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("creator", acc.get("id"));
		Map<String, Object> stu = stuAccountId.isEmpty() ? null : data.first("students", "stuAccountId", stuAccountId);
		Map<String, Object> rel = null;
		if (stu != null) {
			for (Map<String, Object> r : data.where("relations", "parentId", acc.get("id"))) {
				if (Data.same(r.get("stuId"), stu.get("id"))) {
					rel = r;
				}
			}
		}
		if (rel != null) {
			m.put("stuAccountId", stu.get("stuAccountId"));
			m.put("name", stu.get("name"));
			m.put("identity", rel.get("relationName"));
		} else {
			m.put("name", acc.get("name"));
			m.put("identity", data.first("students", "classHeadId", acc.get("id")) != null ? "班主任" : "老师");
		}
		m.put("headImgPath", acc.get("resCenterImage"));
		return m;
	}

	private Map<String, Object> comment(Request req, double parentId) throws StubServer.ApiError {
		String content = req.need("content");
		Map<String, Object> c = who(req.need("accountId"), req.get("stuAccountId"));
		c.put("parentId", parentId);
		c.put("content", content);
		c.put("byReplyName", "");
		c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return c;
	}

	/** A post as the app reads it, for the account that asks. */
	private Map<String, Object> view(Map<String, Object> d, String accountId) {
		Map<String, Object> v = Data.copy(d);
		List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : data.where("dynamicPraises", "dynamicId", d.get("id"))) {
			praises.add(0, Data.copy(p));
		}
		v.put("praiseList", praises);
		v.put("loginerPraiseCnt", myPraise(d, accountId) != null ? 1.0 : 0.0);
		v.put("childrenList", comments(d.get("id")));
		return v;
	}

	/** The comments of a post in order, each with its replies. */
	private List<Map<String, Object>> comments(Object dynamicId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : data.where("dynamicComments", "dynamicId", dynamicId)) {
			if (number(c.get("parentId")) == 0) {
				Map<String, Object> top = Data.copy(c);
				top.remove("parentId");
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : data.where("dynamicComments", "parentId", c.get("id"))) {
					replies.add(Data.copy(r));
				}
				top.put("childrenList", replies);
				out.add(top);
			}
		}
		return out;
	}

	private Map<String, Object> dynamic(String id) throws StubServer.ApiError {
		return data.need("dynamics", "id", Double.parseDouble(id), "动态不存在");
	}

	/** The post a praise is for; an article or news praise names its content too. */
	private Map<String, Object> praised(Request req) throws StubServer.ApiError {
		Map<String, Object> d = dynamic(req.need("dynamicId"));
		if (req.path.contains("BLOG") && req.getLong("articleId") != (long) number(d.get("contentId"))) {
			throw new StubServer.ApiError("文章不存在");
		}
		return d;
	}

	private Map<String, Object> myPraise(Map<String, Object> d, String accountId) {
		for (Map<String, Object> p : data.where("dynamicPraises", "dynamicId", d.get("id"))) {
			if (Data.same(p.get("creator"), accountId)) {
				return p;
			}
		}
		return null;
	}

	private Map<String, Object> userInfo(String accountId) throws StubServer.ApiError {
		Map<String, Object> acc = data.need("accounts", "id", accountId, "账号不存在");
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("account", acc.get("account"));
		info.put("phone", acc.get("telephone"));
		info.put("face", acc.get("resCenterImage"));
		info.put("name", acc.get("name"));
		Map<String, Object> rel = data.first("relations", "parentId", acc.get("id"));
		info.put("relation", rel != null ? rel.get("relationName") : "老师");
		List<Object> photos = new ArrayList<Object>();
		for (Map<String, Object> d : newestFirst()) {
			if (Data.same(d.get("creator"), acc.get("id"))) {
				photos.addAll(list(d, "photoList"));
			}
		}
		info.put("photos", photos);
		return info;
	}

	private boolean inClass(Map<String, Object> d, String classId) {
		for (Object id : list(d, "classIds")) {
			if (Data.same(id, classId)) {
				return true;
			}
		}
		return false;
	}

	private List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(data.table("dynamics"));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime")));
				return c != 0 ? c : Double.compare(number(b.get("id")), number(a.get("id")));
			}
		});
		return rows;
	}

	/** These screens read the page's rows as "list". */
	private static Map<String, Object> page(List<Map<String, Object>> rows, Request req) {
		Map<String, Object> page = Data.page(rows, req);
		page.put("list", page.remove("pageData"));
		return page;
	}

	private static StubServer.Raw page(Map<String, Object> doc) {
		return StubServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + doc.get("title")
				+ "</title></head><body><h3>" + doc.get("title") + "</h3>" + doc.get("content") + "</body></html>");
	}

	/** A JSON list of uploaded paths as [{key: served url}]. */
	private static List<Object> urls(String json, String key) {
		List<Object> out = new ArrayList<Object>();
		if (json.isEmpty()) {
			return out;
		}
		List<String> paths = new Gson().fromJson(json, new TypeToken<List<String>>() {
		}.getType());
		for (String p : paths) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put(key, p.startsWith("http") ? p : BASE + p);
			out.add(m);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> row, String key) {
		if (!(row.get(key) instanceof List)) {
			row.put(key, new ArrayList<Object>());
		}
		return (List<Object>) row.get(key);
	}

	private static double number(Object o) {
		return o == null || String.valueOf(o).isEmpty() ? 0 : Double.parseDouble(String.valueOf(o));
	}
}
