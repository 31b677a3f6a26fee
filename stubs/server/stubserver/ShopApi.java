/*
 * Part of the stand-in backend server: goods and orders.
 * An order is created unpaid (status "0"); the platform marks it paid (status "1", payTime) only when
 * Alipay or WeChat tells it of the payment, which can't happen here, so orders made here stay unpaid.
 * The order list shows the paid orders.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ShopApi {

	private final Data data;

	ShopApi(StubServer server) {
		data = server.data;
		server.route("/APP_GOODS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("studentId"), "学生不存在");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> goods : data.table("goods")) {
					// 全平台的商品和本校的商品
					if (goods.get("orgId") == null || Data.same(goods.get("orgId"), stu.get("schId"))) {
						list.add(goods);
					}
				}
				return Data.page(list, req);
			}
		});
		server.route("/APP_GETADDRESS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("studentId"), "学生不存在");
				Map<String, Object> addr = new LinkedHashMap<String, Object>();
				Map<String, Object> region = data.first("schoolRegions", "schId", stu.get("schId"));
				if (region != null) {
					addr.put("provinceName", region.get("provinceName"));
					addr.put("cityName", region.get("cityName"));
					addr.put("areaName", region.get("areaName"));
				}
				addr.put("orgName", stu.get("orgName"));
				addr.put("gradeName", stu.get("gradeName"));
				addr.put("className", stu.get("className"));
				return addr;
			}
		});
		server.route("/APP_CREATE_ORDER", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				return createOrder(req);
			}
		});
		server.route("/APP_ORDERS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				String accountId = req.need("accountId");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> order : data.where("orders", "studentId", req.need("studentId"))) {
					if (Data.same(order.get("accountId"), accountId) && "1".equals(order.get("status"))) {
						list.add(0, order);
					}
				}
				return Data.page(list, req);
			}
		});
		server.route("/APP_GET_USERMEMBERSTATUS", new StubServer.Api() {
			@Override
			public Object call(Request req) throws StubServer.ApiError {
				Map<String, Object> stu = data.need("students", "id", req.need("studentId"), "学生不存在");
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("memberStatus", stu.get("memberStatus"));
				return status;
			}
		});
		server.route("/APP_BUY_AGREEMEN", new StubServer.Api() {
			@Override
			public Object call(Request req) {
				return StubServer.Raw.html("<html><body><h3>购买协议</h3>"
						+ "<p>订购的业务自付款成功之日起生效，有效期按商品说明计算；实物商品寄到收货地址。</p></body></html>");
			}
		});
	}

	/** A new unpaid order, and what the app needs to pay it: orderInfo (Alipay) or a WeChat prepay request. */
	private Object createOrder(Request req) throws StubServer.ApiError {
		Map<String, Object> goods = data.need("goods", "id", req.need("goodsId"), "商品不存在");
		Map<String, Object> parent = data.need("accounts", "id", req.need("accountId"), "账号不存在");
		Map<String, Object> stu = data.need("students", "id", req.need("studentId"), "学生不存在");
		String payType = req.need("payType");
		if (!"0".equals(payType) && !"1".equals(payType)) {
			throw new StubServer.ApiError("不支持的支付方式");
		}
		Date now = new Date();
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now)
				+ String.format("%04d", data.table("orders").size() + 1));
		order.put("accountId", parent.get("id"));
		order.put("studentId", stu.get("id"));
		order.put("goodsId", goods.get("id"));
		order.put("goodsName", goods.get("name"));
		order.put("amount", goods.get("amount"));
		order.put("imgUrl", goods.get("imgUrl"));
		order.put("goodType", goods.get("goodType"));
		order.put("dayCount", goods.get("dayCount"));
		order.put("type", Double.valueOf(payType));
		if (Data.same(goods.get("goodType"), 0)) {
			order.put("name", parent.get("name"));
			order.put("telphone", parent.get("telephone"));
		} else {
			order.put("receiverName", parent.get("name"));
			order.put("tel", parent.get("telephone"));
		}
		order.put("address", req.get("address"));
		boolean proxy = "1".equals(req.get("buyType"));// 代购
		order.put("buyAcctId", proxy ? parent.get("id") : 0.0);
		order.put("buyName", proxy ? parent.get("name") : "");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		order.put("createTime", time);
		order.put("payTime", "");
		order.put("durationTime", "");
		order.put("status", "0");
		data.insert("orders", order);

		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("orderNo", order.get("orderNo"));
		reply.put("createTime", time);
		String fee = Data.text(goods.get("amount"));
		if ("0".equals(payType)) {
			reply.put("orderInfo", "out_trade_no=\"" + order.get("orderNo") + "\"&subject=\"" + goods.get("name")
					+ "\"&total_fee=\"" + String.format("%.2f", Double.parseDouble(fee) / 100) + "\"");
		} else {
			Map<String, String> pay = new LinkedHashMap<String, String>();
			pay.put("appid", WebApi.APP_ID);
			pay.put("partnerid", WebApi.MCH_ID);
			pay.put("prepayid", WebApi.prepay(data, (String) order.get("orderNo"), fee, (String) goods.get("name")));
			pay.put("package", "Sign=WXPay");
			pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			pay.put("timestamp", String.valueOf(now.getTime() / 1000));
			order.put("prepayId", pay.get("prepayid"));
			reply.put("prepayId", pay.get("prepayid"));
			reply.put("nonceStr", pay.get("noncestr"));
			reply.put("timeStamp", pay.get("timestamp"));
			reply.put("sign", WebApi.sign(pay));
		}
		return reply;
	}
}
