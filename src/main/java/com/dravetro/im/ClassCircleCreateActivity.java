/*
 * Composes a class-circle post from text of up to 5000 characters, photos chosen into a grid and
 * an optional voice recording. The text is saved under the class name when the screen stops and
 * restored when it resumes, so a draft survives leaving the screen. A recording is uploaded as
 * soon as it ends, and the server paths it returns are kept for the post. When sending without
 * photos, the post is created at once. Otherwise a background thread compresses the photos into
 * upload parameters and passes them to a Handler, which uploads them and then calls createMsg with
 * the returned image paths. On success the screen finishes with result 200.
 */
package com.dravetro.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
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
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.AudioRecorder;
import com.dravetro.parent.webview.RecordButton;
import com.dravetro.util.BitmapCompressor;
import com.dravetro.util.DateUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ClassCircleCreateActivity extends BaseActivity {

	private static final int SUM = 5000;
	private static final int RESULT_CODE_PHOTO = 200;
	private static final int REQUEST_CODE = 100;
	private GridView gv;
	private MyAdapter adapter;
	/**
	 * Local paths of the chosen photos. The adapter holds this same list, so changing it and
	 * calling notifyDataSetChanged refreshes the grid.
	 */
	private ArrayList<String> gvDatas = new ArrayList<String>();
	private TextView tv_num;
	private EditText editText;
	private RecordButton recordButton;
	private TextView tv_record_content;
	private View iv_record_content;
	private View iv_record_delete;
	private MediaPlayer player;
	/**
	 * Holds only the current child's class id, which is sent as the post's target classes.
	 */
	private List<String> classIds=new ArrayList<String>();

	/**
	 * Server paths returned by the recording upload. It is empty when there is no recording or
	 * after the recording is deleted.
	 */
	private List<String> recordUrls = new ArrayList<String>();
	
	/**
	 * Duration in seconds of the uploaded recording. It is set only after the upload succeeds.
	 */
	private int recodeTime;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bjq_create);
		classIds.add(ChildSP.getClassId(this));
		initLayout();
	}
	/**
	 * 创建消息
	 * @param imagePaths 
	 */
	private void createMsg(List<String> imagePaths) {
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("type", "0");
		// Duration and media paths are sent only when a recording was uploaded, with the paths
		// encoded as a JSON array by Gson.
		if (recordUrls!=null&&!recordUrls.isEmpty()) {
			ajaxParams.put("duration", recodeTime+"");
			ajaxParams.put("mediaPaths", new Gson().toJson(recordUrls));
		}
		// Encodes the single class id as a JSON array such as ["id"].
		ajaxParams.put("classIds", new Gson().toJson(classIds));
		ajaxParams.put("accountId", UserSP.getAccountId(ClassCircleCreateActivity.this));
		ajaxParams.put("content", editText.getText().toString());
		ajaxParams.put("imagePaths", new Gson().toJson(imagePaths));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(ClassCircleCreateActivity.this));
		ajaxParams.put("versionFlag", "1");
		Http.post(ClassCircleCreateActivity.this, getString(R.string.APP_CREATE_DYNAMIC), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The text is cleared before finishing, so onStop saves an empty draft and the
				// posted text is not restored next time.
				editText.setText("");
				Tool.Toast(getApplicationContext(), "创建成功!");
				Intent intent = new Intent();
				setResult(200,intent);
				finish();
			}
		});
	}
	/**
	 *上传图片 
	 */
	private void upLoadImage() {
		DialogUtil.showProgress(this, "正在处理图片...");
		new MyThread().start();
	}

	@Override
	protected void onResume() {
		// Reloads the draft saved by onStop under this class's name and puts the cursor at its
		// end.
		String text = Tool.getStringByKey(getApplicationContext(), getClass().getName());
		editText.setText(text);
		editText.setSelection(text.length());
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		String str = Tool.getTvString(editText);
		// Saves the current text as a draft under the class name, which onResume reads back.
		Tool.saveStringByKey(getApplicationContext(), getClass().getName(), str);
		super.onStop();
	}
	
	private void initLayout() {
		initTitle("说点什么", "发送");
		
		tv_record_content = (TextView) findViewById(R.id.tv_record_content);
		iv_record_content = findViewById(R.id.iv_record_content);
		iv_record_delete = findViewById(R.id.iv_record_delete);
		iv_record_content.setOnClickListener(this);
		iv_record_delete.setOnClickListener(this);
        recordButton = (RecordButton) findViewById(R.id.btn_record);
        recordButton.setAudioRecord(new AudioRecorder());
        recordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String filePath, int time) {
            	// Starts the upload and shows the duration label at once, before the upload has
            	// finished.
            	uploadRecord(filePath,time);
            	tv_record_content.setText(time+"s");
            }
        });
        
        player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		
		tv_num = (TextView) findViewById(R.id.tv_num);
		editText = (EditText) findViewById(R.id.et_input);
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter = new MyAdapter(this, gvDatas));
		// Tapping any cell opens the multi-image picker with the current selection, and the
		// picker's result replaces that selection.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 添加照片
				Intent intent = new Intent(ClassCircleCreateActivity.this, SelectImageActivity.class);
				intent.putExtra("data", gvDatas);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int sum = str.length();
				tv_num.setText("还可输入" + (SUM - sum) + "字");
			}
		});
	}

	/**
	 * 上传录音
	 * @param filePath
	 */
	private void uploadRecord(String filePath,final int time) {
		try {
			// If the file cannot be opened, the stack trace is printed and nothing is uploaded.
			FileInputStream fis = new FileInputStream(filePath);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("files", fis , filePath);
			Http.post(this, getString(R.string.APP_UPLOADBATCH), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					
					// The recording is replaced by the server's path list, and the play control
					// appears only after the upload succeeds.
					recordUrls = (List<String>) t.get("data");
					recodeTime = time;
					iv_record_content.setVisibility(View.VISIBLE);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.prirario.R.id.tv_right:
		        
            // isFastDoubleClick drops rapid repeat taps so that one post is not sent twice.
            if (!DateUtil.isFastDoubleClick()) {
                String content = editText.getText().toString();
                if (Tool.isEmpty(content)) {
                    Tool.Toast(getApplicationContext(), "亲，写点什么吧...");
                    return;
                }
                // Without photos, the post is created directly with an empty image list. With
                // photos, they go through compression and upload first.
                if (gvDatas.isEmpty()) {
                    createMsg(new ArrayList<String>());
                }else{
                    upLoadImage();
                }
            }
            break;
		case R.id.iv_record_content:
			// Plays the first uploaded recording from the image host URL.
			playVoice(getString(R.string.img_ip)+"/"+recordUrls.get(0));
			break;
		case R.id.iv_record_delete:
			// Clearing the paths makes createMsg leave out duration and mediaPaths.
			recordUrls.clear();
			recodeTime = 0;
			iv_record_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE_PHOTO:// 添加图片
				// The picker returns the full selection, so the old list is replaced rather than
				// added to.
				gvDatas.clear();
				ArrayList<String> mDataTemp = (ArrayList<String>) data.getSerializableExtra("data");
				gvDatas.addAll(mDataTemp);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the chosen photos and, after them, one extra "add" tile.
	 */
	class MyAdapter extends MyBaseAdapter<String> {

		public MyAdapter(Context context, List<String> listDatas) {
			super(context, listDatas);
		}
		
		@Override
		public int getCount() {
			// The extra cell is the add tile: with 3 photos there are 4 cells, and position 3 is
			// the tile.
			return super.getCount() + 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imageview, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(com.prirario.R.id.iv);
				holder.iv_photo_delete = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
				
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The last position draws the add icon with its delete button hidden. Because views
			// are recycled, every branch resets visibility and scale type.
			if (position==getCount()-1) {
				holder.iv_photo_delete.setVisibility(View.GONE);
				
				holder.imageView.setImageResource(com.prirario.R.drawable.addfile);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				holder.iv_photo_delete.setVisibility(View.VISIBLE);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imagePath = listDatas.get(position);

				MyApplication.finalBitmap.display(holder.imageView, imagePath);
				
				// The position captured here is removed from the shared list, and the grid is then
				// redrawn.
				holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
		}
	}

	@Override
	protected void onPause() {
		// Playback is stopped whenever the screen is paused.
		stopVoice();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player's resources when the screen is destroyed.
		player.release();
		super.onDestroy();
	}
	
	private void playVoice(String voicePath) {
		try {
			// The player is reset before each new source, and playback starts only once
			// asynchronous preparation completes.
			player.reset();
			player.setDataSource(voicePath);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgress();
			AjaxParams ajaxParams=(AjaxParams) msg.obj;
			
			Http.post(ClassCircleCreateActivity.this, getString(R.string.APP_UPLOADBATCH), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					List<String> imagePaths = (List<String>) t.get("data");
					createMsg(imagePaths);
				}
			});
		};
	};

	private void stopVoice() {
		if (player != null && player.isPlaying()) {
			// The player rewinds to the start before stopping.
			player.seekTo(0);
			player.stop();
		}
	}
	/**
	 * Compresses the images off the UI thread. Each image is added under the keys files0, files1
	 * and so on, e.g. two photos give files0 and files1. The thumbs value lists the two thumbnail
	 * sizes that are requested.
	 */
	class MyThread extends Thread{
		@Override
		public void run() {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("thumbs", "256_256,168_168");
			for (int i = 0; i < gvDatas.size(); i++) {
				String path = gvDatas.get(i);
				ajaxParams.put("files"+i, BitmapCompressor.decodeInputStreamFromImagePath(path), path);
			}
			Message message = handler.obtainMessage();
			message.obj = ajaxParams;
			handler.sendMessage(message);
		}
	}
	
}
