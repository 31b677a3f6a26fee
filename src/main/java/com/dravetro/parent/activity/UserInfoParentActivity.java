/*
 * Shows the parent's account details from UserSP and the parent-child fields, relation and
 * guardian, from ChildSP, and sends each tap to the screen that edits that field. The back view in
 * the title is hidden, so the screen moves forward in two ways: the right title button finishes
 * into MainActivity, and the next button opens the child profile on top. As in the child screen,
 * onCreate fills the views and onResume refills them on later returns. The "uilist" init-info
 * cache is fetched when missing and must exist before the relation editor opens.
 */
package com.dravetro.parent.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.SPUtils;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoParentActivity extends BaseActivity {

	/**
	 * String codes compared with stored values; values outside these leave the view's layout text.
	 */
	private static final String SEX_MALE = "0";
	private static final String SEX_FEMALE = "1";
	private static final String NORESIDE = "1";
	private static final String ISRESIDE = "2";

	private RelativeLayout userinfo_imagehead_rl;
	private ImageView userinfo_imagehead;
	private TextView userinfo_phone;
	private TextView userinfo_accountid;
	private TextView userinfo_parentname;
	private TextView userinfo_parentsex;
	private TextView userinfo_parentrelation;
	private TextView userinfo_guardian;
	private TextView userinfo_parentemail;
	private Button userinfo_next;

	/**
	 * True until the first onResume, so that pass does not repeat the fill done in onCreate.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfoparent);

		initLayout();
		initdata();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		initTitle("家长信息", "跳过");
		// tvBack comes from BaseActivity; hiding it leaves the title with no back view.
		tvBack.setVisibility(View.GONE);

		// Starts the asynchronous init-info fetch when no cached copy exists, so it may still be
		// empty on first display.
		if (TextUtils.isEmpty(""
				+ SPUtils.get(UserInfoParentActivity.this, "uilist", ""))) {
			getUserInfoData();
		}
		userinfo_imagehead_rl = (RelativeLayout) findViewById(R.id.userinfo_imagehead_rl);
		userinfo_imagehead = (ImageView) findViewById(R.id.userinfo_imagehead);
		userinfo_phone = (TextView) findViewById(R.id.userinfo_phone);
		userinfo_accountid = (TextView) findViewById(R.id.userinfo_accountid);
		userinfo_parentname = (TextView) findViewById(R.id.userinfo_parentname);
		userinfo_parentsex = (TextView) findViewById(R.id.userinfo_parentsex);
		userinfo_parentrelation = (TextView) findViewById(R.id.userinfo_parentrelation);
		userinfo_guardian = (TextView) findViewById(R.id.userinfo_guardian);
		userinfo_parentemail = (TextView) findViewById(R.id.userinfo_parentemail);
		userinfo_next = (Button) findViewById(R.id.userinfo_next);

		userinfo_imagehead_rl.setOnClickListener(this);
		userinfo_phone.setOnClickListener(this);
		userinfo_parentname.setOnClickListener(this);
		userinfo_parentsex.setOnClickListener(this);
		userinfo_parentrelation.setOnClickListener(this);
		userinfo_guardian.setOnClickListener(this);
		userinfo_parentemail.setOnClickListener(this);
		userinfo_next.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// An image is requested only when UserSP holds a non-empty location, which goes to the
		// shared finalBitmap loader.
		if (!Tool.isEmpty(UserSP.getUserImage(this))) {
			MyApplication.finalBitmap.display(userinfo_imagehead,
					UserSP.getUserImage(this));
		}

		// A number shows only when it is non-empty and does not start with "121"; otherwise the
		// unbound text shows. The same test in onClick chooses between binding and updating, so
		// the two must stay in step.
		if (!TextUtils.isEmpty(UserSP.getPhone(this))
				&& !"121".equals(UserSP.getPhone(this).substring(0, 3))) {
			userinfo_phone.setText(UserSP.getPhone(this));
		} else {
			userinfo_phone.setText("未绑定");
		}

		// The account is set even when empty, unlike the fields below.
		userinfo_accountid.setText(UserSP.getAccount(this));

		if (!TextUtils.isEmpty(UserSP.getUserName(this))) {
			userinfo_parentname.setText(UserSP.getUserName(this));
		}

		if (SEX_MALE.equals(UserSP.getSex(this))) {
			userinfo_parentsex.setText("男");
		} else if (SEX_FEMALE.equals(UserSP.getSex(this))) {
			userinfo_parentsex.setText("女");
		}

		if (!TextUtils.isEmpty(ChildSP.getRelation(this))) {
			userinfo_parentrelation.setText(ChildSP.getRelation(this));
		}

		// Guardian codes are "1" and "2"; any other value leaves the text as laid out.
		if ("1".equals(ChildSP.getGuardian(this))) {
			userinfo_guardian.setText("是");
		} else if ("2".equals(ChildSP.getGuardian(this))) {
			userinfo_guardian.setText("否");
		}

		if (!TextUtils.isEmpty(UserSP.getEmail(this))) {
			userinfo_parentemail.setText(UserSP.getEmail(this));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "userinfo");
			openActivity(MainActivity.class, bundle);
			break;
		case R.id.userinfo_next:
			// Opened without finish, so backing out of the child screen returns here.
			openActivity(UserInfoChildActivity.class);
			break;
		case R.id.userinfo_imagehead_rl:
			// One listener serves all three options of the bottom dialog and dismisses it first;
			// tv_cancel has no case, so it only dismisses.
			final Dialog dialog = DialogUtil.createDialogBottom(this,
					R.layout.dialog_select_image);
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (v.getId()) {
					// tv_photo passes the action_photo extra to ClipPictrueActivity, while
					// tv_albums opens SelectImageSingleActivity with no extras.
					case R.id.tv_photo:
						Bundle bundle = new Bundle();
						bundle.putString("action_photo", "action_photo");
						openActivity(ClipPictrueActivity.class, bundle);
						break;
					case R.id.tv_albums:
						openActivity(SelectImageSingleActivity.class);
						break;
					}
				}
			};
			dialog.findViewById(R.id.tv_photo).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_albums)
					.setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_cancel)
					.setOnClickListener(clickListener);
			dialog.show();
			break;
		case R.id.userinfo_parentname:
			Bundle b_pn = new Bundle();
			b_pn.putString("name", "name");
			b_pn.putString("value", userinfo_parentname.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_pn);
			break;
		case R.id.userinfo_phone:
			// Empty or "121"-prefixed numbers go to binding; any other goes to the update flow
			// with the current number.
			if (TextUtils.isEmpty(UserSP.getPhone(this))
					|| "121".equals(UserSP.getPhone(this).substring(0, 3))) {
				openActivity(BindPhoneActivity.class);
			} else {
				Bundle b_update = new Bundle();
				b_update.putString("phonenumber", UserSP.getPhone(this));
				openActivity(UpdatePhoneActivityStep1.class, b_update);
			}
			break;
		case R.id.userinfo_parentsex:
			Bundle b_ps = new Bundle();
			b_ps.putString("sex", "sex");
			// The value is the raw stored code, not the shown text.
			b_ps.putString("value", UserSP.getSex(this));
			openActivity(UpdateUserInfoActivity.class, b_ps);
			break;
		case R.id.userinfo_parentrelation:
			// The relation editor needs the cached list; without it, this tap only starts the
			// fetch.
			if (TextUtils.isEmpty(""
					+ SPUtils.get(UserInfoParentActivity.this, "uilist", ""))) {
				getUserInfoData();
			} else {
				Bundle b_pl = new Bundle();
				b_pl.putString("relationName", "relationName");
				openActivity(UpdateUserInfoActivity.class, b_pl);
			}
			break;
		case R.id.userinfo_guardian:
			Bundle b_g = new Bundle();
			b_g.putString("guardian", "guardian");
			b_g.putString("value", ChildSP.getGuardian(this));
			openActivity(UpdateUserInfoActivity.class, b_g);
			break;
		case R.id.userinfo_parentemail:
			Bundle b_email = new Bundle();
			// The trimmed email travels under its own "email" key rather than the "value" key the
			// other editors use.
			b_email.putString("email", userinfo_parentemail.getText()
					.toString().trim());
			openActivity(UpdateEmailActivity.class, b_email);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息数据接口
	 */
	private void getUserInfoData() {
		// Empty request; on success the response map is turned into JSON by Gson with complex map
		// key serialization and cached under "uilist".
		final AjaxParams ajaxParams = new AjaxParams();
		Http.post(this, getString(R.string.APP_INIT_INFO), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String strJson = new GsonBuilder()
								.enableComplexMapKeySerialization().create()
								.toJson(t);
						SPUtils.put(UserInfoParentActivity.this, "uilist",
								strJson);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored values when returning from an edit, binding or image screen.
		if (!isFirst) {
			initdata();
		}
		isFirst = false;
	}
}
