/*
 * Shows the same gallery grid without counts or markers, and acts on the first image tapped. The
 * path comes from SelectImageActivity.images. If flag is "yes", upLoadImage compresses the file on
 * a worker thread, posts it from the UI thread, and returns the server path as "imgUrl" with
 * result code 200. For any other flag, including none, the path and flag are passed to
 * ClipPictrueActivity and this screen closes.
 */
package com.dravetro.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.BitmapCompressor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择单张图片
 * flag="yes"(写文章)：上传所选图片，resultCode 200 返回 "imgUrl"(服务器上的相对路径)；
 * 其他(修改头像，flag 为空或"studentId")：把图片交给 ClipPictrueActivity 裁剪上传
 */
public class SelectImageSingleActivity extends BaseActivity {
	private static final int RESULT_CODE_PHOTO = 200;

	private GridView mGirdView;
	private List<String> imagePaths = new ArrayList<String>();
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_img);
		initTitle("选择图片");
		// The flag may be null; every later check compares against the literal "yes", so null
		// falls into the cropping branch.
		flag = getIntent().getStringExtra("flag");

		// Only one image is taken per tap, so the selected-count label from the shared layout is
		// hidden.
		findViewById(R.id.id_total_count).setVisibility(View.GONE);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mGirdView.setAdapter(new CommonAdapter<String>(this, imagePaths, R.layout.item_choice_photo) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				ImageView mImageView = helper.getView(R.id.id_item_image);
				Glide.with(SelectImageSingleActivity.this).load(Uri.parse("file://" + item)).into(mImageView);
				// The selection marker is hidden because a tap acts at once rather than toggling a
				// tick.
				helper.getView(R.id.id_item_select).setVisibility(View.GONE);
			}
		});
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				if ("yes".equals(flag)) {
					upLoadImage(path);
				} else {
					Intent intent = new Intent(SelectImageSingleActivity.this, ClipPictrueActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("flag", flag);
					startActivity(intent);
					// Finishing here takes this grid off the back stack, so no result returns to
					// this screen from the cropping step.
					finish();
				}
			}
		});
		// The adapter was built over this list, so the images appear once the grid lays out.
		imagePaths.addAll(SelectImageActivity.images(this));
	}

	/**
	 * 子线程压缩图片，再上传
	 */
	private void upLoadImage(final String path) {
		// The dialog covers the compression step only; it is dismissed just before the upload
		// request starts.
		DialogUtil.showProgress(this, "正在处理图片...");
		new Thread() {
			@Override
			public void run() {
				final AjaxParams ajaxParams = new AjaxParams();
				// Decoding and compressing the image runs off the main thread. The original path
				// is passed as the part's file name.
				ajaxParams.put("files", BitmapCompressor.decodeInputStreamFromImagePath(path), path);
				// The HTTP call and the dialog work are switched back to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.dismissProgress();
						Http.post(SelectImageSingleActivity.this, getString(R.string.APP_UPLOADBATCH), ajaxParams,
								new AjaxCallBack<Map<String, Object>>() {
									@SuppressWarnings("unchecked")
									@Override
									public void onSuccess(Map<String, Object> t) {
										super.onSuccess(t);
										// The response's "data" entry is read as a list of
										// strings, and only its first element is returned.
										List<String> list = (List<String>) t.get("data");
										Intent intent = new Intent();
										intent.putExtra("imgUrl", Tool.getStringValue(list.get(0)));
										setResult(RESULT_CODE_PHOTO, intent);
										finish();
									}
								});
					}
				});
			}
		}.start();
	}
}
