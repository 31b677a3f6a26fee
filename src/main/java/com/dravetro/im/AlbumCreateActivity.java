/*
 * Lets the user pick photos from the device, preview them in a grid, choose a target album from a
 * list, and publish them in two server steps. onCreate requests the album list and immediately
 * opens the image selector. The chosen paths come back through onActivityResult into gvDatas,
 * which the grid adapter, the delete buttons and the upload thread all share. Publishing runs
 * MyThread to build compressed file parameters off the main thread and hands them to handler,
 * which posts a batch upload. uploadPhotoToAlbum then attaches the returned server paths to the
 * checked album and finishes the activity with RESULT_CODE_PHOTO.
 */
package com.dravetro.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.BitmapCompressor;
import com.dravetro.util.BitmapUl;
import com.dravetro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AlbumCreateActivity extends BaseActivity {
    private GridView gv;
    /**
     * Request code for SelectImageActivity; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Serves two roles: the result code expected back from the selector with a new path list, and
     * the result this activity sets on a successful publish.
     */
    private static final int RESULT_CODE_PHOTO = 200;
    /**
     * Local file paths of the chosen photos, in grid order; the same list is read by MyThread and
     * indexed by the delete listeners.
     */
    private ArrayList<String> gvDatas = new ArrayList<String>();
    private MyAdapter adapter;
    private ListView lv;
    private BaseAdapter listViewAdapter;
    /**
     * Album rows from the server, each map read for "id", "name" and "photoCount"; it backs the
     * single-choice album list.
     */
    private ArrayList<Map<String,Object>> albumLists = new ArrayList<Map<String, Object>>();
    /**
     * Fallback album id: it stays empty until the album query succeeds, then holds the first
     * album's id unless a checked row overrides it at upload time.
     */
    private String currentAlbumId = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_create);
        // The album callback calls listViewAdapter, which is only assigned in initLayout on the
        // next line.
        queryAlbumsInfo();
        initLayout();

        // The selector opens straight away with the still-empty list, so the screen starts in
        // photo picking.
        Intent intent = new Intent(AlbumCreateActivity.this,
                SelectImageActivity.class);
        intent.putExtra("data", gvDatas);
        startActivityForResult(intent, REQUEST_CODE);
    }
    private void upLoadImage(){
        DialogUtil.showProgress(this, "正在处理图片...");
        new MyThread().start();
    }
    private void initLayout(){
        initTitle("发布照片", "发布");
        tvBack.setText("取消");
        tvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        gv = (GridView) findViewById(R.id.gv);
        adapter = new MyAdapter(this, gvDatas);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Every cell, photo or add tile, reopens the selector with the current list, so
                // the selector can start from the existing selection and return the full
                // replacement.
                Intent intent1 = new Intent(AlbumCreateActivity.this,
                        SelectImageActivity.class);
                intent1.putExtra("data", gvDatas);
                startActivityForResult(intent1, REQUEST_CODE);
            }

        });


        lv = (ListView) findViewById(R.id.lv);
        listViewAdapter = new CommonAdapter<Map<String, Object>>(this,
                albumLists,
                R.layout.item_album_create) {

            @Override
            public void convert(ViewHolder helper, Map<String, Object> item,
                                int position) {
                helper.setText(com.prirario.R.id.tv_name, Tool.getStringValue(item.get("name")));
                helper.setText(R.id.tv_num, Tool.getLongValue(item.get("photoCount"))+" 张照片");
            }
        };
        lv.setAdapter(listViewAdapter);
        // Single choice plus checking row 0 makes the first album the default target; the check is
        // set before any album rows have arrived.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setItemChecked(0, true);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.prirario.R.id.tv_right:
                // Debounces the publish button so a quick second tap cannot start a second upload.
                if (!DateUtil.isFastDoubleClick()) {
                    if (gvDatas.isEmpty()) {
                        Tool.Toast(getApplicationContext(), "请选择照片");
                    } else {
                        upLoadImage();
                    }
                }
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_CODE_PHOTO:
                    gvDatas.clear();
                    // The returned list replaces the selection instead of being appended, so
                    // photos removed in the selector disappear here too.
                    ArrayList<String> mDataTemp = (ArrayList<String>) data.getSerializableExtra("data");
                    gvDatas.addAll(mDataTemp);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Grid adapter whose last cell is always an add tile after the photos.
     */
    class MyAdapter extends MyBaseAdapter<String> {



        public MyAdapter(Context context, List<String> listDatas) {
            super(context, listDatas);
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile; with 3 photos getCount is 4 and position 3 is the
            // tile.
            return super.getCount() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_imageview, null);
                holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(com.prirario.R.id.iv);
                holder.iv_photo_delete = (ImageView) convertView
                        .findViewById(R.id.iv_photo_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Every position below the last is a real photo at the same index in listDatas.
            if (position != (getCount() - 1)) {
                holder.iv_photo_delete.setVisibility(View.VISIBLE);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imagePath = listDatas.get(position);
                Uri mUri = Uri.parse("content://media/external/images/media");
                Uri mImageUri = null;
                // Loads every external image, sorted by bucket name, and scans it row by row for
                // the matching file path; this runs each time a photo cell is bound.
                Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // A match yields a content Uri such as the media base plus "/42" for id 42;
                    // without a match mImageUri stays null and only imagePath reaches the decoder.
                    if (imagePath.equals(data)) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Build a content Uri rather than a file Uri
                        mImageUri = Uri.withAppendedPath(mUri,
                                "" + imageId);
                        break;
                    }
                    cursor.moveToNext();
                }
                // Decodes a preview bounded by 256 by 256 and corrected for orientation, not the
                // full image.
                holder.imageView.setImageBitmap(BitmapUl.decodeBitmapFixOrientation(context,
                        mImageUri, imagePath, 256, 256));
                holder.iv_photo_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this cell's position, so the list shifts left
                        // after removal and the grid is redrawn to rebind the positions.
                        gvDatas.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile hides its delete button and stretches the add icon to fill the
                // cell.
                holder.iv_photo_delete.setVisibility(View.GONE);
                holder.imageView.setImageResource(com.prirario.R.drawable.addfile);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            return convertView;
        }

        class Holder {

            ImageView imageView;
            ImageView iv_photo_delete;
        }
    }
    /**
     * Builds the upload parameters off the main thread, because each file is compressed here, and
     * passes them to handler.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            AjaxParams ajaxParams = new AjaxParams();
            // Thumbnail sizes requested from the server, written as width_height pairs separated
            // by commas.
            ajaxParams.put("thumbs", "256_256,168_168");
            for (int i = 0; i < gvDatas.size(); i++) {
                String path = gvDatas.get(i);
                // Parts are named files0, files1 and so on in grid order, each a compressed stream
                // with its path as the file name.
                ajaxParams.put("files" + i, BitmapCompressor.decodeInputStreamFromImagePath(path), path);
            }
            // The parameters travel as message.obj so the HTTP call starts from the thread that
            // owns handler.
            Message message = handler.obtainMessage();
            message.obj = ajaxParams;
            handler.sendMessage(message);
        }

    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil.dismissProgress();
            AjaxParams ajaxParams = (AjaxParams) msg.obj;
            // The progress dialog is closed before the batch upload starts, so the network call
            // itself shows no progress.
            Http.post(AlbumCreateActivity.this, getString(R.string.APP_UPLOADBATCH),
                    ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                        @Override
                        public void onSuccess(Map<String, Object> t) {
                            super.onSuccess(t);
                            // The response "data" holds the stored image paths, which become the
                            // photo list for the album call.
                            List<String> imagePaths = (List<String>) t.get("data");
                            uploadPhotoToAlbum(imagePaths);
                        }
                    });
        }
    };

    private void uploadPhotoToAlbum(List<String> imagePaths){
        // The checked row picks the album when it is within albumLists; otherwise currentAlbumId
        // keeps the first album from the query or stays empty.
        if (lv.getCheckedItemPosition() < albumLists.size()) {
            currentAlbumId = Tool.getLongValue(albumLists.get(lv.getCheckedItemPosition()).get("id"));
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("albumId", currentAlbumId);
        // The server paths are sent as a single JSON array string.
        ajaxParams.put("photos", new Gson().toJson(imagePaths));
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        ajaxParams.put("versionFlag", "1");
        Http.post(this, getString(R.string.UPLOAD_PHOTO_TO_ALBUM), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        Tool.Toast(getApplicationContext(), "发布成功");
                        Intent intent = new Intent();
                        // Tells the caller a publish happened, using the same code this screen
                        // expects from the selector.
                        setResult(RESULT_CODE_PHOTO, intent);
                        finish();
                    }
                });
    }
    /**
     * Fetches the account's albums for the list; the result is appended, so each successful call
     * adds rows.
     */
    private void queryAlbumsInfo(){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        Http.post(this, getString(R.string.QUERY_ALBUMS_INFO),ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>)t.get("data");
                albumLists.addAll(list);
                listViewAdapter.notifyDataSetChanged();
                if (!albumLists.isEmpty()) {
                    // Sets the default album to the first row, matching the row checked in
                    // initLayout.
                    currentAlbumId = Tool.getLongValue(albumLists.get(0).get("id"));
                }
            }
        });
    }


}
