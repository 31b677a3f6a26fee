/*
 * Part of the stand-in backend server: homework and school notices (replies, feedback, attachments).
 * A message's replies are kept in its "reply" list: parents' feedback / comments, each with the
 * teachers' answers in its "replyList". The seed messages' photos and the notice's PDF are written
 * into the upload folder at start, so /upload/<file> serves them.
 */
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class SchoolApi {

	/** Where the server's files are served from: "upload/x" becomes BASE + "upload/x". */
	static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/";

	private final Data data;

	SchoolApi(StubServer server) throws IOException {
		data = server.data;
		writeSeedFiles(server.uploadDir);
		server.route("/APP_QUERY_FEEDBACK", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return feedback(data.need("messages", "id", req.need("infId"), "消息不存在"), req.get("classId"));
			}
		});
		server.route("/APP_ADD_REPLY", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return addReply(new Gson().fromJson(req.need("replyPojo"), Map.class));
			}
		});
		server.route("/APP_DEL_PAR_REPLYINFO", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> msg = data.need("messages", "id", req.need("infId"), "消息不存在");
				if (!removeReply(replies(msg), req.need("replyId"), req.need("accountId"))) {
					throw new StubServer.ApiError("反馈不存在");
				}
				return null;
			}
		});
	}

	/** The message's feedback a class sees (all when no class is given), oldest first. */
	private List<Map<String, Object>> feedback(Map<String, Object> msg, String classId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : replies(msg)) {
			if (classId.isEmpty() || r.get("replyClassId") == null || Data.same(r.get("replyClassId"), classId)) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Stores a reply (FeedBackPojo): commentId 0 adds feedback to the message, otherwise an answer in that
	 * comment's replyList (to replyId's author). Returns the message's feedback list as it is now.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> addReply(Map<String, Object> pojo) throws StubServer.ApiError {
		Map<String, Object> msg = data.need("messages", "id", pojo.get("infId"), "消息不存在");
		Map<String, Object> account = data.first("accounts", "id", pojo.get("replier"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("id", nextReplyId());
		reply.put("infId", msg.get("id"));
		reply.put("replier", pojo.get("replier"));
		reply.put("replyName", pojo.get("replyName"));
		reply.put("replyContent", pojo.get("replyContent"));
		reply.put("replyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		reply.put("resCenterImage", account == null ? "" : account.get("resCenterImage"));
		reply.put("replyClassId", pojo.get("replyClassId"));
		reply.put("stuId", pojo.get("stuId"));
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		if (pojo.get("replyResList") instanceof List) {
			for (Map<String, Object> res : (List<Map<String, Object>>) pojo.get("replyResList")) {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				file.put("filePath", BASE + res.get("filePath"));
				files.add(file);
			}
		}
		Map<String, Object> comment = find(replies(msg), pojo.get("commentId"));
		if (comment == null) {
			reply.put("feedBackFileList", files);
			reply.put("replyList", new ArrayList<Map<String, Object>>());
			replies(msg).add(reply);
		} else {
			Map<String, Object> to = Data.same(comment.get("id"), pojo.get("replyId")) ? comment
					: find((List<Map<String, Object>>) comment.get("replyList"), pojo.get("replyId"));
			reply.put("freplyName", to == null ? "" : to.get("replyName"));
			reply.put("replyFileList", files);
			((List<Map<String, Object>>) comment.get("replyList")).add(reply);
		}
		return feedback(msg, Data.text(pojo.get("replyClassId")));
	}

	/** Removes the account's own reply (feedback or an answer inside one). */
	@SuppressWarnings("unchecked")
	private static boolean removeReply(List<Map<String, Object>> list, String replyId, String accountId) {
		for (Map<String, Object> r : list) {
			if (Data.same(r.get("id"), replyId) && Data.same(r.get("replier"), accountId)) {
				list.remove(r);
				return true;
			}
			if (r.get("replyList") instanceof List && removeReply((List<Map<String, Object>>) r.get("replyList"), replyId, accountId)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
		if (list != null) {
			for (Map<String, Object> r : list) {
				if (Data.same(r.get("id"), id)) {
					return r;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> replies(Map<String, Object> msg) {
		if (!(msg.get("reply") instanceof List)) {
			msg.put("reply", new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) msg.get("reply");
	}

	/** Reply ids are unique over all messages' replies and answers. */
	@SuppressWarnings("unchecked")
	private double nextReplyId() {
		double max = 0;
		for (Map<String, Object> msg : data.table("messages")) {
			for (Map<String, Object> r : replies(msg)) {
				max = Math.max(max, ((Number) r.get("id")).doubleValue());
				if (r.get("replyList") instanceof List) {
					for (Map<String, Object> a : (List<Map<String, Object>>) r.get("replyList")) {
						max = Math.max(max, ((Number) a.get("id")).doubleValue());
					}
				}
			}
		}
		return max + 1;
	}

	/** The files the seed messages name: two photos and the notice's one-page PDF. */
	private static void writeSeedFiles(File dir) throws IOException {
		String[] photos = { "hw1.jpg", "hw2.jpg", "notice1.jpg" };
		for (int i = 0; i < photos.length; i++) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(60 * i, 150, 200));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ImageIO.write(img, "jpg", new File(dir, photos[i]));
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "notice.pdf"));
		out.write(pdf("School notice: sports day on Friday."));
		out.close();
	}

	/** A minimal one-page PDF showing one line of (ASCII) text. */
	static byte[] pdf(String text) {
		String content = "BT /F1 14 Tf 20 100 Td (" + text + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			sb.append(String.format("%010d 00000 n \n", offset));
		}
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(Charset.forName("US-ASCII"));
	}
}
