/*
 * Shows a splash screen that fades in over one second and then sends the user either to the login
 * screen or, when auto-login is stored, on to the main screen. With auto-login on, onCreate starts
 * a login request with the stored credentials and registers push tags, both running while the fade
 * plays. A successful login stores user fields and then posts the selected student, and only that
 * second request's success sets isLogin. loadMainUi navigates only once isLogin and animationEnded
 * are both true, so whichever of the fade end or the network reply comes second does the jump.
 * Every request failure finishes this screen and opens login in a cleared task.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.MD5;
import com.dravetro.util.PushUtil;
import com.dravetro.util.SPUtils;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 欢迎界面
 * 
 */

public class WelcomeActivity extends Activity implements HttpConstant {
	private static final String TAG = "JPush";
	
	/**
	 * Message code that mHandler handles by sending the push tags again after a timeout.
	 */
	private static final int MSG_SET_TAGS = 1002;
	

	/**
	 * Set when the fade ends, and checked together with isLogin in loadMainUi before any
	 * navigation.
	 */
	private boolean animationEnded = false;
	/**
	 * Set only after the selected-student request succeeds, so it is true only once both network
	 * steps have passed.
	 */
	private boolean isLogin = false;
	/**
	 * Read once from UserSP and never changed, so it decides both whether the login requests start
	 * and where the fade end leads.
	 */
	private boolean isAotuLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.welcome, null);
		setContentView(view);
		isAotuLogin = UserSP.getLoginModeAotu(WelcomeActivity.this);
		// 渐变展示启动 特效
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		// The fade goes from half to full opacity over 1000 ms, and its end is one of the two
		// events that can trigger navigation.
		aa.setDuration(1000);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The flag is set before loadMainUi so its check passes if login already finished.
				// If login is still pending, loadMainUi returns without navigating and the later
				// network callback does the jump.
				animationEnded = true;
				if (isAotuLogin) {
					loadMainUi();
				} else {
					// Without auto-login the user always lands on the login screen when the fade
					// ends.
					openLoginActivity();
				}
			}
		});
		view.startAnimation(aa);
		
		if (isAotuLogin) {
			// 启动后自动登录
			String account = UserSP.getInputName(WelcomeActivity.this);
			String password = UserSP.getInputPwd(WelcomeActivity.this);
			Login(account, password);
			
			String aliasString = "" + SPUtils.get(WelcomeActivity.this, "accountNumber", "");
			if (!TextUtils.isEmpty(aliasString)) {
				aliasString = "" + SPUtils.get(WelcomeActivity.this, "accountNumber", "");
			}
			
			// Tags are the child id, class id, grade id, school id and account id from stored
			// preferences. The LinkedHashSet drops duplicate values and keeps this order.
			tags.add(ChildSP.getId(WelcomeActivity.this));
			tags.add(ChildSP.getClassId(WelcomeActivity.this));
			tags.add(ChildSP.getGradeId(WelcomeActivity.this));
			tags.add(ChildSP.getSchId(WelcomeActivity.this));
			tags.add(UserSP.getAccountId(WelcomeActivity.this));
			
			// The outcome arrives in mTagsCallback, which may schedule a retry.
			JPushInterface.setTags(WelcomeActivity.this, tags, mTagsCallback);
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the push library sees this screen's resume and pause.
        JPushInterface.onResume(this);
    }
	
    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
	
	/**
	 * The set is filled in onCreate and is initialised when the object is built, so it already
	 * exists there even though it is declared later.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	
	/**
	 * A code of 0 logs success. A code of 6002 is a timeout: if the device is connected it
	 * schedules a resend through mHandler, otherwise it logs and gives up. Any other code is
	 * logged as an error. Each resend reports back here, so repeated timeouts keep retrying once a
	 * minute while connected.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
	        switch (code) {
	        case 0:
	            logs = "Set tag and alias success";
	            Log.i(TAG, logs);
	            break;
	         case 6002:
	            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	            Log.i(TAG, logs);
	            if (PushUtil.isConnected(getApplicationContext())) {
	                // The delay is 1000 * 60 = 60000 ms, and the set this callback received
	                // travels in msg.obj.
	                mHandler.sendMessageDelayed(
	            			mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
	            } else {
	                Log.i(TAG, "No network");
	            }
	            break;

	        default:
	            logs = "Failed with errorCode = " + code;
	            Log.e(TAG, logs);
	        }			
		}
	};
	
	/**
	 * On MSG_SET_TAGS it sends the tags from msg.obj again with a null alias and the same
	 * callback. Any other message is only logged.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		    case MSG_SET_TAGS:
		    	Log.d(TAG, "Set tags in handler.");
		        JPushInterface.setAliasAndTags(getApplicationContext(),
		                null,
		                (Set<String>) msg.obj,
		                mTagsCallback);
		        break;
		    default:
		    	Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	/*
	 * 请求登陆
	 */
	@SuppressLint("InlinedApi")
	private void Login(final String account, final String password) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("account", account);
		// The server gets the MD5 hash of the password, never the plain text, plus a fixed
		// versionFlag of "1".
		ajaxParams.put("password", MD5.md5(password));
		ajaxParams.put("versionFlag", "1");
		Http.postAlwaysCallBack(this,
				getString(R.string.APP_LOGIN), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The code is compared with CODE_SUCCESS from HttpConstant. Any other
						// code, or a transport failure in onFailure, sends the user to login.
						String code = (String) t.get("code");
						if (CODE_SUCCESS.equals(code)) { // 成功。
							try {
								Object object = t.get("data");
								// A success reply without data is treated as a failed login.
								if (object == null) {
									openLoginActivity();
								} else {
									Map<String, Object> user = (Map<String, Object>) object;
									// User fields are stored only when accountType reads as "8",
									// but saveSelectChild runs in either case.
									if ("8".equals(Tool
											.getLongValue(user.get("accountType")))) {
										// The plain password passed in is stored here, not the
										// hash that was sent.
										UserSP.setPwd(getApplicationContext(),
												password);
										UserSP.setAccount(
												getApplicationContext(),
												Tool.getStringValue(user
														.get("account")));
										UserSP.setAccountId(
												getApplicationContext(),
												Tool.getLongValue(user.get("id")));
										UserSP.setNickName(
												getApplicationContext(),
												Tool.getStringValue(user
														.get("nickName")));
										UserSP.setPhone(
												getApplicationContext(),
												Tool.getStringValue(user
														.get("telephone")));
										UserSP.setUserImage(
												getApplicationContext(),
												Tool.getStringValue(user
														.get("resCenterImage")));

										// String concatenation turns a missing value into the text
										// "null", so the check sees that text and never a null
										// reference.
										if (!Tool.isEmpty(""
												+ user.get("modelCodeList"))) {
											UserSP.setAppManagement(
													WelcomeActivity.this,
													Tool.getStringValue(user
															.get("modelCodeList")));
										}
									}
									// The student id stored earlier in ChildSP is sent whatever
									// the accountType was.
									saveSelectChild(ChildSP.getStuAccountId(WelcomeActivity.this)); // 不管结果如何都保存被选中的学生
								}
							} catch (Exception e) {
								// Any exception here, such as data that is not a map, falls back
								// to the login screen.
								openLoginActivity();
							}
						} else {
							openLoginActivity();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						openLoginActivity();
					}
				});
	}

	/*
	 * 打开登陆界面
	 */
	public void openLoginActivity() {
		// 跳转 到登陆界面
		finish();
		// finish only marks this activity to close, so startActivity still works after it.
		// CLEAR_TASK with NEW_TASK makes LoginActivity the root of a fresh task and removes the
		// screens below.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清空任务栈
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置为新Task
		startActivity(intent);
	}
	
	/*
	 * 打开主页面
	 */
	private void loadMainUi() {
		// 判断手机号码是否合法
		String phone = UserSP.getPhone(this);
		// A stored phone that fails Tool.isPhoneNum routes to ModifyTelNumActivity_Step1 with the
		// number in the "phone" extra instead of the main screen. Both branches wait for the same
		// two flags.
		if(!Tool.isPhoneNum(phone)){
			// For example, if the student request succeeds at 600 ms, this returns because the
			// fade is unfinished, and the fade end at 1000 ms calls again and navigates.
			if (!isLogin || !animationEnded) return;
			Intent intent = new Intent(this,ModifyTelNumActivity_Step1.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			// finish runs after the jump so the splash screen is not kept in the back stack.
			finish();
		}else{
			if (isLogin && animationEnded) {
				Tool.Jump(this, MainActivity.class);
				finish();
			}
		}
	}
	
	/*
	 * 保存被选中的学生
	 */
	private void saveSelectChild(String stuAccountId) {
		// Sends the chosen student id with the parent's stored account id. Only a successful reply
		// marks the login done and tries navigation.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("stuAccountId", stuAccountId);
		ajaxParams.put("parAccountId",
				UserSP.getAccountId(WelcomeActivity.this));
		Http.postAlwaysCallBack(this,
				getString(R.string.SELECTED_STU_STATISTICS), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String code = (String) t.get("code");
						if (CODE_SUCCESS.equals(code)) { // 成功。
							isLogin = true;
							loadMainUi();
						} else {
							openLoginActivity();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						openLoginActivity();
					}
				});
	}
}
