package com.dravetro.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.fragment.Fragment2;
import com.dravetro.parent.fragment.Fragment3;
import com.dravetro.parent.fragment.Fragment4;
import com.dravetro.parent.fragment.NewFragment1;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.UpdateVersionManager;
import com.dravetro.parent.widget.UpdateVersionDownloadService;
import com.dravetro.util.MD5;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 主页: 首页、即时通讯、家校信息、个人中心 四个底部标签, 带未读数
 */
public class MainActivity extends BaseActivity {

	private View[] mTabs;
	private Fragment[] fragments;
	private Fragment4 fragment4;
	private int currentTabIndex = -1;

	private TextView unread_homepage_number;
	private TextView unread_sch_number;
	private TextView unread_centermsg_number;

	private Handler_Main handler_main;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // 标签页每次新建, 不恢复上次的 Fragment (否则新旧页面叠在一起)
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().setLogined(true);

		handler_main = new Handler_Main();
		MyApplication.getInstance().setHandlerMain(handler_main);

		initLayout();
		fragment4 = new Fragment4();
		fragments = new Fragment[] { new NewFragment1(), new Fragment2(), new Fragment3(), fragment4 };
		showTab(getTabIndex(getIntent()));

		loginHX();
		getNotReadMsgCount();
		checkVersion();
	}

	private void initLayout() {
		mTabs = new View[4];
		mTabs[0] = findViewById(R.id.button1);
		mTabs[1] = findViewById(R.id.button2);
		mTabs[2] = findViewById(R.id.button3);
		mTabs[3] = findViewById(R.id.button4);
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
		unread_homepage_number = (TextView) findViewById(R.id.unread_homepage_number);
		unread_sch_number = (TextView) findViewById(R.id.unread_sch_number);
		unread_centermsg_number = (TextView) findViewById(R.id.unread_centermsg_number);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(getTabIndex(intent));
	}

	/**
	 * 要显示的标签: extra "index" 为 1~4; 从个人信息页回来(flag=userinfo)显示个人中心
	 */
	private int getTabIndex(Intent intent) {
		int index = intent.getIntExtra("index", 0);
		if (index >= 1 && index <= mTabs.length) {
			return index - 1;
		}
		if ("userinfo".equals(intent.getStringExtra("flag"))) {
			return 3;
		}
		return currentTabIndex == -1 ? 0 : currentTabIndex;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				showTab(i);
				return;
			}
		}
	}

	private void showTab(int index) {
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex != -1) {
			trx.hide(fragments[currentTabIndex]);
			mTabs[currentTabIndex].setSelected(false);
		}
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fragment_container, fragments[index]);
		}
		trx.show(fragments[index]).commit();
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshNotReadMsgCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.getInstance().getHandlerMain() == handler_main) {
			MyApplication.getInstance().setHandlerMain(null);
		}
	}

	/**
	 * 按 MyApplication 中的未读数刷新底部角标和个人中心的角标
	 */
	public void refreshNotReadMsgCount() {
		MyApplication app = MyApplication.getInstance();
		setBadge(unread_homepage_number, app.getMsgNotReadCount_other());
		setBadge(unread_sch_number, app.getMsgNotReadCount_Homework() + app.getMsgNotReadCount_SchoolMsg());
		setBadge(unread_centermsg_number, app.getAllNotReadCount() + app.getMsgNotReadCount_feedback());
		if (fragment4.isAdded()) {
			fragment4.refresh();
		}
	}

	private void setBadge(TextView badge, int count) {
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 从服务器取各类消息的未读数(含我的反馈, msgType 10)
	 */
	private void getNotReadMsgCount() {
		AjaxParams params = new AjaxParams();
		params.put("accountId", UserSP.getAccountId(this));
		params.put("studentId", ChildSP.getId(this));
		Http.postNoProgressDialog(this, getString(R.string.APP_GETNOTREADMSGCOUNT), params,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						MyApplication app = MyApplication.getInstance();
						app.resetMsgCount();
						app.setMsgNotReadCount_feedback(0);
						List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
						for (Map<String, Object> item : list) {
							int count = Tool.getIntValue(item.get("count"));
							switch (Tool.getIntValue(item.get("msgType"))) {
							case MyApplication.MSG_RESOURCE:
								app.setMsgNotReadCount_Resource(count);
								break;
							case MyApplication.MSG_HOMEWORK:
								app.setMsgNotReadCount_Homework(count);
								break;
							case MyApplication.MSG_SCHOOLMSG:
								app.setMsgNotReadCount_SchoolMsg(count);
								break;
							case MyApplication.MSG_SCHOOLNOTICE:
								app.setMsgNotReadCount_SchoolNotice(count);
								break;
							case MyApplication.MSG_TRANSCRIPT:
								app.setMsgNotReadCount_Transcript(count);
								break;
							case MyApplication.MSG_MORAL:
								app.setMsgNotReadCount_Moral(count);
								break;
							case MyApplication.MSG_ATTENDANCE:
								app.setMsgNotReadCount_Attendance(count);
								break;
							case MyApplication.MSG_SYSTEMINFORMATION:
								app.setMsgNotReadCount_systemInformation(count);
								break;
							case MyApplication.MSG_FEEDBACK:
								app.setMsgNotReadCount_feedback(count);
								break;
							default:
								break;
							}
						}
						refreshNotReadMsgCount();
					}
				});
	}

	/**
	 * 登录即时通讯(环信): 用户名为平台账号
	 */
	private void loginHX() {
		String account = UserSP.getAccount(this);
		if (Tool.isEmpty(account)) {
			return;
		}
		MyApplication.getInstance().setUserName(account);
		MyApplication.getInstance().setPassword(MD5.md5(UserSP.getPwd(this)));
		MyApplication.getInstance().setHXLogined(true);
	}

	/**
	 * 检查新版本, 有新版本时提示下载
	 */
	private void checkVersion() {
		if (MyApplication.getInstance().isDownload()) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("versionFlag", "1");
		Http.postNoProgressDialog(this, getString(R.string.APP_GETVERSION), params,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> data = (Map<String, Object>) t.get("data");
						if (data == null || isFinishing()) {
							return;
						}
						// 下载服务从这里取新版本的地址
						Tool.saveStringByKey(MainActivity.this, UpdateVersionDownloadService.KEY_APK_URL,
								Tool.getStringValue(data.get("downloadUrl")));
						UpdateVersionManager.getUpdateManager().checkAppUpdate(MainActivity.this,
								Tool.getIntValue(data.get("versionCode")),
								Tool.getStringValue(data.get("updateMsg")),
								Tool.getStringValue(data.get("isDefault")),
								Tool.getStringValue(data.get("versionName")));
					}
				});
	}

	/**
	 * 收到推送通知时(MyReceiver 发来)重新取未读数并刷新角标
	 */
	public class Handler_Main extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getNotReadMsgCount();
		}
	}
}
