/*
 * Shows the signed-in parent's and the linked student's profile, read from the UserSP and ChildSP
 * preference stores, and routes each tappable row to its edit or bind screen. onCreate binds the
 * views and fills them, and onResume fills them again on every later resume so edits made on other
 * screens show up. The cached "uilist" JSON from the init-info request must exist before the
 * relation and nation editors open, so it is fetched when absent. The birthday is the only field
 * edited in place: a date picker posts it to the server and, on success, writes it to the view and
 * to ChildSP.
 */
package com.dravetro.parent.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.dravetro.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @types 用户信息
 */
public class UserInfoActivity extends BaseActivity {

	/** 控制父母信息显示 */
	private RelativeLayout userinfo_imagehead_rl;// 头像

	private RelativeLayout stuinfo_imagehead_rl;// 学生头像

	/**
	 * Parent detail rows, shown or hidden by tapping userinfo_parentimfor.
	 */
	private LinearLayout userinfo_parent_ll;

	private TextView userinfo_parentimfor;// 父母详细信息

	/** 控制学生信息显示 */
	private LinearLayout userinfo_child_ll;

	private TextView userinfo_childimfor;// 学生详细信息

	/** 以下父母信息 */
	private ImageView userinfo_imagehead;// 家长头像

	private ImageView stuinfo_imagehead;// 学生头像

	private TextView userinfo_phone;// 手机号码

	private TextView userinfo_accountid;// 账户

	private TextView userinfo_parentname;// 父母名字

	private TextView userinfo_parentsex;// 父母性别

	private TextView userinfo_parentrelation;// 父母关系

	private TextView userinfo_guardian;// 是否是法定监护人

	private TextView userinfo_parentemail;// 父母email

	/** 以下学生信息 */

	private TextView userinfo_childname0;// 姓名

	private TextView userinfo_childname;// 学生名字

	private TextView userinfo_childIdCard0;// 证件号码

	private TextView userinfo_childIdCard;// 学生证件号

	private TextView userinfo_childsex;// 学生性别

	private TextView userinfo_childbirthday;// 出生年月

	private TextView userinfo_childnativeplace;// 籍贯

	private TextView userinfo_childbirthplace;// 出生地

	private TextView userinfo_childnation;// 民族

	private TextView userinfo_childSchool;// 就读学校

	private TextView userinfo_childGrade;// 就读年级

	private TextView userinfo_childClass;// 就读班级

	private TextView userinfo_childReadWay;// 就读方式

	/**
	 * Sex codes shared by the parent and student fields; any other stored code leaves the sex text
	 * as laid out.
	 */
	private static final String SEX_MALE = "0";

	private static final String SEX_FEMALE = "1";

	/**
	 * Reside codes stored in ChildSP.getIsReside; other values leave the read-way text untouched.
	 */
	private static final String NORESIDE = "1"; // 走读

	private static final String ISRESIDE = "2"; // 住校

	/**
	 * Sent with every update request as versionFlag.
	 */
	private static final String VERSION_FLAG = "1";

	/**
	 * True until the first onResume, so that call does not repeat the initdata done in onCreate.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinnedsectionlistview_head);
		// Must run before initdata, which writes into the views this call looks up.
		iniiLayout();
		initdata();
	}

	private void iniiLayout() {
		initTitle("个人信息");
		// The stored value is turned into text with + "", so only an empty cached string triggers
		// the fetch here.
		if (TextUtils.isEmpty(SPUtils.get(UserInfoActivity.this, "uilist",
				"") + "")) {
			getUserInfoData();
		}
		userinfo_imagehead_rl = (RelativeLayout) findViewById(R.id.userinfo_imagehead_rl);
		stuinfo_imagehead_rl = (RelativeLayout) findViewById(R.id.stuinfo_imagehead_rl);
		userinfo_parent_ll = (LinearLayout) findViewById(R.id.userinfo_parent_ll);
		userinfo_child_ll = (LinearLayout) findViewById(R.id.userinfo_child_ll);

		userinfo_parentimfor = (TextView) findViewById(R.id.userinfo_parentimfor);
		userinfo_childimfor = (TextView) findViewById(R.id.userinfo_childimfor);
		userinfo_imagehead = (ImageView) findViewById(R.id.userinfo_imagehead);
		stuinfo_imagehead = (ImageView) findViewById(R.id.stuinfo_imagehead);

		userinfo_phone = (TextView) findViewById(R.id.userinfo_phone);
		userinfo_accountid = (TextView) findViewById(R.id.userinfo_accountid);
		userinfo_parentname = (TextView) findViewById(R.id.userinfo_parentname);
		userinfo_parentsex = (TextView) findViewById(R.id.userinfo_parentsex);
		userinfo_parentrelation = (TextView) findViewById(R.id.userinfo_parentrelation);
		userinfo_guardian = (TextView) findViewById(R.id.userinfo_guardian);
		userinfo_parentemail = (TextView) findViewById(R.id.userinfo_parentemail);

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

		// The handler is the activity itself; onClick below switches on these ids. The child name,
		// school, grade and class rows get no listener and cannot be tapped.
		userinfo_imagehead_rl.setOnClickListener(this);
		stuinfo_imagehead_rl.setOnClickListener(this);
		userinfo_parentimfor.setOnClickListener(this);
		userinfo_childimfor.setOnClickListener(this);

		userinfo_phone.setOnClickListener(this);
		userinfo_parentname.setOnClickListener(this);
		userinfo_parentsex.setOnClickListener(this);
		userinfo_parentrelation.setOnClickListener(this);
		userinfo_guardian.setOnClickListener(this);
		userinfo_parentemail.setOnClickListener(this);

		userinfo_childIdCard.setOnClickListener(this);
		userinfo_childsex.setOnClickListener(this);
		userinfo_childbirthday.setOnClickListener(this);
		userinfo_childnativeplace.setOnClickListener(this);
		userinfo_childbirthplace.setOnClickListener(this);
		userinfo_childnation.setOnClickListener(this);
		userinfo_childReadWay.setOnClickListener(this);
	}

	private void initdata() {
		// Avatars load only when a stored URL exists; otherwise the layout's default image stays.
		if (!Tool.isEmpty(UserSP.getUserImage(this))) {
			MyApplication.finalBitmap.display(userinfo_imagehead,
					UserSP.getUserImage(this));
		}
		if (!Tool.isEmpty(ChildSP.getStuImage(this))) {
			MyApplication.finalBitmap.display(stuinfo_imagehead,
					ChildSP.getStuImage(this));
		}
		// A phone whose first three characters are "121" is treated like a missing one and shown
		// as unbound. onClick applies the same test, so the label and the screen opened always
		// agree.
		if (!TextUtils.isEmpty(UserSP.getPhone(this))
				&& !"121".equals(UserSP.getPhone(this).substring(0, 3))) {
			userinfo_phone.setText(UserSP.getPhone(this));
		} else {
			userinfo_phone.setText("未绑定");
		}
		// Set without an empty check, unlike the neighbouring fields, which keep their layout text
		// when the stored value is empty.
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
		// Guardian codes: "1" shows yes and "2" shows no; any other value changes nothing.
		if ("1".equals(ChildSP.getGuardian(this))) {
			userinfo_guardian.setText("是");
		} else if ("2".equals(ChildSP.getGuardian(this))) {
			userinfo_guardian.setText("否");
		}
		if (!TextUtils.isEmpty(UserSP.getEmail(this))) {
			userinfo_parentemail.setText(UserSP.getEmail(this));
		}

		// The label turns red (#ff0000) when the student name is missing and dark grey (#333333)
		// when it is present. The ID-card label below follows the same rule.
		if (!TextUtils.isEmpty(ChildSP.getName(this))) {
			userinfo_childname.setText(ChildSP.getName(this));
			userinfo_childname0.setTextColor(Color.parseColor("#333333"));
		} else {
			userinfo_childname0.setTextColor(Color.parseColor("#ff0000"));
		}
		if (!TextUtils.isEmpty(ChildSP.getIdcard(this))) {
			// Masks the ID by keeping the first 6 and last 4 characters around eight asterisks.
			// For an 18-character number, characters 0–5 and 14–17 stay.
			userinfo_childIdCard.setText(ChildSP.getIdcard(this).substring(0, 6)
					+ "********"
					+ ChildSP.getIdcard(this).substring(ChildSP.getIdcard(this).length() - 4));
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
		// School, grade and class are written as stored, with no empty check.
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
		// The base class handles the click first, then the id switch below picks the screen to
		// open.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userinfo_imagehead_rl:
			// A bottom sheet offers camera, album or cancel for the parent avatar. Each choice
			// dismisses the sheet before acting.
			final Dialog dialog = DialogUtil.createDialogBottom(UserInfoActivity.this,
					R.layout.dialog_select_image);
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (v.getId()) {
					case R.id.tv_photo:
						Bundle bundle = new Bundle();
						bundle.putString("action_photo", "action_photo");
						// "accountId" marks the parent image for the clip screen; the student
						// branch passes "studentId" instead.
						bundle.putString("flag", "accountId");
						UserInfoActivity.this.openActivity(ClipPictrueActivity.class,
								bundle);
						break;
					case R.id.tv_albums:
						UserInfoActivity.this
								.openActivity(SelectImageSingleActivity.class);
						break;
					case R.id.tv_cancel:
						break;
					}
				}
			};
			dialog.findViewById(R.id.tv_photo).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_albums).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
			dialog.show();
			break;
		case R.id.userinfo_parentname:
			// Edit requests to UpdateUserInfoActivity share one shape. The first entry names the
			// field, and "value" carries the current value. That value is the shown text for
			// names, places and the ID card, and the raw stored code for sex, guardian and reside.
			Bundle b_pn = new Bundle();
			b_pn.putString("name", "name");
			b_pn.putString("value", userinfo_parentname.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_pn);
			break;
		case R.id.userinfo_phone:
			// An existing number starts the change-phone flow with the old number attached;
			// otherwise the bind screen opens.
			if (!TextUtils.isEmpty(UserSP.getPhone(this))
					&& !"121".equals(UserSP.getPhone(this).substring(0, 3))) {
				Bundle b_update = new Bundle();
				b_update.putString("phonenumber", UserSP.getPhone(this));
				openActivity(UpdatePhoneActivityStep1.class, b_update);
			} else {
				openActivity(BindPhoneActivity.class);
			}
			break;
		case R.id.userinfo_parentsex:
			Bundle b_ps = new Bundle();
			b_ps.putString("sex", "sex");
			b_ps.putString("value", UserSP.getSex(this));
			openActivity(UpdateUserInfoActivity.class, b_ps);
			break;
		case R.id.userinfo_parentrelation:
			// The relation editor opens only after "uilist" is cached. On the first tap with no
			// cache, the list is fetched and nothing opens, so the user taps again.
			if (TextUtils.isEmpty(SPUtils.get(UserInfoActivity.this, "uilist", "")
					+ "")) {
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
			// The email is trimmed before it is passed to the email screen.
			Bundle b_email = new Bundle();
			b_email.putString("email", userinfo_parentemail.getText().toString()
					.trim());
			openActivity(UpdateEmailActivity.class, b_email);
			break;
		case R.id.userinfo_parentimfor:
			// Toggles the parent section. The arrow flag is true when expanding and false when
			// collapsing, so the icon tracks visibility.
			if (userinfo_parent_ll.getVisibility() == View.VISIBLE) {
				ViewUtil.setArrowOrUpBtn(UserInfoActivity.this, false,
						userinfo_parentimfor);
				userinfo_parent_ll.setVisibility(View.GONE);
			} else {
				ViewUtil.setArrowOrUpBtn(UserInfoActivity.this, true,
						userinfo_parentimfor);
				userinfo_parent_ll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.userinfo_childimfor:
			if (userinfo_child_ll.getVisibility() == View.VISIBLE) {
				ViewUtil.setArrowOrUpBtn(UserInfoActivity.this, false,
						userinfo_childimfor);
				userinfo_child_ll.setVisibility(View.GONE);
			} else {
				ViewUtil.setArrowOrUpBtn(UserInfoActivity.this, true,
						userinfo_childimfor);
				userinfo_child_ll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.stuinfo_imagehead_rl:
			final Dialog studentImageDialog = DialogUtil.createDialogBottom(
					UserInfoActivity.this, R.layout.dialog_select_image);
			View.OnClickListener studentClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					studentImageDialog.dismiss();
					switch (v.getId()) {
					case R.id.tv_photo:
						Bundle bundle = new Bundle();
						bundle.putString("action_photo", "action_photo");
						bundle.putString("flag", "studentId");
						UserInfoActivity.this.openActivity(ClipPictrueActivity.class,
								bundle);
						break;
					case R.id.tv_albums:
						Bundle albumBundle = new Bundle();
						albumBundle.putString("flag", "studentId");
						UserInfoActivity.this.openActivity(
								SelectImageSingleActivity.class, albumBundle);
						break;
					case R.id.tv_cancel:
						break;
					}
				}
			};
			studentImageDialog.findViewById(R.id.tv_photo).setOnClickListener(
					studentClickListener);
			studentImageDialog.findViewById(R.id.tv_albums).setOnClickListener(
					studentClickListener);
			studentImageDialog.findViewById(R.id.tv_cancel).setOnClickListener(
					studentClickListener);
			studentImageDialog.show();
			break;

		case R.id.userinfo_childsex:
			Bundle b_cs = new Bundle();
			// The bundle key and the field name differ here (csex → stuSex), as they do for the
			// other student fields.
			b_cs.putString("csex", "stuSex");
			b_cs.putString("value", ChildSP.getSex(this));
			openActivity(UpdateUserInfoActivity.class, b_cs);
			break;
		case R.id.userinfo_childbirthday:
			// The activity caches dialogs shown through showDialog. So onCreateDialog(0) runs only
			// on the first tap, and later taps reuse that picker and its date.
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
			b_cbp.putString("value", userinfo_childbirthplace.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_cbp);
			break;
		case R.id.userinfo_childnation:
			if (TextUtils.isEmpty(SPUtils.get(UserInfoActivity.this, "uilist", "")
					+ "")) {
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
			// Passes the masked ID text shown on screen, not the full stored number.
			b_cic.putString("value", userinfo_childIdCard.getText().toString());
			openActivity(UpdateUserInfoActivity.class, b_cic);
			break;
		case R.id.userinfo_childReadWay:
			Bundle b_crw = new Bundle();
			b_crw.putString("creadway", "isReside");
			b_crw.putString("value", ChildSP.getIsReside(this));
			openActivity(UpdateUserInfoActivity.class, b_crw);
			break;
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param type
	 * @param value
	 * @param isPerentInfo
	 *            是否为修改家长信息
	 */
	private void updateUserInfo(final String type, final String value,
			boolean isPerentInfo) {
		// Request body: key names the field, value is the new text, and versionFlag is constant.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("key", type);
		ajaxParams.put("value", value);
		ajaxParams.put("versionFlag", VERSION_FLAG);
		// A parent edit is addressed by parentId and a student edit by stuId; both ids come from
		// ChildSP.
		if (isPerentInfo) {
			ajaxParams.put("parentId", ChildSP.getParentId(UserInfoActivity.this));
		} else {
			ajaxParams.put("stuId", ChildSP.getId(UserInfoActivity.this));
		}
		Http.post(UserInfoActivity.this, getString(R.string.APP_UPDATE_PERINFO),
				ajaxParams, new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Tool.Toast(UserInfoActivity.this, "修改成功");
						userinfo_childbirthday.setText(value);
						ChildSP.setBirthday(UserInfoActivity.this, value);
					}
				});
	}

	/**
	 * 监护人关系列表
	 * 
	 */
	private void getUserInfoData() {
		AjaxParams ajaxParams = new AjaxParams();
		Http.post(UserInfoActivity.this, getString(R.string.APP_INIT_INFO),
				ajaxParams, new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The whole response map is stored as JSON under "uilist"; the relation
						// and nation editors check for this entry before opening.
						Gson gson = new GsonBuilder()
								.enableComplexMapKeySerialization().create();
						String strJson = gson.toJson(t);
						SPUtils.put(UserInfoActivity.this, "uilist", strJson);
					}
				});
	}

	/**
	 * 出生年月日期dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();

		// The picker starts at the shown birthday when it parses as yyyy-MM-dd. An empty or
		// unparsable text leaves it at the current date.
		if (!TextUtils.isEmpty(((userinfo_childbirthday.getText()).toString()))) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			/* 解析字符串形式的时间，返回值为 Date类型 */
			Date date = null;
			try {
				date = sdf.parse((userinfo_childbirthday.getText()).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				calendar.setTime(date);
			}
		}

		// Uses the holo light theme, with the calendar's year, zero-based month and day as the
		// starting date.
		return new DatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// DatePicker months start at zero, so one is added. The result is not
						// zero-padded: 2010, month index 2, day 5 gives "2010-3-5".
						monthOfYear++;
						String birthday = (year + "-" + monthOfYear + "-" + dayOfMonth)
								.toString();
						updateUserInfo("birthDate", birthday, false);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from an edit screen, re-read the preference stores so
		// changed values appear.
		if (!isFirst) {
			initdata();
		}
		isFirst = false;
	}
}
