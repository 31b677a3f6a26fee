/*
 * Lists the device's .mp4 videos in a grid and returns the tapped one's path to the calling
 * screen. A worker thread queries the media store for videos and records each distinct parent
 * folder once as an ImageFloder, with its .mp4 count. It then posts a message to mHandler, which
 * runs on the UI thread, closes the progress dialog and calls selected(). selected() re-lists
 * every .mp4 in those folders, sorts them newest first, turns each into a path/size map and binds
 * the maps to the grid through MyAdapter. A tap returns the path only when the file is under 50
 * MB; otherwise a toast asks for a smaller video.
 */
package com.dravetro.parent.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.ListImageDirPopupWindow;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.ImageFloder;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SelectVideoActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected {
    /**
     * Shown by getImages before the scan starts and dismissed by mHandler once the scan has
     * finished.
     */
    private ProgressDialog mProgressDialog;

    private GridView mGirdView;
    private MyAdapter mAdapter;
    /**
     * Grid rows; each map holds "videoPath" (String) and "videoSize" (file length in bytes).
     * selected() fills it and passes it to MyAdapter when the grid is first bound.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    /**
     * 单个文件夹中视频数量的最大值
     */
    private int mPicsSize;

    /**
     * Lets the scan handle each parent folder once even when the media store returns many videos
     * from it; set to null when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * 所有含视频的文件夹
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

    /**
     * Running total of .mp4 files over all distinct folders, added to by the scan thread.
     */
    int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_photo);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        /**
         * 初始化View
         */
        initView();
        // Returns at once; the grid is filled later, when the scan thread's message reaches
        // mHandler.
        getImages();
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);

        // Replaces the field's "" default, and is null when the caller sent no "flag" extra.
        flag = getIntent().getStringExtra("flag");
    }

    /**
     * 利用ContentProvider扫描手机中的视频，此方法在子线程中完成扫描，统计各文件夹中的mp4数量
     */
    private void getImages() {
        // Without mounted external storage there is no dialog and no scan, so the grid stays
        // empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        // The query and the directory listings run off the UI thread; the fields this thread
        // writes are only read in selected(), which runs after its message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String firstImage = null;
                Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Null projection and selection return every column of every video row.
                Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, null);
                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    // 获取视频的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // Rows with no file path are skipped and are never picked as the first path.
                    if (path != null) {
                        Log.e("TAG", path);
                        // 拿到第一个视频的路径
                        if (firstImage == null)
                            firstImage = path;
                        // 获取该视频的父路径名
                        File parentFile = new File(path).getParentFile();
                        // getParentFile() is null for a bare name with no directory part, such as
                        // "clip.mp4", so that row is skipped.
                        if (parentFile == null)
                            continue;
                        String dirPath = parentFile.getAbsolutePath();
                        // 利用一个HashSet防止多次扫描同一个文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                            // 初始化imageFloder
                            ImageFloder imageFloder = new ImageFloder();
                            imageFloder.setDir(dirPath);
                            imageFloder.setFirstImagePath(path);

                            // This count matches only names ending in lowercase ".mp4", while
                            // filefiter ignores case. A folder found through a non-mp4 video can
                            // therefore record a count of 0.
                            String[] file = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (filename.endsWith(".mp4"))
                                        return true;
                                    return false;
                                }
                            });
                            int picSize = 0;
                            // list() returns null when the folder can't be read, and the count
                            // then stays 0.
                            if (file != null)
                                picSize = file.length;
                            totalCount += picSize;

                            imageFloder.setCount(picSize);
                            mImageFloders.add(imageFloder);

                            // Keeps the largest single-folder count seen so far.
                            if (picSize > mPicsSize) {
                                mPicsSize = picSize;
                            }
                        }
                    }
                }
                mCursor.close();
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                // 通知Handler扫描完成
                mHandler.sendEmptyMessage(0X110);

            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field is
     * built with the activity on the main thread, so handleMessage may touch the dialog and the
     * grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            selected();
        }
    };

    /**
     * 初始化View
     */
    private void initView() {
        initTitle("选择视频");
        mGirdView = (GridView) findViewById(R.id.imageGrid);
    }

    @Override
    public void selected() {
        // The grid shows the files found by listing each folder with filefiter, not the cursor
        // rows. So it includes every .mp4 in those folders, in any letter case.
        for (ImageFloder floder : mImageFloders) {
            File albumdir = new File(floder.getDir());
            File[] imgfile = albumdir.listFiles(filefiter);
            if (imgfile != null) {
                int len = imgfile.length;
                for (int i = 0; i < len; i++) {
                    mList.add(imgfile[i]);
                }
            }
        }
        // FileComparator puts the newest files first and breaks ties by name.
        Collections.sort(mList, new FileComparator());// 重新按修改时间排序
        for (File file : mList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("videoPath", file.getPath());
            map.put("videoSize", file.length());
            datas.add(map);
        }
        // The first call creates the adapter and attaches it to the grid; later calls only ask the
        // existing adapter to redraw.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(getApplicationContext(), datas, R.layout.grid_item);
            mGirdView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills one grid_item: it hides the selection marker, shows the size bar with a formatted
     * size, loads a preview of the file into the image view and sets the tap action.
     */
    class MyAdapter extends CommonAdapter<Map<String, Object>> {

        public MyAdapter(Context context, List<Map<String, Object>> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
            final String videoPath = Tool.getStringValue(item.get("videoPath"));
            final Long size = Tool.getLongValue2(item.get("videoSize"));
            helper.getView(R.id.id_item_select).setVisibility(View.GONE);
            helper.getView(R.id.ll_video).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_video_size, FileUtils.formatFileSize(size));
            ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
            Uri mediaUri = Uri.parse("file://" + videoPath);
            Glide.with(SelectVideoActivity.this).load(mediaUri).into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The limit is 1024 * 1024 * 50 = 52,428,800 bytes. A 52,428,799-byte file is
                    // accepted; one of exactly 50 MiB or more gets the toast.
                    if (size < 1024 * 1024 * 50) {
                        Intent intent = new Intent();
                        // The caller reads the chosen path from the "data" extra of the RESULT_OK
                        // intent.
                        intent.putExtra("data", videoPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Tool.Toast(getApplication(), "请选择小于50M的视频");
                    }

                }
            });

        }
    }

    /**
     * A larger lastModified sorts first: with lhs at 2000 and rhs at 1000 it returns -1. Equal
     * times fall back to a case-insensitive name order. A file that has gone reports 0 and sorts
     * last.
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            return lhs.lastModified() == rhs.lastModified() ? lhs.getName().compareToIgnoreCase(
                    rhs.getName()) : lhs.lastModified() < rhs.lastModified() ? 1 : -1;
        }
    }

    /**
     * Lowercases the name before the test, so "CLIP.MP4" passes as well as "clip.mp4".
     */
    private FileFilter filefiter = new FileFilter() {
        public boolean accept(File pathname) {
            String tmp = pathname.getName().toLowerCase();
            if (tmp.endsWith(".mp4")) {
                return true;
            } else {
                return false;
            }

        }
    };
    /**
     * Files gathered by selected() before sorting; its contents are copied into datas.
     */
    private ArrayList<File> mList = new ArrayList<File>();
    String flag = "";
}
