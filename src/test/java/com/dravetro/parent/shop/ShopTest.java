/*
 * Drives the shop screens under Robolectric against the test server and checks both the screens
 * and the orders the server recorded. Each test signs in, loads the product list and follows the
 * activities each tap starts. PayTask.pay() answers 6001 (unpaid) until a test calls
 * setPaidForTest(true), and WXApiImpl likewise answers unpaid until its own flag is set. The
 * @After resets both flags. Orders are read back from server.data by account 103: the first
 * attempt is at index 0 and a later one at index 1.
 */
package com.dravetro.parent.shop;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.bean.Product;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

	/**
	 * The delivery address the buy Intent carries for the signed-in parent's child. A buy on
	 * behalf of someone else carries none.
	 */
	private static final String ADDRESS = "北京市北京市海淀区阳光小学三年级三年级(1)班";

	/**
	 * Both paid flags are static, so they outlive a test in the same JVM. Clearing them keeps one
	 * test's paid answer from leaking into the next.
	 */
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXApiImpl.setPaidForTest(false);
	}

	/**
	 * The list loads asynchronously, so it waits until mData holds goods before returning. Callers
	 * can then build rows straight away.
	 */
	private ProductListActivity goods(String account) throws Exception {
		signIn(account);
		final ProductListActivity list = open(ProductListActivity.class, null);
		waitFor("goods", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.mData.isEmpty();
			}
		});
		return list;
	}

	/**
	 * Only the latest toast is compared, so a later toast would hide an earlier one.
	 */
	private void waitToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The orders the server keeps for this account, newest last. */
	private List<Map<String, Object>> orders(long accountId) {
		// The tests take index 0 as the first order placed and index 1 as the next, so they rely
		// on the order rows come back in.
		return server.data.where("orders", "accountId", accountId);
	}

	@Test
	public void goodsOpenProductAndBuyWithAndWithoutAddress() throws Exception {
		ProductListActivity list = goods("wangfang");
		// the school's goods and the platform's, not another school's
		assertEquals(2, list.mData.size());
		// A null convertView makes the adapter build a fresh row, whose views can be read and
		// clicked without the list being laid out.
		View row = list.adapter.getView(0, null, list.lv);
		assertEquals("开学吧会员(一年)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("￥:120.00元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

		list.lv.performItemClick(row, 1, 0);
		ProductActivity product = follow(ProductActivity.class);
		assertTrue(texts(product).toString().contains("开通后可用家庭作业、课件资源、课程表、成绩单。"));
		product.findViewById(R.id.bt_buy).performClick();
		Intent buy = waitStarted(BuyActivity.class);
		assertEquals(ADDRESS, buy.getStringExtra("address"));

		list.adapter.getView(1, null, list.lv).findViewById(R.id.bt_buy).performClick();
		buy = waitStarted(BuyActivity.class);
		assertEquals("同步练习册套装", ((Product) buy.getSerializableExtra("product")).getName());
		assertEquals(ADDRESS, buy.getStringExtra("address"));

		// bt_replacebuy buys on behalf of someone else. The started BuyActivity gets no address
		// and hides the address block.
		row.findViewById(R.id.bt_replacebuy).performClick();
		BuyActivity proxy = open(BuyActivity.class, waitStarted(BuyActivity.class));
		assertNull(proxy.getIntent().getStringExtra("address"));
		assertEquals(View.GONE, proxy.findViewById(R.id.ll_addres).getVisibility());
		proxy.findViewById(R.id.tv_pa).performClick();
		assertTrue(waitStarted(WebviewActivity.class).getStringExtra("url").endsWith("/APP_BUY_AGREEMEN"));
	}

	@Test
	public void alipayAnswersUnpaidUntilATestSetsPaid() throws Exception {
		ProductListActivity list = goods("wangfang");
		list.adapter.getView(0, null, list.lv).findViewById(R.id.bt_buy).performClick();
		BuyActivity buy = follow(BuyActivity.class);
		// With the agreement box unchecked, pay only toasts; orders(103) stays empty, so no order
		// is made.
		buy.findViewById(R.id.bt_pay).performClick();
		assertEquals("请先阅读并同意购买协议", ShadowToast.getTextOfLatestToast());
		assertTrue(orders(103).isEmpty());

		((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
		// The order is created on the server before paying, so an unpaid Alipay attempt still
		// leaves a row: status "0", the address, and type 0.0. Numeric fields come back as
		// doubles.
		buy.findViewById(R.id.bt_pay).performClick();
		waitToast("支付未完成");
		Map<String, Object> order = orders(103).get(0);
		assertEquals("0", order.get("status"));
		assertEquals(ADDRESS, order.get("address"));
		assertEquals(0.0, order.get("type"));
		// An unpaid answer starts no further screen.
		assertNull(nextStarted());

		PayTask.setPaidForTest(true);
		// Blanking the member status locally lets the wait below show the value was written again
		// after paying. It comes back "0" because the server keeps the order unpaid.
		UserSP.setMemberStatus(buy, "");
		buy.findViewById(R.id.bt_pay).performClick();
		final PaySuccessActivity done = follow(PaySuccessActivity.class);
		assertTrue(texts(done).contains("您已成功订购“开学吧会员(一年)”商品"));
		Map<String, Object> paid = orders(103).get(1);
		assertTrue(texts(done).contains("订单编号：" + paid.get("orderNo")));
		// the server never heard of the payment: the order stays unpaid, the member status as it was
		assertEquals("0", paid.get("status"));
		waitFor("member status", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "0".equals(UserSP.getMemberStatus(done));
			}
		});

		// tvBack opens the order detail. bt_finish returns to MainActivity at tab index 4 with
		// FLAG_ACTIVITY_CLEAR_TOP, dropping the shop screens above it.
		done.findViewById(R.id.tvBack).performClick();
		OrderActivity detail = follow(OrderActivity.class);
		assertTrue(texts(detail).contains("下单时间：" + paid.get("createTime")));
		assertTrue(texts(detail).contains("支付方式：支付宝"));
		done.findViewById(R.id.bt_finish).performClick();
		Intent main = waitStarted(MainActivity.class);
		assertEquals(4, main.getIntExtra("index", -1));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void weChatPayGoesThroughTheEntryActivity() throws Exception {
		ProductListActivity list = goods("wangfang");
		// A buy on behalf of someone else of the second product. rb2 selects WeChat, which the
		// order records as type 1.0.
		list.adapter.getView(1, null, list.lv).findViewById(R.id.bt_replacebuy).performClick();
		BuyActivity buy = follow(BuyActivity.class);
		((RadioGroup) buy.findViewById(R.id.rg)).check(R.id.rb2);
		((CheckBox) buy.findViewById(R.id.cb_agree)).setChecked(true);
		buy.findViewById(R.id.bt_pay).performClick();
		waitToast("支付未完成");
		Map<String, Object> order = orders(103).get(0);
		assertEquals(1.0, order.get("type"));
		assertEquals(103.0, order.get("buyAcctId"));
		// The prepay id the server stored for the order is the one handed to WXApiImpl. The
		// server's wxOrders row shows trade state NOTPAY.
		assertEquals(order.get("prepayId"), WXApiImpl.getLastReq().prepayId);
		assertEquals("NOTPAY", server.data.first("wxOrders", "outTradeNo", order.get("orderNo")).get("tradeState"));

		WXApiImpl.setPaidForTest(true);
		buy.findViewById(R.id.bt_pay).performClick();
		// A paid WeChat answer arrives through WXPayEntryActivity, which finishes itself and then
		// opens the success screen.
		WXPayEntryActivity entry = follow(WXPayEntryActivity.class);
		assertTrue(entry.isFinishing());
		assertTrue(texts(follow(PaySuccessActivity.class)).contains("您已成功订购“同步练习册套装”商品"));
		assertEquals("0", orders(103).get(1).get("status"));
	}

	@Test
	public void ordersListThePaidOrdersOfTheParentAndChild() throws Exception {
		signIn("lina");
		final OrderListActivity list = open(OrderListActivity.class, null);
		waitFor("orders", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.mData.isEmpty();
			}
		});
		// lina's unpaid order and zhangwei's order are not hers to see
		assertEquals(2, list.mData.size());
		assertEquals("202610080930000002", list.mData.get(0).getOrderNo());

		// Each item click is given a position one above the adapter index of the row built for it.
		list.lv.performItemClick(list.adapter.getView(0, null, list.lv), 1, 0);
		List<String> proxy = texts(follow(OrderActivity.class));
		assertTrue(proxy.contains("代购人:刘老师"));
		assertTrue(proxy.contains("支付方式：微信"));
		assertTrue(proxy.contains("收货人：李娜"));
		assertFalse(proxy.toString().contains("有效时间"));

		list.lv.performItemClick(list.adapter.getView(1, null, list.lv), 2, 0);
		List<String> member = texts(follow(OrderActivity.class));
		assertTrue(member.contains("有效时间：2026-09-01至2027-09-01"));
		assertTrue(member.contains("支付方式：支付宝"));
		assertFalse(member.toString().contains("代购人"));
		// Data.text turns the stored value into text, so the status compares as the string "1".
		assertEquals("1", Data.text(server.data.first("orders", "id", 1).get("status")));
	}
}
