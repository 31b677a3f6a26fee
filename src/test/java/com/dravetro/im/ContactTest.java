/*
 * Drives the contacts tab, the conversation list, a class group's contact list, a contact card and
 * message forwarding through the app's own screens, checking mainly the text users see. Each test
 * starts by signing in as lina. openContacts opens the main screen on the contacts tab and waits
 * for the group list, and openGroup continues from there by tapping the first group into
 * SearchContactActivity. Server rows are changed before a screen opens, because the screen reads
 * them as it loads. Anything that shows up after a click is polled with waitFor rather than
 * asserted at once.
 */
package com.dravetro.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.bean.ContactInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AppTest {

	/** Signs in as lina and opens the 即时通讯 tab's 通讯录, as the app does. */
	private MainActivity openContacts() throws Exception {
		// The intent from signIn is reused, so MainActivity gets whatever signIn put in it plus
		// the tab index.
		Intent intent = signIn("lina");
		intent.putExtra("index", 2);
		final MainActivity main = open(MainActivity.class, intent);
		radio(main, "通讯录").performClick();
		// Returning only once a group name is shown lets callers tap row 0 without racing the
		// load.
		waitFor("the class groups", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(main).contains("三年级(1)班");
			}
		});
		return main;
	}

	/**
	 * Tabs are found by their label among the touchable views, not by id. A missing label fails
	 * with an AssertionError rather than a NullPointerException later on.
	 */
	private static RadioButton radio(Activity activity, String text) {
		for (View v : activity.getWindow().getDecorView().getTouchables()) {
			if (v instanceof RadioButton && text.equals(((RadioButton) v).getText().toString())) {
				return (RadioButton) v;
			}
		}
		throw new AssertionError("no radio " + text);
	}

	private SearchContactActivity openGroup(MainActivity main) throws Exception {
		ListView groups = (ListView) main.findViewById(R.id.fragment_contact_listview);
		// Taps the name text of the first visible row, not the row itself, as a user would.
		groups.getChildAt(0).findViewById(R.id.item_contact_tv).performClick();
		return follow(SearchContactActivity.class);
	}

	@Test
	public void contactsTabListsClassGroupsAndKeepsTheContacts() throws Exception {
		MainActivity main = openContacts();
		// Loading the tab has already saved the class's contacts in the local database.
		List<ContactInfo> stored = MyApplication.finalDb.findAll(ContactInfo.class);
		assertEquals(5, stored.size()); // 2 teachers, the parents of the class's 2 students
		// A message added locally to teacher_liu's conversation gives the conversation tab a row
		// to show.
		EMChatManager.getInstance().getConversation("teacher_liu").addMessage("收到，谢谢老师");
		radio(main, "会话").performClick();
		// Idling the main looper runs the tab switch and list refresh before the texts are read.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(main).toString(), texts(main).contains("teacher_liu：收到，谢谢老师"));
		assertTrue(!texts(main).contains("三年级(1)班"));
	}

	@Test
	public void groupListsTeachersThenParentsInPinyinOrder() throws Exception {
		// a teacher whose name is not filled in goes under #, after the lettered ones
		Map<String, Object> teacher = new HashMap<String, Object>();
		teacher.put("account", "teacher_zhao");
		teacher.put("name", "");
		server.data.insert("accounts", teacher);
		Map<String, Object> teaches = new HashMap<String, Object>();
		// The Double 30.0 matches the number type that Gson-parsed rows hold.
		teaches.put("classId", 30.0);
		teaches.put("accountId", teacher.get("id"));
		teaches.put("teachSubject", "英语");
		server.data.table("classTeachers").add(teaches);
		SearchContactActivity search = openGroup(openContacts());
		assertTrue(texts(search).toString(), texts(search).containsAll(java.util.Arrays.asList("刘老师", "王老师")));
		// 刘 sorts under L before 王 under W, and the unnamed teacher's # section comes after every
		// letter.
		assertTrue(texts(search).indexOf("刘老师") < texts(search).indexOf("王老师"));
		assertTrue(texts(search).indexOf("W") < texts(search).indexOf("#"));
		// The second radio switches the list to parents, and idling lets it redraw before reading.
		search.findViewById(R.id.activity_search_contact_rb2).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> parents = texts(search);
		// 王 (W) sorts before 张 (Z).
		assertTrue(parents.toString(), parents.indexOf("王小刚家长") < parents.indexOf("张小明家长"));
		assertTrue(parents.contains("W") && parents.contains("Z"));
	}

	@Test
	public void contactCardOpensChatAndRefusesChattingWithOneself() throws Exception {
		SearchContactActivity search = openGroup(openContacts());
		ListView list = (ListView) search.findViewById(R.id.activity_search_contact_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		final ContactInfoActivity card = follow(ContactInfoActivity.class);
		waitFor("the card", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(card).contains("13900139001");
			}
		});
		assertTrue(texts(card).contains("班主任"));
		// The card's header opens the contact's personal space, passing account 201.
		card.findViewById(R.id.ll).performClick();
		assertEquals("201", waitStarted(FriendPhotoActivity.class).getStringExtra("accountId"));
		card.findViewById(R.id.bt_chat).performClick();
		assertEquals("teacher_liu", waitStarted(ChatActivity.class).getStringExtra("userId"));

		// The account id 102 is lina's own, so chatting is refused with a toast.
		Intent self = new Intent().putExtra("account", "lina").putExtra("accountId", "102").putExtra("name", "李娜");
		ContactInfoActivity own = open(ContactInfoActivity.class, self);
		own.findViewById(R.id.bt_chat).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());

		// With the chat login flag cleared, the chat button asks for confirmation, and submitting
		// it leads to the login screen.
		MyApplication.getInstance().setHXLogined(false);
		own.findViewById(R.id.bt_chat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
		waitStarted(com.dravetro.parent.activity.LoginActivity.class);
	}

	@Test
	public void chatMessageIsForwardedToTheChosenContact() throws Exception {
		signIn("lina");
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "teacher_liu"));
		ListView messages = null;
		// The input and send button are found by type, not id: text goes into every EditText, then
		// every Button is clicked.
		for (View v : chat.getWindow().getDecorView().getTouchables()) {
			if (v instanceof EditText) {
				((EditText) v).setText("明天开家长会吗?");
			}
		}
		for (View v : chat.getWindow().getDecorView().getTouchables()) {
			if (v instanceof android.widget.Button) {
				v.performClick();
			}
		}
		messages = findList(chat.getWindow().getDecorView());
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(0), 0, 0);
		final MyForwardMessageActivity forward = follow(MyForwardMessageActivity.class);
		waitFor("the contacts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(forward).contains("王老师");
			}
		});
		ExpandableListView list = (ExpandableListView) forward.findViewById(R.id.edlv);
		// The flat position counts the open group's header, so 2 is its child at index 1. The view
		// argument is null because the listener only needs the position.
		list.performItemClick(null, 2, 0); // group 0 is open: its second contact
		// The confirmation is an activity started for a result. Returning RESULT_OK stands for the
		// user's OK.
		Intent confirm = Shadows.shadowOf(forward).getNextStartedActivityForResult().intent;
		assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
		assertEquals("确定转发给王老师?", confirm.getStringExtra("msg"));
		Shadows.shadowOf(forward).receiveResult(confirm, Activity.RESULT_OK, null);
		Intent to = waitStarted(ChatActivity.class);
		assertEquals("teacher_wang", to.getStringExtra("userId"));
		// The forwarded text is expected in the forward_msg_id extra.
		assertEquals("明天开家长会吗?", to.getStringExtra("forward_msg_id"));
	}

	/**
	 * Depth-first and pre-order, it returns the first ListView found, or null if there is none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
