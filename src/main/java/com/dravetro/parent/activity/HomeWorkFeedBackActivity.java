/*
 * Composes a feedback or review reply to a message passed in the intent, from text and images
 * picked through SelectImageActivity. With images, MyThread compresses each picked file into one
 * AjaxParams and hands it to the handler on the main thread. The handler uploads the batch, then
 * createMsg posts the reply JSON with the returned paths; without images createMsg is called
 * directly with an empty list. A successful reply returns the server response as JSON with result
 * code RESULT_CODE_PHOTO and closes the screen. Draft text is saved under the class name in onStop
 * and restored in onResume.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.FeedBackImagePojo;
import com.dravetro.parent.bean.FeedBackPojo;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.BitmapCompressor;
import com.dravetro.util.BitmapUl;
import com.dravetro.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HomeWorkFeedBackActivity extends BaseActivity {
	private GridView hw_feedback_gv;
	private EditText hw_feedback_et;
	private Button hw_feedback_send;
	private TextView hw_feedback_tvnum;
	/**
	 * Request code for SelectImageActivity; a result of RESULT_CODE_PHOTO replaces the picked
	 * list.
	 */
	private static final int REQUEST_CODE = 100;// 选择图片
	/**
	 * Also used as the result code returned to the caller after a reply is created.
	 */
	private static final int RESULT_CODE_PHOTO = 200;// 选择照片
	/**
	 * Used only for the remaining-count label, e.g. 150 typed characters shows 50.
	 */
	private static final int SUM = 200;// 输入的字数

	/**
	 * Local paths of the picked images, shared by the adapter, MyThread and the delete buttons.
	 */
	private ArrayList<String> gvDatas = new ArrayList<String>();
	private MyAdapter adapter;
	/**
	 * Message being replied to; createMsg uses its id as the reply target.
	 */
	private com.dravetro.parent.bean.Message message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeworkfeedback);
		findviewid();
		initview();
	}

	// 初始化控件
	public void findviewid() {
		hw_feedback_tvnum = (TextView) findViewById(R.id.hw_feedback_tvnum);
		hw_feedback_et = (EditText) findViewById(R.id.hw_feedback_et);
		hw_feedback_send = (Button) findViewById(R.id.hw_feedback_send);
		hw_feedback_gv = (GridView) findViewById(R.id.hw_feedback_gv);

		hw_feedback_send.setOnClickListener(this);
	}

	public void initview() {
		message = (com.dravetro.parent.bean.Message) getIntent().getSerializableExtra("message");
		// Any value other than "feedback", including a missing extra, selects the review title and
		// hint.
		if ("feedback".equals(getIntent().getStringExtra("feedback"))) {
			initTitle("写反馈");
		} else {
			initTitle("写点评");
			hw_feedback_et.setHint("写点评...");
		}
		// 监听输入文字，显示剩余字数
		hw_feedback_et.addTextChangedListener(new TextWatcher() {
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
				hw_feedback_tvnum.setText("还可输入" + (SUM - sum) + "字");
			}
		});
		// 添加图片
		hw_feedback_gv.setAdapter(adapter = new MyAdapter(this, gvDatas));
		hw_feedback_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every grid cell, including the add cell, opens the picker with the current list
				// and the value 3 under "num".
				Intent intent = new Intent(HomeWorkFeedBackActivity.this, SelectImageActivity.class);
				intent.putExtra("num", 3);
				intent.putExtra("data", gvDatas);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hw_feedback_send:
			// DateUtil.isFastDoubleClick filters out repeated taps so one tap sends once.
			if (!DateUtil.isFastDoubleClick()) {
				String content = Tool.getTvString(hw_feedback_et);
				// Empty text with no images is rejected; text alone goes straight to createMsg;
				// any image goes through the upload first.
				if (Tool.isEmpty(content) && gvDatas.isEmpty()) {
					Tool.Toast(getApplicationContext(), "请输入文字或选择照片");
				} else if (gvDatas.isEmpty()) {
					createMsg(new ArrayList<String>());
				} else {
					upLoadImage();
				}
			}
			break;
		}
		
	}

	// 此方法是从图库选择完毕后执行的
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case RESULT_CODE_PHOTO: {
				// The picker returns the full selection, so the list is replaced rather than
				// appended to.
				gvDatas.clear();
				ArrayList<String> mDataTemp = (ArrayList<String>) data.getSerializableExtra("data");
				gvDatas.addAll(mDataTemp);
				adapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		}
	}

	class MyAdapter extends MyBaseAdapter<String> {

		public MyAdapter(Context context, List<String> listDatas) {
			super(context, listDatas);
		}

		class Holder {
			ImageView imageView, iv_photo_delete;
		}

		@Override
		public int getCount() {
			// One extra cell for the add button, e.g. 2 images give 3 cells with the add cell at
			// position 2.
			return super.getCount() + 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imageview, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				holder.iv_photo_delete = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position == getCount() - 1) {
				holder.iv_photo_delete.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.addfile);// 最后一个显示为添加图片
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				holder.iv_photo_delete.setVisibility(View.VISIBLE);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imagePath = listDatas.get(position);
				// Walks the media store, sorted by bucket name, for the row whose DATA equals the
				// picked path and builds a content URI from its _ID. If no row matches, mImageUri
				// stays null when passed on.
				Uri mUri = Uri.parse("content://media/external/images/media");
				Uri mImageUri = null;
				Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (imagePath.equals(data)) {
						int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						mImageUri = Uri.withAppendedPath(mUri, "" + ringtoneID);
						break;
					}
					cursor.moveToNext();
				}
				holder.imageView
						.setImageBitmap(BitmapUl.decodeBitmapFixOrientation(context, mImageUri, imagePath, 256, 256));
				holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position was captured when the view was bound; notifying rebinds all
						// cells, so later images shift down one index.
						gvDatas.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void createMsg(List<String> imagePaths){
		Gson gson = new Gson();
		List<FeedBackImagePojo> resInfos = new ArrayList<FeedBackImagePojo>();
		for(String imagePath : imagePaths){	
			// Each entry pairs a yyyyMMddHHmmssSSS timestamp of the current time with one uploaded
			// path.
			FeedBackImagePojo imagepojo = new FeedBackImagePojo(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()),
				imagePath);	
			resInfos.add(imagepojo);
		}
		// The reply carries the message id converted by Tool.getLongValue2, the current text and
		// the image entries.
		FeedBackPojo backpojo = new FeedBackPojo(this, Tool.getLongValue2(message.getId()), 0L, 0L,Tool.getTvString(hw_feedback_et), resInfos);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("replyPojo", gson.toJson(backpojo));
		Http.post(this,getString(R.string.APP_ADD_REPLY),ajaxParams, new AjaxCallBack<Map<String,Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);	
				// Clearing the text before finish makes onStop save an empty draft, so the next
				// open starts blank.
				hw_feedback_et.setText("");
				Tool.Toast(getApplicationContext(), "创建成功!");
				// The whole response map is re-serialized to JSON for the caller under
				// "messagereply".
				String strJson = (new GsonBuilder()).enableComplexMapKeySerialization().create().toJson(t);
				Intent intent = new Intent();
				intent.putExtra("messagereply",strJson);
				setResult(RESULT_CODE_PHOTO,intent);
				finish();
			}
		});				
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread after MyThread finishes; the progress dialog is dismissed
			// before the upload request starts.
			DialogUtil.dismissProgress();
			AjaxParams ajaxParams = (AjaxParams) msg.obj;
			Http.post(HomeWorkFeedBackActivity.this,getString(R.string.APP_UPLOADBATCH), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					// The upload response's "data" is taken as the list of server paths and passed
					// to createMsg in that order.
					List<String> imagePaths = (List<String>) t.get("data");
					createMsg(imagePaths);
				}
			});
		};
	};

	/**
	 * 在线程中处理图片，再交给handler上传
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			AjaxParams ajaxParams = new AjaxParams();
			// Requested thumbnail sizes are sent as a fixed string with every batch.
			ajaxParams.put("thumbs", "256_256,168_168");
			for (int i = 0; i < gvDatas.size(); i++) {
				String path = gvDatas.get(i);
				// Files are keyed files0, files1, … in picked order; each is a stream from
				// BitmapCompressor, with the path as file name.
				ajaxParams.put("files" + i, BitmapCompressor.decodeInputStreamFromImagePath(path), path);
			}
			android.os.Message message = handler.obtainMessage();
			message.obj = ajaxParams;
			// Compression runs off the main thread; the Handler, created with the activity, brings
			// the params back to the main thread for the request.
			handler.sendMessage(message);
		}
	}

	private void upLoadImage() {
		DialogUtil.showProgress(HomeWorkFeedBackActivity.this, "正在处理图片...");
		new MyThread().start();
	}

	// 防止意外取消或者退出存储数据
	@Override
	protected void onResume() {
		// 显示上次输入的内容
		String text = Tool.getStringByKey(getApplicationContext(), this.getClass().getName());
		// Restores the draft saved in onStop and puts the cursor at its end; setSelection needs
		// the stored text to be non-null.
		hw_feedback_et.setText(text);
		hw_feedback_et.setSelection(text.length());
		super.onResume();
	}

	@Override
	protected void onStop() {
		String str = Tool.getTvString(hw_feedback_et);
		// Saved under the class name, so one draft is shared by every message this screen is
		// opened for.
		Tool.saveStringByKey(getApplicationContext(), this.getClass().getName(), str);
		super.onStop();
	}

}
