/*
 * Part of the stand-in backend server: sign-in, the children of a parent account, SMS codes (the last code
 * sent to each phone is kept in the "smsCodes" table: {telPhone, code}), the account's phone, email and
 * password, and the user agreement page.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {

	private final Data data;
	private final Random random = new Random();

	AccountApi(StubServer server) {
		data = server.data;
		server.route("/APP_LOGIN", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return login(req);
			}
		});
		server.route("/APP_GET_STUINFOBYACCOUNT", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return children(data.need("accounts", "id", req.need("accountId"), "账号不存在"));
			}
		});
		server.route("/APP_FINDPARENT_FORCARD", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return parentsForCard(req.need("idCard"));
			}
		});
		server.route("/SELECTED_STU_STATISTICS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> parent = data.need("accounts", "id", req.need("parAccountId"), "账号不存在");
				data.need("students", "stuAccountId", req.need("stuAccountId"), "学生不存在");
				parent.put("selectedStuAccountId", req.get("stuAccountId"));
				return null;
			}
		});
		server.route("/APP_SENDSMSCODE", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String phone = req.need("telPhone");
				String code = String.format("%06d", random.nextInt(1000000));
				data.table("smsCodes").removeAll(data.where("smsCodes", "telPhone", phone));
				Map<String, Object> sms = new HashMap<String, Object>();
				sms.put("telPhone", phone);
				sms.put("code", code);
				data.table("smsCodes").add(sms);
				System.out.println("SMS to " + phone + ": " + code);
				return null;
			}
		});
		server.route("/APP_VALIDATESMSCODE", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> sms = data.first("smsCodes", "telPhone", req.need("telPhone"));
				if (sms == null || !Data.same(sms.get("code"), req.get("smsCode"))) {
					throw new StubServer.ApiError("验证码错误");
				}
				data.table("smsCodes").remove(sms);
				return null;
			}
		});
		server.route("/APP_GET_TEL", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> parent = account(req.need("account"));
				if (Data.text(parent.get("telephone")).isEmpty()) {
					throw new StubServer.ApiError("该账号没有绑定手机号码");
				}
				Map<String, Object> tel = new HashMap<String, Object>();
				tel.put("telephone", parent.get("telephone"));
				return tel;
			}
		});
		server.route("/APP_UPDATEPASSWORD", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				account(req.need("account")).put("password", req.need("password"));
				return null;
			}
		});
		server.route("/APP_UPDATE_PHONE", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> other = data.first("accounts", "telephone", req.need("telephone"));
				Map<String, Object> parent = data.need("accounts", "id", req.need("accountId"), "账号不存在");
				if (other != null && other != parent) {
					throw new StubServer.ApiError("该手机号码已被其他账号绑定");
				}
				parent.put("telephone", req.get("telephone"));
				return null;
			}
		});
		server.route("/APP_UPDATE_EMAIL", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				data.need("accounts", "id", req.need("accountId"), "账号不存在").put("email", req.need("email"));
				return null;
			}
		});
		server.route("/APP_USER_AGREEMENT", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return StubServer.Raw.html("<html><body><h3>用户使用协议</h3>"
						+ "<p>使用本应用即表示您同意遵守学校平台的使用规定。</p></body></html>");
			}
		});
	}

	/** The account with this account name or telephone. */
	private Map<String, Object> account(String account) throws StubServer.ApiError {
		Map<String, Object> parent = data.first("accounts", "account", account);
		if (parent == null) {
			parent = data.first("accounts", "telephone", account);
		}
		if (parent == null) {
			throw new StubServer.ApiError("账号不存在");
		}
		return parent;
	}

	private Object login(Request req) throws StubServer.ApiError {
		Map<String, Object> parent = account(req.need("account"));
		if (!Data.same(parent.get("password"), req.get("password"))) {
			throw new StubServer.ApiError("密码错误");
		}
		Map<String, Object> user = Data.copy(parent);
		user.remove("password");
		return user;
	}

	private List<Map<String, Object>> children(Map<String, Object> parent) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rel : data.where("relations", "parentId", parent.get("id"))) {
			Map<String, Object> stu = data.first("students", "id", rel.get("stuId"));
			if (stu == null) {
				continue;
			}
			Map<String, Object> child = Data.copy(stu);
			child.put("parentId", parent.get("id"));
			child.put("parentName", parent.get("name"));
			child.put("email", parent.get("email"));
			child.put("sex", parent.get("sex"));
			child.put("relationName", rel.get("relationName"));
			child.put("guardian", rel.get("guardian"));
			child.put("loginTime", now);
			list.add(child);
		}
		return list;
	}

	private List<Map<String, Object>> parentsForCard(String idCard) throws StubServer.ApiError {
		Map<String, Object> stu = data.first("students", "idCard", idCard);
		if (stu == null) {
			throw new StubServer.ApiError("没有找到该身份证号的学生");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rel : data.where("relations", "stuId", stu.get("id"))) {
			Map<String, Object> parent = data.first("accounts", "id", rel.get("parentId"));
			if (parent != null) {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("stuId", stu.get("id"));
				info.put("telephone", parent.get("telephone"));
				info.put("account", parent.get("account"));
				info.put("parName", parent.get("name"));
				list.add(info);
			}
		}
		return list;
	}
}
