package com.dravetro.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.SelectVideoActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.smallvideo.SmallRcordActivity;
import com.dravetro.smallvideo.SmallVideoPlayActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassCircleCreateVideoActivity extends BaseActivity {

	private EditText editText;
	private static final int SUM = 5000;
	private TextView tv_num;
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE_PHOTO = 200;
	private GridView gv;
	private MyAdapter adapter;
	private ArrayList<String> gvDatas = new ArrayList<String>();
	private List<String> classIds = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjq_create);
		// Only the current child's class is targeted; createMsg sends this list as JSON.
		classIds.add(ChildSP.getClassId(this));
		initLayout();
	}

	/**
	 * Posts the dynamic to every class in classIds, sent as a JSON array. On success it returns
	 * RESULT_CODE_PHOTO to the caller and closes.
	 */
	private void createMsg(List<String> videoPaths) {
		AjaxParams params = new AjaxParams();
		params.put("classIds", new Gson().toJson(classIds));
		params.put("accountId", UserSP.getAccountId(this));
		params.put("content", editText.getText().toString());
		params.put("stuAccountId", ChildSP.getStuAccountId(this));
		params.put("versionFlag", "1");
		params.put("type", "1");
		params.put("videoPaths", new Gson().toJson(videoPaths));
		Http.post(this, getString(R.string.APP_CREATE_DYNAMIC), params, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> map) {
				super.onSuccess(map);
				// Clearing the text before finish makes onStop save an empty draft, so posted text
				// is not restored next time.
				editText.setText("");
				Tool.Toast(getApplicationContext(), "创建成功!");
				Intent data = new Intent();
				setResult(RESULT_CODE_PHOTO, data);
				finish();
			}
		});
	}

	private void upLoadImage() {
		DialogUtil.showProgress(this, "正在处理图片...");
		new MyThread().start();
	}

	private void initLayout() {
		initTitle("说点什么", "发送");
		findViewById(R.id.rl).setVisibility(View.GONE);
		tv_num = (TextView) findViewById(R.id.tv_num);
		editText = (EditText) findViewById(R.id.et_input);
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter = new MyAdapter(this, gvDatas));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list means the only cell is the add tile, so a tap opens the
				// shoot/choose dialog. Otherwise it plays the first path locally and waits for a
				// reply under REQUEST_CODE.
				if (gvDatas.isEmpty()) {
					action();
				} else {
					Intent intent = new Intent(ClassCircleCreateVideoActivity.this, SmallVideoPlayActivity.class);
					intent.putExtra("path", gvDatas.get(0));
					intent.putExtra("flag", "local");
					startActivityForResult(intent, REQUEST_CODE);
				}
			}

		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int sum = str.length();
				// Shows how many characters are left out of SUM: 120 typed shows 4880, and past
				// SUM the number goes negative.
				tv_num.setText("还可输入" + (SUM - sum) + "字");
			}
		});
	}

	private void chooseVideo() {
		Intent intent = new Intent(this, SelectVideoActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			// Ignores a quick second tap so the post is not sent twice.
			if (!DateUtil.isFastDoubleClick()) {
				String content = editText.getText().toString();
				if (Tool.isEmpty(content)) {
					Tool.Toast(getApplicationContext(), "亲，写点什么吧...");
				} else {
					// Text is always required. With no video, the post goes out with an empty path
					// list. Otherwise the file is uploaded first, and createMsg runs from the
					// upload callback.
					if (gvDatas.isEmpty()) {
						createMsg(new ArrayList<String>());
					} else {
						upLoadImage();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE replies come from both the recorder and the player. A RESULT_CODE_PHOTO
		// reply carries a whole list under "data", and that list replaces the current one.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case RESULT_CODE_PHOTO:
				gvDatas.clear();
				ArrayList<String> mDataTemp = (ArrayList<String>) data.getSerializableExtra("data");
				gvDatas.addAll(mDataTemp);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		// Request code 1 is the picker started in chooseVideo. It returns a single path, so the
		// list then holds just that one video.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			gvDatas.clear();
			String videoPath = data.getStringExtra("data");
			gvDatas.add(videoPath);
			adapter.notifyDataSetChanged();
			System.out.println(videoPath);
		}
	}

	private void action() {
		final Dialog dialog = DialogUtil.createDialogBottom(this, R.layout.dialog_bjq_video_choose);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes on every button, so tv_cancel needs no case of its own.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.tv_shot:
					Intent intent = new Intent(ClassCircleCreateVideoActivity.this, SmallRcordActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case R.id.tv_choose:
					chooseVideo();
					break;
				default:
					break;
				}
			}
		};
		dialog.findViewById(R.id.tv_shot).setOnClickListener(clickListener);
		dialog.findViewById(R.id.tv_choose).setOnClickListener(clickListener);
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);

		dialog.show();
	}

	class MyAdapter extends MyBaseAdapter<String> {

		public MyAdapter(Context context, List<String> listDatas) {
			super(context, listDatas);
		}

		@Override
		public int getCount() {
			// With no video the grid shows one extra cell, the add tile, so an empty list gives a
			// count of 1. Once a video is picked, only the picked items are shown.
			return gvDatas.isEmpty() ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imageview, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				holder.iv_photo_delete = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (gvDatas.isEmpty()) {
				holder.iv_video.setVisibility(View.GONE);
				holder.iv_photo_delete.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.addfile);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.iv_video.setVisibility(View.VISIBLE);
				holder.iv_photo_delete.setVisibility(View.VISIBLE);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Once data is present there is no add tile, so position indexes listDatas
				// directly.
				String videoPath = listDatas.get(position);
				holder.imageView.setImageBitmap(Utils.createVideoThumbnail(videoPath));
				holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deleting the last video empties the list, and getCount then brings back
						// the add tile.
						gvDatas.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		class Holder {
			ImageView imageView;
			ImageView iv_photo_delete;
			ImageView iv_video;
		}

	}

	/**
	 * Receives the params built in MyThread. It closes the progress dialog, posts the file to the
	 * batch upload, and passes the returned "data" path list to createMsg.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgress();
			AjaxParams ajaxParams = (AjaxParams) msg.obj;
			Http.post(ClassCircleCreateVideoActivity.this, getString(R.string.APP_UPLOADBATCH), ajaxParams,
					new AjaxCallBack<Map<String, Object>>() {

						@Override
						public void onSuccess(Map<String, Object> t) {
							super.onSuccess(t);
							List<String> list = (List<String>) t.get("data");
							createMsg(list);
						}
					});
		}

	};

	/**
	 * Opens the first path off the main thread, then hands the params to handler so the upload is
	 * posted from the main thread. If the file is missing, it closes the progress dialog and
	 * returns, and nothing is sent.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("thumbs", "256_256,168_168");
			try {
				String path = gvDatas.get(0);
				FileInputStream inputStream = new FileInputStream(path);
				ajaxParams.put("files", inputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.dismissProgress();
						Tool.Toast(getApplicationContext(), "视频文件不存在");
					}
				});
				return;
			}
			Message message = handler.obtainMessage();
			message.obj = ajaxParams;
			handler.sendMessage(message);
		}

	}

	/**
	 * Restores the draft that onStop saved under this class name and puts the cursor at its end.
	 */
	@Override
	protected void onResume() {
		String text = Tool.getStringByKey(getApplicationContext(), getClass().getName());
		editText.setText(text);
		editText.setSelection(text.length());
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		String str = Tool.getTvString(editText);
		Tool.saveStringByKey(getApplicationContext(), getClass().getName(), str);
		super.onStop();
	}
}
