package com.dravetro.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Enclosure;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.FileUtils;
import com.dravetro.util.SubStrUtil;
import com.dravetro.util.Utils;
import com.dravetro.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通知详情activity
 */
public class SchoolMsgInfoActivity extends BaseActivity {

	private Message message;
	private static final String ISREAD = "1";
	private static final String NOREAD = "2";
	private static final int RESULTCODE = 220;
	private TextView activity_schoolmsg_info_back;
	private CircleImageView iv_teacher_icon;
	private GridView gv;
	private TextView tv_teacher_name;
	private TextView tv_createTime;
	private TextView tv_content;
	private TextView tv_read;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolmsg_info);
		findviewid();
		initview();

	}

	public void findviewid() {
		activity_schoolmsg_info_back = (TextView) findViewById(R.id.activity_schoolmsg_info_back);
		iv_teacher_icon = (CircleImageView) findViewById(R.id.iv_teacher_icon);
		gv = (GridView) findViewById(R.id.gv);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_read = (TextView) findViewById(R.id.tv_read);

		activity_schoolmsg_info_back.setOnClickListener(this);
	}

	public void initview() {
		initTitle("通知详情");
		message = (Message) getIntent().getSerializableExtra("message");

		if (ChildSP.getClassHeadId(this).equals(Tool.getStringValue(message.getCreator()))) {
			tv_teacher_name.setText(Tool.getStringValue(message.getCreatorName()) + "班主任");
		} else {
			tv_teacher_name.setText(Tool.getStringValue(message.getCreatorName()) + "老师");
		}

		tv_createTime.setText(Tool.getStringValue(message.getCreateTime()));
		tv_content.setText(Html.fromHtml(Tool.getStringValue(message.getContent()), new HtmlImageGetter(this, tv_content), null));
		iv_teacher_icon.setImageURL(Tool.getStringValue(message.getResCenterImage()));

		final List<ResOrPhoto> gvDatas = new ArrayList<ResOrPhoto>();
		List<Enclosure> enclosureList = new ArrayList<Enclosure>();

		gvDatas.addAll(message.getResOrPhoto());
		enclosureList.addAll(message.getEnclosureList());

		for (Enclosure enclosure : enclosureList) {
			ResOrPhoto rPhotos = new ResOrPhoto();
			if ("img".equals(Tool.getStringValue(enclosure.getType()))) {
				rPhotos.setImgUrl(Tool.getStringValue(enclosure.getEnclosureFile()));
				rPhotos.setType(Tool.getStringValue(enclosure.getType()));
				rPhotos.setResName(Tool.getStringValue(enclosure.getResName()));
				gvDatas.add(rPhotos);
			} else if ("pdf".equals(Tool.getStringValue(enclosure.getType()))) {
				rPhotos.setImgUrl(Tool.getStringValue(enclosure.getEnclosureFile()));
				rPhotos.setType(Tool.getStringValue(enclosure.getType()));
				rPhotos.setResName(Tool.getStringValue(enclosure.getResName()));
				rPhotos.setFileSize(enclosure.getFileSize());
				gvDatas.add(rPhotos);
			}
		}

		// 准备图片数据
		gv.setAdapter(new CommonAdapter<ResOrPhoto>(this, gvDatas, R.layout.item_imageview) {
			@Override
			public void convert(final ViewHolder helper, ResOrPhoto item, int position) {
				if ("img".equals(Tool.getStringValue(item.getType()))) {
					if (!Tool.isEmpty(Tool.getStringValue(item.getResName()))) {
						helper.setImageUrl(R.id.iv, Tool.getStringValue(item.getImgUrl()));
					} else {
						helper.setImageUrl(R.id.iv, Utils.addImagePixel(item.getImgUrl(), "_256_256"));
					}
				} else if ("pdf".equals(Tool.getStringValue(item.getType()))) {
					TextView tv_title = (TextView) helper.getView(R.id.tv_title);
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(Tool.getStringValue(item.getResName()));
					ImageView iv = (ImageView) helper.getView(R.id.iv);
					iv.setImageResource(R.drawable.icon_document);
					Utils.setMargins(iv, 40, 20, 40, 45);
				}
			}
		});

		final ArrayList<Map<String, String>> photos = new ArrayList<Map<String, String>>();
		for (ResOrPhoto resOrPhoto : gvDatas) {
			if ("img".equals(Tool.getStringValue(resOrPhoto.getType()))) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", Tool.getStringValue(resOrPhoto.getImgUrl()));
				photos.add(map);
			}
		}
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("img".equals(gvDatas.get(position).getType())) {
					int index = 0; // 在图片列表中的位置
					for (int i = 0; i < position; i++) {
						if ("img".equals(gvDatas.get(i).getType())) {
							index++;
						}
					}
					Intent intent = new Intent(SchoolMsgInfoActivity.this, Activity_ShowImgContent.class);
					// 这里将图片的集合传过去。
					intent.putExtra("viewList", photos);
					// 这里将图片的位置传过去
					intent.putExtra("position", index);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				} else if ("pdf".equals(gvDatas.get(position).getType())) {
					String target = FileUtils.getSDPath() + File.separator + "dayangres" + File.separator + new SubStrUtil(gvDatas.get(position).getImgUrl()).getFullName();
					FileUtils.createFolder(FileUtils.getSDPath() + File.separator + "dayangres");
					File file = new File(target);
					if (file.exists()) {
						Uri uri = Uri.parse(target);
						Intent intent = new Intent(SchoolMsgInfoActivity.this, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					} else {
						Intent intent = new Intent(SchoolMsgInfoActivity.this, DownloadEnclosureActivity.class);
						intent.putExtra("resName", gvDatas.get(position).getResName());
						intent.putExtra("imgUrl", gvDatas.get(position).getImgUrl());
						intent.putExtra("fileSize", gvDatas.get(position).getFileSize());
						startActivity(intent);
					}
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				}
			}
		});

		String isRead = Tool.getStringValue(message.getIsRead());
		if (NOREAD.equals(isRead)) {
			tv_read.setVisibility(View.VISIBLE);
		} else if (ISREAD.equals(isRead)) {
			tv_read.setVisibility(View.GONE);
		}

		tv_read.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_schoolmsg_info_back:
			back();
			break;
		case R.id.tv_read:
			setRead(Tool.getLongValue(message.getId()));
			break;
		}
	}

	@Override
	public void back() {
		Intent intent = new Intent();
		intent.putExtra("message", message);
		setResult(RESULTCODE, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	private void setRead(String infId) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("infId", infId);
		ajaxParams.put("stuId", ChildSP.getId(this));
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		Http.post(this, getString(R.string.APP_UPDATE_ISREADESTATUS), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				String code = (String) t.get("code");
				if (HttpConstant.CODE_SUCCESS.equals(code)) {
					Tool.Toast(getApplicationContext(), "确认成功");
					tv_read.setVisibility(View.GONE);
					message.setIsRead(ISREAD);

					// 更新小红点个数
					int notReadCount = MyApplication.getInstance().getMsgNotReadCount_SchoolMsg();
					if (notReadCount > 0) {
						MyApplication.getInstance().setMsgNotReadCount_SchoolMsg(notReadCount - 1);
						Activity activity = SchoolMsgInfoActivity.this;
						if (activity instanceof MainActivity) {
							MainActivity mainActivity = (MainActivity) activity;
							mainActivity.refreshNotReadMsgCount();
						}
					}

				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
