/*
 * Shows one contact's details, first from the Intent extras and then refreshed by a server lookup
 * on accountId. onCreate sets the title, then initData binds views, fills them from the extras and
 * starts the request. The response overwrites account, phone and face, supplies name and relation
 * only when no name came in, and shows up to three photos. The photo area opens
 * FriendPhotoActivity or closes the screen depending on "from". The chat button opens a chat
 * unless instant messaging is logged out or the contact is the user's own account.
 */
package com.dravetro.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ViewUtil;
import com.dravetro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ContactInfoActivity extends BaseActivity {

	private TextView tv_name;
	private TextView tv_relation;
	private TextView tv_phone;
	private CircleImageView iv_teacher_icon;
	private ImageView iv_1, iv_2, iv_3;
	private String account;
	/**
	 * Caller tag from the Intent; only "ContactFragment" makes the photo area open the album
	 * instead of finishing.
	 */
	private String from;
	private String face;
	private String accountId;
	private String name;
	private String relation;
	private String phone;
	/**
	 * Photo entries from the server, each read by its "url" key; only indexes 0 to 2 are
	 * displayed.
	 */
	private List<Map<String, String>> photos = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactinfo);
		initLayout();
		initData();
	}

	private void initData() {

		iv_teacher_icon = (CircleImageView) findViewById(R.id.iv_teacher_icon);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.ll).setOnClickListener(this);
		findViewById(R.id.bt_chat).setOnClickListener(this);

		account = getIntent().getStringExtra("account");
		accountId = getIntent().getStringExtra("accountId");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		from = getIntent().getStringExtra("from");
		face = getIntent().getStringExtra("face");
		relation = getIntent().getStringExtra("relation");
		tv_name.setText(name);
		tv_phone.setText(phone);
		ViewUtil.setNoUnderline(tv_phone);
		// An empty face keeps the layout's default image.
		if (!Tool.isEmpty(face)) {
			iv_teacher_icon.setImageURL(face);
		}
		if (!Tool.isEmpty(relation)) {
			tv_relation.setVisibility(View.VISIBLE);
			tv_relation.setText(getIntent().getStringExtra("relation"));
		}
		// The extras fill the views until this request returns and refreshes them.
		getUseInfoByAccId(accountId);
	}

	private void initLayout() {
		initTitle("详细资料");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll:
			if ("ContactFragment".equals(from)) {
				Intent intent = new Intent(this, FriendPhotoActivity.class);
				intent.putExtra("accountId", accountId);
				// Name and relation are joined with no separator, so "A" and "B" give "AB".
				intent.putExtra("name", name + relation);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		case R.id.bt_chat:
			// When instant messaging is not logged in, the dialog offers a jump to LoginActivity
			// instead of opening a chat.
			if (!MyApplication.getInstance().isHXLogined()) {
				DialogUtil.showDeleteClassCircle(this, "即时通讯登陆失败,是否重新登录?", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Tool.Jump(ContactInfoActivity.this, LoginActivity.class);
					}
				});
				return;
			}
			// Compares the stored user account with the contact's account, which the server
			// response may have replaced.
			if (UserSP.getAccount(this).equals(account)) {
				Tool.Toast(this, "不能和自己聊天");
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", account);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void getUseInfoByAccId(String id) {
		AjaxParams params = new AjaxParams();
		params.put("accountId", id);
		Http.post(this, getString(R.string.APP_QUERYUSERINFO_ACCTID), params, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Map<String, Object> map = (Map<String, Object>) t.get("data");
				account = Tool.getStringValue(map.get("account"));
				phone = Tool.getStringValue(map.get("phone"));
				face = Tool.getStringValue(map.get("face"));
				// Name and relation from the caller take priority; the server's are used only when
				// no name was passed.
				if (Tool.isEmpty(name)) {
					name = Tool.getStringValue(map.get("name"));
					relation = Tool.getStringValue(map.get("relation"));
				}
				List<Map<String, String>> list = (List<Map<String, String>>) map.get("photos");
				// Clearing first keeps only this response's photos.
				photos.clear();
				photos.addAll(list);

				tv_name.setText(name);
				tv_phone.setText(phone);
				ViewUtil.setNoUnderline(tv_phone);
				if (!Tool.isEmpty(face)) {
					iv_teacher_icon.setImageURL(face);
				}
				if (!Tool.isEmpty(relation)) {
					tv_relation.setVisibility(View.VISIBLE);
					tv_relation.setText(relation);
				}
				// The first three photos go to iv_1, iv_2 and iv_3 in order; with fewer, the
				// remaining views stay unchanged, and any beyond three are ignored.
				for (int i = 0; i < photos.size(); i++) {
					Map<String, String> photo = photos.get(i);
					switch (i) {
					case 0:
						MyApplication.finalBitmap.display(iv_1, photo.get("url"));
						break;
					case 1:
						MyApplication.finalBitmap.display(iv_2, photo.get("url"));
						break;
					case 2:
						MyApplication.finalBitmap.display(iv_3, photo.get("url"));
						break;
					default:
						break;
					}
				}
			}
		});
	}
}
