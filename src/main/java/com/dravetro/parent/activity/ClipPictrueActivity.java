package com.dravetro.parent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 头像：拍照("action_photo")或用传入的图片("path")，裁成正方形，上传后保存为头像
 * flag="studentId" 为学生头像，否则为家长头像；成功后 RESULT_OK
 */
public class ClipPictrueActivity extends BaseActivity {
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int HEAD_SIZE = 300;// 头像边长

	private ImageView iv;
	private Bitmap headBitmap;
	private String flag;
	private File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clippic);
		initTitle("裁剪头像", "确定");
		iv = (ImageView) findViewById(R.id.iv);
		flag = getIntent().getStringExtra("flag");
		photoFile = new File(Environment.getExternalStorageDirectory(), "head_photo.jpg");

		if ("action_photo".equals(getIntent().getStringExtra("action_photo"))) {
			if (savedInstanceState == null) {
				// 拍照，照片存到 photoFile
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else {
			showImage(getIntent().getStringExtra("path"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == RESULT_OK) {
				showImage(photoFile.getPath());
			} else {
				finish();
			}
		}
	}

	/**
	 * 读出图片，取中间的正方形，缩到头像大小
	 */
	private void showImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= HEAD_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			Tool.Toast(getApplicationContext(), "图片读取失败");
			finish();
			return;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		headBitmap = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		iv.setImageBitmap(headBitmap);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			if (headBitmap != null) {
				upLoadImage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传裁好的头像
	 */
	private void upLoadImage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		headBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("files", new ByteArrayInputStream(out.toByteArray()), "head.jpg");
		Http.post(this, getString(R.string.APP_UPLOADBATCH), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						List<String> list = (List<String>) t.get("data");
						updateImgUrl(Tool.getStringValue(list.get(0)));
					}
				});
	}

	/**
	 * 把头像地址存为家长或学生的头像
	 */
	private void updateImgUrl(final String imgUrl) {
		final boolean isStudent = "studentId".equals(flag);
		AjaxParams ajaxParams = new AjaxParams();
		if (isStudent) {
			ajaxParams.put("studentId", ChildSP.getId(this));
		} else {
			ajaxParams.put("accountId", UserSP.getAccountId(this));
		}
		ajaxParams.put("imgUrl", imgUrl);
		Http.post(this, getString(R.string.APP_UPDATE_IMGURL), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String url = getString(R.string.img_ip) + "/" + imgUrl;
						if (isStudent) {
							ChildSP.setStuImage(ClipPictrueActivity.this, url);
						} else {
							UserSP.setUserImage(ClipPictrueActivity.this, url);
						}
						Tool.Toast(getApplicationContext(), "头像修改成功");
						setResult(RESULT_OK);
						finish();
					}
				});
	}
}
