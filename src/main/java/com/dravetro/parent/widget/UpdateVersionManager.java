/*
 * Shows an update dialog when the server's version code is higher than the installed one, and
 * drives the download through UpdateVersionDownloadService. Tapping the dialog's button marks the
 * application as downloading and binds the service. Once connected, the binder gets callback and
 * is started. callback routes Integer progress through mHandler to the dialog's progress bar, and
 * on "finish" it unbinds and finishes the activity. The context kept by checkAppUpdate is static
 * and must be an Activity, because the connection and callback reuse and cast it.
 */
package com.dravetro.parent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.util.AppUtils;

/**
 * 系统更新通知Manager实体类
 */

public class UpdateVersionManager {
    public interface ICallbackResult {
        void OnBackResult(Object result);
    }

    private static UpdateVersionManager updateManager;

    private Dialog dialog;
    private ProgressBar progressBar;
    private int curVersionCode;

    private UpdateVersionDownloadService.DownloadBinder binder;
    private static MyApplication appContext;
    private static Context mContext;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static UpdateVersionManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateVersionManager();
        }
        return updateManager;
    }

    /**
     * 安卓版本升级
     */
    public void checkAppUpdate(Context context, int versionCode, String updateMsg, String isDefault, String versionName) {
        mContext = context;
        // 获取当前安卓客户端版本
        curVersionCode = AppUtils.getVersionCode(context);
        // Only a strictly higher code shows the dialog; an equal or lower one leaves dialog and
        // progressBar as they were.
        if (versionCode > curVersionCode) {
            dialog = DialogUtil.updateVersionDialog((Activity) mContext, isDefault, updateMsg, versionName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appContext = (MyApplication) ((Activity) mContext).getApplication();
                    appContext.setDownload(true);
                    //开启服务下载新版本APK
                    Intent it = new Intent(mContext, UpdateVersionDownloadService.class);
                    mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
                }
            });
            progressBar = (ProgressBar) dialog.findViewById(R.id.progressbar);
        }
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a DownloadBinder.
            binder = (UpdateVersionDownloadService.DownloadBinder) service;
            binder.addCallback(callback);
            binder.start();
        }
    };

    private ICallbackResult callback = new ICallbackResult() {

        @Override
        public void OnBackResult(Object result) {
            // Any result other than "finish" is cast to Integer, so the binder must pass one of
            // those two kinds of value.
            if ("finish".equals(result)) {
                mContext.unbindService(conn);
                ((Activity) mContext).finish();
            } else {
                Message message = mHandler.obtainMessage();
                message.arg1 = (Integer) result;
                // handleMessage is called directly rather than sent, so the bar updates on
                // whatever thread invoked the callback.
                mHandler.handleMessage(message);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int rate = msg.arg1;
            // A rate of 100 or more leaves the bar as it was.
            if (rate < 100) {
                progressBar.setProgress(rate);
            }
        }
    };

}
