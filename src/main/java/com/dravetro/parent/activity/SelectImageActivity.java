/*
 * Lets the user tick up to num gallery images and returns their file paths to the caller. onCreate
 * reads the limit and any preselected paths from the Intent, fills imagePaths through the static
 * images query, and wires the grid. Each tap toggles one path in selectedPaths, then the adapter
 * and count label are redrawn from that shared list. The right-hand title view ends the screen
 * with result code 200 and the paths under "data".
 */
package com.dravetro.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：从手机相册中选最多 num 张图片
 * 传入 "num"(最多张数，不传为9) 和 "data"(已选图片路径 ArrayList<String>)；
 * 点"完成"后 resultCode 200 返回 "data"(选中的图片路径 ArrayList<String>)
 */
public class SelectImageActivity extends BaseActivity {
	private static final int RESULT_CODE_PHOTO = 200;
	private static final int MAX_NUM = 9;

	private GridView mGirdView;
	private TextView tv_count;
	private MyAdapter mAdapter;
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Kept as an ArrayList so it can go straight into the result Intent as a Serializable extra.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private int num;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_img);
		initTitle("选择图片", "完成");

		// A caller that sets no "num" extra gets MAX_NUM, so the limit is 9.
		num = getIntent().getIntExtra("num", MAX_NUM);
		ArrayList<String> data = (ArrayList<String>) getIntent().getSerializableExtra("data");
		if (data != null) {
			// Preselected paths stay selected even if the gallery query does not return them, and
			// they still count toward num.
			selectedPaths.addAll(data);
		}

		tv_count = (TextView) findViewById(R.id.id_total_count);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mAdapter = new MyAdapter(this, imagePaths, R.layout.item_choice_photo);
		mGirdView.setAdapter(mAdapter);
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// The contains check runs before the limit check so a picked image can always be
				// unpicked. With num 3 and three picked, tapping a picked one removes it, while
				// tapping a new one only shows the toast.
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() >= num) {
					Tool.Toast(getApplicationContext(), "最多选择" + num + "张图片");
					return;
				} else {
					selectedPaths.add(path);
				}
				// Every row is rebound because convert reads the tick markers from selectedPaths.
				mAdapter.notifyDataSetChanged();
				showCount();
			}
		});

		// The adapter was built over this same list object, so filling it and then notifying is
		// what makes the grid show the images.
		imagePaths.addAll(images(this));
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	/**
	 * 从相册(MediaStore)读出所有图片路径，最新的在前
	 */
	static List<String> images(Context context) {
		List<String> paths = new ArrayList<String>();
		// Only the file path column is read, newest modified first. A null cursor yields an empty
		// list.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (path != null) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		return paths;
	}

	private void showCount() {
		// With two picked and num 9 this shows 已选2/9张.
		tv_count.setText("已选" + selectedPaths.size() + "/" + num + "张");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent();
			// The list goes back as it stands, including preselected paths that were not in the
			// gallery.
			intent.putExtra("data", selectedPaths);
			setResult(RESULT_CODE_PHOTO, intent);
			finish();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends CommonAdapter<String> {

		public MyAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, String item, int position) {
			ImageView mImageView = helper.getView(R.id.id_item_image);
			Glide.with(SelectImageActivity.this).load(Uri.parse("file://" + item)).into(mImageView);
			ImageView mSelect = helper.getView(R.id.id_item_select);
			// The marker is chosen from selectedPaths on every bind, so recycled rows never keep a
			// stale tick.
			mSelect.setImageResource(selectedPaths.contains(item) ? R.drawable.pictures_selected
					: R.drawable.picture_unselected);
		}
	}
}
