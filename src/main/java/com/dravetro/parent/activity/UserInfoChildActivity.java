/*
 * Shows a child profile read from ChildSP and sends each editable field to UpdateUserInfoActivity,
 * except the birthday, which is picked in a date dialog here and posted to the server. onCreate
 * binds the views and fills them through initda, and onResume calls initda again on every later
 * return, so values saved by the edit screens appear. A JSON copy of the init-info response is
 * cached under the "uilist" preference key. It is fetched at creation when absent, and the nation
 * editor opens only once it exists. A birthday change flows from showDialog through onCreateDialog
 * and onDateSet into updateUserInfo.
 */
package com.dravetro.parent.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoChildActivity extends BaseActivity {
	/**
	 * Sent as versionFlag with every update request built in updateUserInfo.
	 */
	private static final String VERSION_FLAG = "1";
	/**
	 * Codes are stored as strings and compared with ChildSP values; any other stored value leaves
	 * the view's layout text unchanged.
	 */
	private static final String SEX_MALE = "0";
	private static final String SEX_FEMALE = "1";
	private static final String NORESIDE = "1";
	private static final String ISRESIDE = "2";

	/**
	 * The views ending in 0 are labels whose color flags a missing name or ID number; the others
	 * show the values.
	 */
	private TextView userinfo_childname0;
	private TextView userinfo_childIdCard0;
	private TextView userinfo_childname;
	private TextView userinfo_childIdCard;
	private TextView userinfo_childsex;
	private TextView userinfo_childbirthday;
	private TextView userinfo_childnativeplace;
	private TextView userinfo_childbirthplace;
	private TextView userinfo_childnation;
	private TextView userinfo_childSchool;
	private TextView userinfo_childGrade;
	private TextView userinfo_childClass;
	private TextView userinfo_childReadWay;

	/**
	 * Stays true until the first onResume, so that pass skips the refill onCreate has just done.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfochild);

		initLayout();
		initda();
	}

	private void initLayout() {
		initTitle("孩子信息", "完成");

		// When no cached copy exists, starts the init-info fetch; the request is asynchronous, so
		// the cache can still be empty when the screen first shows.
		if (TextUtils.isEmpty(""
				+ SPUtils.get(UserInfoChildActivity.this, "uilist", ""))) {
			getUserInfoData();
		}

		userinfo_childname0 = (TextView) findViewById(R.id.userinfo_childname0);
		userinfo_childname = (TextView) findViewById(R.id.userinfo_childname);
		userinfo_childIdCard0 = (TextView) findViewById(R.id.userinfo_childIdCard0);
		userinfo_childIdCard = (TextView) findViewById(R.id.userinfo_childIdCard);
		userinfo_childsex = (TextView) findViewById(R.id.userinfo_childsex);
		userinfo_childbirthday = (TextView) findViewById(R.id.userinfo_childbirthday);
		userinfo_childnativeplace = (TextView) findViewById(R.id.userinfo_childnativeplace);
		userinfo_childbirthplace = (TextView) findViewById(R.id.userinfo_childbirthplace);
		userinfo_childnation = (TextView) findViewById(R.id.userinfo_childnation);
		userinfo_childSchool = (TextView) findViewById(R.id.userinfo_childSchool);
		userinfo_childGrade = (TextView) findViewById(R.id.userinfo_childGrade);
		userinfo_childClass = (TextView) findViewById(R.id.userinfo_childClass);
		userinfo_childReadWay = (TextView) findViewById(R.id.userinfo_childReadWay);

		// Name, school, grade and class get no listener, so they cannot be edited from here.
		userinfo_childIdCard.setOnClickListener(this);
		userinfo_childsex.setOnClickListener(this);
		userinfo_childbirthday.setOnClickListener(this);
		userinfo_childnativeplace.setOnClickListener(this);
		userinfo_childbirthplace.setOnClickListener(this);
		userinfo_childnation.setOnClickListener(this);
		userinfo_childReadWay.setOnClickListener(this);

	}

	/**
	 * Copies the stored child fields into the views; it runs from onCreate and again on each later
	 * onResume.
	 */
	private void initda() {
		if (!TextUtils.isEmpty(ChildSP.getName(this))) {
			userinfo_childname.setText(ChildSP.getName(this));

			// A stored name gives the label the normal color; a missing one turns it red.
			userinfo_childname0.setTextColor(Color.parseColor("#333333"));
		} else {
			userinfo_childname0.setTextColor(Color.parseColor("#ff0000"));
		}

		if (!TextUtils.isEmpty(ChildSP.getIdcard(this))) {
			// Masks the stored ID as its first six characters, eight asterisks and its last four;
			// an 18-character number shows as 6 + 8 + 4 = 18 characters with the middle eight
			// hidden.
			userinfo_childIdCard.setText(ChildSP.getIdcard(this).substring(0, 6)
					+ "********" + ChildSP.getIdcard(this).substring(ChildSP.getIdcard(this).length() - 4));

			userinfo_childIdCard0.setTextColor(Color.parseColor("#333333"));
		} else {
			userinfo_childIdCard0.setTextColor(Color.parseColor("#ff0000"));
		}

		if (SEX_MALE.equals(ChildSP.getSex(this))) {
			userinfo_childsex.setText("男");
		} else if (SEX_FEMALE.equals(ChildSP.getSex(this))) {
			userinfo_childsex.setText("女");
		}

		if (!TextUtils.isEmpty(ChildSP.getBirthday(this))) {
			userinfo_childbirthday.setText(ChildSP.getBirthday(this));
		}

		if (!TextUtils.isEmpty(ChildSP.getNativeplace(this))) {
			userinfo_childnativeplace.setText(ChildSP.getNativeplace(this));
		}

		if (!TextUtils.isEmpty(ChildSP.getBirthplace(this))) {
			userinfo_childbirthplace.setText(ChildSP.getBirthplace(this));
		}

		if (!TextUtils.isEmpty(ChildSP.getNation(this))) {
			userinfo_childnation.setText(ChildSP.getNation(this));
		}

		// School, grade and class are set without an emptiness check, unlike the fields above.
		userinfo_childSchool.setText(ChildSP.getOrgName(this));
		userinfo_childGrade.setText(ChildSP.getGradeName(this));
		userinfo_childClass.setText(ChildSP.getClassName(this));

		if (NORESIDE.equals(ChildSP.getIsReside(this))) {
			userinfo_childReadWay.setText("走读");
		} else if (ISRESIDE.equals(ChildSP.getIsReside(this))) {
			userinfo_childReadWay.setText("住校");
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its own title views first; the switch covers this screen's views.
		super.onClick(v);
		switch (v.getId()) {
		// The right title button finishes this screen and opens MainActivity with flag "userinfo".
		case R.id.tv_right:
			finish();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "userinfo");
			openActivity(MainActivity.class, bundle);
			break;
		case R.id.userinfo_childsex:
			// Each edit bundle names the field under a screen-specific key and carries the current
			// value under "value"; for sex it is the raw stored code, not the shown text.
			Bundle b_cs = new Bundle();
			b_cs.putString("csex", "stuSex");
			b_cs.putString("value", ChildSP.getSex(this));
			openActivity(UpdateUserInfoActivity.class, b_cs);
			break;
		case R.id.userinfo_childbirthday:
			// Android routes showDialog(0) to onCreateDialog below.
			showDialog(0);
			break;
		case R.id.userinfo_childnativeplace:
			Bundle b_cnp = new Bundle();
			b_cnp.putString("cnative", "hometown");
			b_cnp.putString("value", userinfo_childnativeplace.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_cnp);
			break;
		case R.id.userinfo_childbirthplace:
			Bundle b_cbp = new Bundle();
			b_cbp.putString("cbirthplace", "birthPlace");
			b_cbp.putString("value", userinfo_childbirthplace.getText()
					.toString());
			openActivity(UpdateUserInfoActivity.class, b_cbp);
			break;
		case R.id.userinfo_childnation:
			// The nation editor needs the cached list; without it, this tap only starts the fetch
			// and the user must tap again.
			if (TextUtils.isEmpty(""
					+ SPUtils.get(UserInfoChildActivity.this, "uilist", ""))) {
				getUserInfoData();
			} else {
				Bundle b_cna = new Bundle();
				b_cna.putString("cnation", "nation");
				openActivity(UpdateUserInfoActivity.class, b_cna);
			}
			break;

		case R.id.userinfo_childIdCard:
			Bundle b_cic = new Bundle();
			b_cic.putString("cidcard", "idCard");
			// The value is the text shown, which is the masked form of the number.
			b_cic.putString("value", userinfo_childIdCard.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_cic);
			break;
		case R.id.userinfo_childReadWay:
			Bundle b_crw = new Bundle();
			b_crw.putString("creadway", "isReside");
			b_crw.putString("value", ChildSP.getIsReside(this));
			openActivity(UpdateUserInfoActivity.class, b_crw);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts one field change as key, value and versionFlag, identified by parentId when
	 * isParentInfo is true and by stuId otherwise. Only success is handled: it shows a toast and
	 * writes value through ChildSP.setBirthday. The one caller here passes "birthDate".
	 */
	private void updateUserInfo(final String key, final String value,
			boolean isParentInfo) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("key", key);
		ajaxParams.put("value", value);
		ajaxParams.put("versionFlag", VERSION_FLAG);
		if (isParentInfo) {
			ajaxParams.put("parentId", ChildSP.getParentId(this));
		} else {
			ajaxParams.put("stuId", ChildSP.getId(this));
		}
		Http.post(this, getString(R.string.APP_UPDATE_PERINFO), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Tool.Toast(UserInfoChildActivity.this, "修改成功");
						ChildSP.setBirthday(UserInfoChildActivity.this, value);
					}

				});
	}

	/**
	 * 获取用户信息数据接口
	 */
	private void getUserInfoData() {
		// Posts with no parameters; on success the whole response map is turned into JSON by Gson
		// with complex map key serialization and stored under "uilist", the key checked before the
		// nation editor opens.
		final AjaxParams ajaxParams = new AjaxParams();
		Http.post(this, getString(R.string.APP_INIT_INFO), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String strJson = new GsonBuilder()
								.enableComplexMapKeySerialization().create()
								.toJson(t);
						SPUtils.put(UserInfoChildActivity.this, "uilist",
								strJson);
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Starts at today and moves to the shown birthday when that text parses as yyyy-MM-dd.
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(userinfo_childbirthday.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(userinfo_childbirthday.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				calendar.setTime(date);
			}
		}
		// The Activity keeps dialogs created through showDialog, so this runs on the first
		// showDialog(0) only, and later opens reuse the same picker.
		return new DatePickerDialog(this,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, hence the +1, and nothing is zero-padded.
						// Picking 7 March 2015 arrives as (2015, 2, 7) and becomes "2015-3-7",
						// which the parser above still reads.
						String birthday = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						// The view changes at once, but ChildSP changes only when the post
						// succeeds; the next initda shows the stored value again.
						userinfo_childbirthday.setText(birthday);
						updateUserInfo("birthDate", birthday, false);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes follow a return from an edit screen, so the stored values are reloaded.
		if (!isFirst) {
			initda();
		}
		isFirst = false;
	}
}
