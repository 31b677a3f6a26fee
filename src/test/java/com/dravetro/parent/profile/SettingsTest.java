/*
 * Signs in, opens settings and the screens it leads to against the stub server, and checks what
 * they show and what they write back. The checks cover the cache size and clearing, logging out,
 * server texts, FAQ paging, sending feedback, marking replies read and the share panel. Screens
 * that load over the network are awaited with waitFor or waitShows, or idled when the reply leaves
 * no visible sign.
 */
package com.dravetro.parent.profile;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.AboutUsActivity;
import com.dravetro.parent.activity.FeekbackActivity;
import com.dravetro.parent.activity.HelpActivity;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MyFeedbackActivity;
import com.dravetro.parent.activity.SettingActivity;
import com.dravetro.parent.activity.ShareActivity;
import com.dravetro.parent.util.UserSP;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings and the screens it opens: about us, help, feedback, my feedback, share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ProfileBase {

	@Test
	public void settingsClearsCacheAndLogsOut() throws Exception {
		signIn("lina");
		// A 2048-byte file in dayangres on external storage makes the cache size 2048 / 1024 =
		// 2.00KB.
		File cache = new File(Environment.getExternalStorageDirectory(), "dayangres/old.pdf");
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		out.write(new byte[2048]);
		out.close();
		SettingActivity setting = open(SettingActivity.class, null);
		TextView size = (TextView) setting.findViewById(R.id.tv_cachedata);
		assertEquals("2.00KB", size.getText().toString());
		assertFalse(((TextView) setting.findViewById(R.id.tv_version)).getText().toString().isEmpty());

		setting.findViewById(R.id.app_cleanCache).performClick();
		// Confirming empties the folder, so the label drops to 0B and the file is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
		assertEquals("0B", size.getText().toString());
		assertFalse(cache.exists());

		// Auto-login is turned on first, so the check after logging out shows that logging out
		// cleared it.
		UserSP.setLoginModeAotu(setting, true);
		setting.findViewById(R.id.loginout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否退出当前用户？", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		waitStarted(LoginActivity.class);
		assertTrue(setting.isFinishing());
		assertFalse(UserSP.getLoginModeAotu(setting));
	}

	@Test
	public void aboutUsAndHelpShowTheServerTexts() throws Exception {
		signIn("lina");
		waitShows(open(AboutUsActivity.class, null), "阳光教育科技有限公司专注于家校沟通");

		HelpActivity help = open(HelpActivity.class, null);
		final ListView lv = (ListView) help.findViewById(R.id.lv);
		waitFor("FAQ", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter().getCount() > 3; // with the list's header and footer
			}
		});
		// Position 2 is a question row whose texts are the title followed by the answer.
		List<String> item = texts(lv.getAdapter().getView(2, null, lv));
		assertEquals("如何切换孩子？", item.get(0));
		assertTrue(item.get(1), item.get(1).startsWith("在个人中心点击右上角"));

		// twelve questions: ten on the first page, the other two on loading more
		for (int i = 4; i <= 12; i++) {
			Map<String, Object> faq = new java.util.LinkedHashMap<String, Object>();
			faq.put("title", "问题" + i);
			faq.put("content", "回答" + i);
			server.data.table("faqs").add(faq);
		}
		final HelpActivity more = open(HelpActivity.class, null);
		final ListView lv2 = (ListView) more.findViewById(R.id.lv);
		// Twelve questions in all: three already there plus nine added. The first page of ten plus
		// the header and footer gives 12 rows.
		waitFor("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv2.getAdapter().getCount() == 12;
			}
		});
		// onLoadMore is called directly instead of scrolling to the footer. The last two questions
		// bring the count to 14, with question n at position n.
		more.onLoadMore();
		waitFor("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv2.getAdapter().getCount() == 14;
			}
		});
		assertEquals("问题11", texts(lv2.getAdapter().getView(11, null, lv2)).get(0));
		assertEquals("问题12", texts(lv2.getAdapter().getView(12, null, lv2)).get(0));
	}

	@Test
	public void feedbackRefusesEmptyTextAndIsSent() throws Exception {
		signIn("lina");
		FeekbackActivity feedback = open(FeekbackActivity.class, null);
		// Empty content is refused with a toast.
		feedback.findViewById(R.id.bt_next).performClick();
		assertEquals("请输入意见反馈内容", ShadowToast.getTextOfLatestToast());

		((RadioButton) feedback.findViewById(R.id.btn_2)).setChecked(true);
		final EditText content = (EditText) feedback.findViewById(R.id.et_content);
		assertEquals("请输入您的评价", content.getHint().toString());
		content.setText("老师回复很及时");
		feedback.findViewById(R.id.bt_next).performClick();
		waitFor("the feedback to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After success the form resets: the text is emptied and btn_0 is checked again.
		assertEquals("", content.getText().toString());
		assertTrue(((RadioButton) feedback.findViewById(R.id.btn_0)).isChecked());
		Map<String, Object> sent = server.data.where("feedbacks", "accountId", 102).get(0);
		assertEquals("老师回复很及时 3 阳光小学", sent.get("content") + " " + sent.get("feedBackType") + " " + sent.get("schoolName"));
	}

	@Test
	public void myFeedbackListsRepliesAndMarksThemRead() throws Exception {
		signIn("zhangwei", 0);
		// The unread count is seeded by hand. Opening the list marks the reply read on the server
		// and brings the count to 0.
		MyApplication.getInstance().setMsgNotReadCount_feedback(1);
		MyFeedbackActivity mine = open(MyFeedbackActivity.class, null);
		final ListView lv = (ListView) mine.findViewById(R.id.lv);
		waitFor("the replies to be read", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.getInstance().getMsgNotReadCount_feedback() == 0;
			}
		});
		assertEquals("1", server.data.first("feedbacks", "id", 1).get("replyRead"));
		// newest first: no reply yet, then the one with the reply
		assertEquals(3, texts(lv.getAdapter().getView(1, null, lv)).size());
		assertEquals(Arrays.asList("张伟", "2026-11-20 09:30:00", "希望能增加作业提醒功能", "客服", "2026-11-21 10:00:00",
				"感谢建议，提醒功能已在开发中。"), texts(lv.getAdapter().getView(2, null, lv)));
	}

	@Test
	public void shareOpensTheSharePanelWithTheServerData() throws Exception {
		signIn("lina");
		// without share data on the server nothing is shared
		server.data.table("appShare").clear();
		ShareActivity share = open(ShareActivity.class, null);
		// Idling lets the share data request finish, since nothing on screen shows its reply.
		idle(1000);
		share.findViewById(R.id.iv_parent).performClick();
		assertEquals("分享失败！未获取到分享数据", ShadowToast.getTextOfLatestToast());

		// only the parents' version on the server: the teachers' is not offered
		server.data.reset();
		server.data.table("appShare").remove(server.data.first("appShare", "version", "teacher"));
		share = open(ShareActivity.class, null);
		idle(1000);
		// The toast record is cleared so the next assertion sees the toast of this tap and not the
		// earlier one with the same text.
		ShadowToast.reset();
		share.findViewById(R.id.iv_teacher).performClick();
		assertEquals("分享失败！未获取到分享数据", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.iv_parent).performClick();
		// lastShare() holds the content handed to the share service, built from the sharer's name
		// and the parents' row on the server.
		assertEquals("李娜给您分享了家长版APP，随时了解孩子在校情况:http://127.0.0.1:8089/app/download",
				UMSocialService.lastShare().getShareContent());
	}
}
