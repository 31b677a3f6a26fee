/*
 * Application subclass that sets up process-wide services once in onCreate and then holds app-wide
 * state for the screens. onCreate configures the HTTP client, two image loaders, push, the chat
 * SDK helper and the local database, and may install a crash handler. It publishes them through
 * static fields, so static helpers such as DisplayImg only work after onCreate has run. Instance
 * fields hold login flags, a download flag, the main screen's handler and per-category unread
 * message counters that screens read, set and reset.
 */
package com.dravetro.parent;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.secneo.mmb.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class MyApplication extends Application{
  
	/**
	 * Message category codes. The values are not in declaration order: attendance is 8 and moral
	 * is 7, and 6 is not used here.
	 */
	public static final int MSG_RESOURCE = 1;
	public static final int MSG_HOMEWORK = 2;
	public static final int MSG_SCHOOLMSG = 3;
	public static final int MSG_SCHOOLNOTICE = 4;
	public static final int MSG_TRANSCRIPT = 5;
	public static final int MSG_ATTENDANCE = 8;
	public static final int MSG_MORAL = 7;
	public static final int MSG_SYSTEMINFORMATION = 9;
	public static final int MSG_FEEDBACK = 10;
	
	/**
	 * Set in initHx, together with instance, before the chat helper is initialised; null until
	 * onCreate runs.
	 */
	public static Context applicationContext;
	private static MyApplication instance;
	
	boolean isLogined = false;

	public final String PREF_USERNAME = "username";
	
	public static FinalBitmap finalBitmap;
	public static FinalDb finalDb;
	public static FinalHttp finalHttp;
	
	

	private MainActivity.Handler_Main handler_main = null;
	
	/**
	 * Display settings shared by every DisplayImg call; built once in onCreate.
	 */
	private static BitmapDisplayConfig config;
	
	// 联系人权限
	public static int contactsAuth = -1;

    public static String currentUserNick = "";
    /**
     * Created when the class loads, but only usable after initHx passes it the context.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The crash handler is installed only when the ip string resource equals this one address.
		// It is set on the thread running onCreate, so exceptions on other threads are not caught
		// by it.
		if("http://api.kaixue8.cn".equals(getString(R.string.ip))){
			Thread.currentThread()
			.setUncaughtExceptionHandler(new MyExceptionHandler());
		}

		finalHttp = new FinalHttp();
		// Timeout is in milliseconds: 30 * 1000 = 30 seconds.
		finalHttp.configTimeout(30*1000);
		finalHttp.configRequestExecutionRetryCount(3); // 默认尝试次数
		finalBitmap = FinalBitmap.create(this);
		
		// Defaults for the universal image loader: placeholder while loading or for an empty URI,
		// error image on failure, RGB_565 bitmaps and in-sample scaling to cut memory use.
		DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.error)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// Loader threads run two below normal priority, the memory cache is 4 * 1024 * 1024 = 4 MB
		// with one size per image, and the newest queued request runs first (LIFO).
		ImageLoaderConfiguration mConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(4 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(mImageOptions).build();
		ImageLoader.getInstance().init(mConfiguration);
		// Separate settings for FinalBitmap, used by DisplayImg; the loading and failure bitmaps
		// are decoded once here.
		config = new BitmapDisplayConfig();
		config.setAnimationType(1);
		config.setLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_img));
		config.setLoadfailBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.error));
		
		JPushInterface.setDebugMode(true); 	//设置开启日志
		JPushInterface.init(this);     		
		// Runs after push init and before the database is opened; it sets applicationContext and
		// instance.
		initHx();
		

		FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
		daoConfig.setContext(this);
		daoConfig.setDebug(true);
		// Schema version 3. onUpgrade brings older databases up to this version, so a new column
		// needs a new version number and a new step there.
		daoConfig.setDbVersion(3);
		daoConfig.setDbUpdateListener(new FinalDb.DbUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Steps run in order and are cumulative: from version 1 both blocks run (four
				// ContactInfo columns, then Child.resCenterImage); from version 2 only the Child
				// step runs. Each step is skipped if its table does not exist yet.
				if (oldVersion == 1) {
					if (exits(db, "ContactInfo")) {
						db.execSQL("ALTER TABLE ContactInfo ADD headteacher  TEXT;");
						db.execSQL("ALTER TABLE ContactInfo ADD teachSubject  TEXT;");
						db.execSQL("ALTER TABLE ContactInfo ADD relationship  TEXT;");
						db.execSQL("ALTER TABLE ContactInfo ADD stuName  TEXT;");
					}
				}
				if (oldVersion <= 2) {
					if (exits(db, "Child")) {
						db.execSQL("ALTER TABLE Child ADD resCenterImage  TEXT;");
					}
				}
			}
		});
		finalDb = FinalDb.create(daoConfig);
		// When the stored user flag asks for it, every table is dropped right after the database
		// is opened.
		if (UserSP.hasNeedDropDb(this)) {
			finalDb.dropDb();
		}
		L.isDebug = false;
		isDownload = false;
		Helper.install(MyApplication.this);
	}
	
	/**
	 * Reports whether sqlite_master has any entry whose name equals tableName. It is bound as a
	 * query argument, and the cursor is closed before returning.
	 */
	public boolean exits(SQLiteDatabase db, String tableName) {
		boolean result = false;
		String mySql = "select * from sqlite_master where name=?";
		Cursor cursor = db.rawQuery(mySql, new String[] { tableName });
		if (cursor.getCount() == 0)
			result = false;
		else
			result = true;
		cursor.close();

		return result;
	}
	
	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}
	
	/**
	 * Static shortcut that loads url into the view with the shared config; finalBitmap and config
	 * are null until onCreate has run.
	 */
	public static void DisplayImg(ImageView mImageView, String url) {
		finalBitmap.display(mImageView, url, config);
	}
	
	/**
	 * Last-resort crash handler. It builds a report of the stack trace, every public static field
	 * of Build and the current time, writes it to external storage, then ends the process.
	 */
	private class MyExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.i("MyExceptionHandler", "程序发生异常,成功捕获...");
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			ex.printStackTrace(writer);
			StringBuilder sb = new StringBuilder();
			sb.append(sw.toString() + "\n");
			sb.append("------------------------------------------\n");
			try {
				// Reflection reads Build's public static fields with a null receiver. A failure
				// here is printed and the report continues without the remaining fields.
				Field[] fileds = Build.class.getFields();
				for (Field field : fileds) {
					String name = field.getName();
					String value = String.valueOf(field.get(null));
					sb.append(name + ":" + value + "\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append("--------------------中文测试----------------------\n");
			sb.append(new Date().toString());
			try {
				// The file is named after the app_name_parent string plus ".log" in the external
				// storage root. FileOutputStream without append overwrites it, so only the latest
				// crash is kept.
				File file = new File(Environment
						.getExternalStorageDirectory(),
						getString(R.string.app_name_parent)
								+ ".log");
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Kills the process whether or not the file write succeeded; no default handler is
			// called.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	
	/**
	 * Reset to false in every onCreate; only set through setDownload.
	 */
	private boolean isDownload ;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
	/**
	 * The context and instance must be stored before onInit, because getInstance and
	 * applicationContext may be read during initialisation.
	 */
	private void initHx() {
		// 注册当前application的上下文到环信sdk
		applicationContext = this;
		instance = this;
		// 初始化环信
		hxSDKHelper.onInit(applicationContext);

	}

	/**
	 * Returns null before onCreate has reached initHx.
	 */
	public static MyApplication getInstance() {
		return instance;
	}
	
	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		// Both credentials are read from and written to the chat SDK helper; this class keeps no
		// copy.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * Separate from isLogined; both flags start false and change only through their setters.
	 */
	private boolean isHXLogined = false;
	/**
	 * 退出登录
	 * @param isGCM 
	 * @param emCallBack 
	 */
	public void logout(boolean isGCM, EMCallBack emCallBack) {
		// Passes through to the chat helper; the callback reports the result, so callers must not
		// assume logout is done when this returns.
		hxSDKHelper.logout(isGCM, emCallBack);
	}

	public boolean isHXLogined() {
		return isHXLogined;
	}

	public void setHXLogined(boolean isHXLogined) {
		this.isHXLogined = isHXLogined;
	}
	
	/**
	 * Lets other components reach the main screen's handler through the application. It stays set
	 * until replaced or cleared with null.
	 */
	public void setHandlerMain(MainActivity.Handler_Main handler_main){
		this.handler_main = handler_main;
	}
	
	public MainActivity.Handler_Main getHandlerMain(){
		return this.handler_main;
	}
	
	/**
	 * 主页消息数量
	 */
	private int badgeMsgNumber = 0;
	/**
	 * 消息中心消息数量
	 */
	private int msgNotReadCount_Resource = 0;			// 资源消息
	private int msgNotReadCount_Homework = 0;			// 作业
	private int msgNotReadCount_SchoolMsg = 0;			// 学校提醒
	private int msgNotReadCount_SchoolNotice = 0;		// 学校公告
	private int msgNotReadCount_Transcript = 0;			// 成绩单
	private int msgNotReadCount_Moral = 0;	// 德育
	private int msgNotReadCount_Attendance = 0;			// 考勤
	private int msgNotReadCount_systemInformation = 0;	// 系统消息
	private int msgNotReadCount_feedback = 0;	// 班级反馈
	private int msgNotReadCount_other = 0;	// 其他
	
	

	public int getBadgeMsgNumber() {
		return badgeMsgNumber;
	}

	public void setBadgeMsgNumber(int badgeMsgNumber) {
		this.badgeMsgNumber = badgeMsgNumber;
	}
	
	
	public int getMsgNotReadCount_Resource() {
		return msgNotReadCount_Resource;
	}

	public void setMsgNotReadCount_Resource(int msgNotReadCount_Resource) {
		this.msgNotReadCount_Resource = msgNotReadCount_Resource;
	}

	public int getMsgNotReadCount_Homework() {
		return msgNotReadCount_Homework;
	}

	public void setMsgNotReadCount_Homework(int msgNotReadCount_Homework) {
		this.msgNotReadCount_Homework = msgNotReadCount_Homework;
	}

	public int getMsgNotReadCount_SchoolMsg() {
		return msgNotReadCount_SchoolMsg;
	}

	public void setMsgNotReadCount_SchoolMsg(int msgNotReadCount_SchoolMsg) {
		this.msgNotReadCount_SchoolMsg = msgNotReadCount_SchoolMsg;
	}

	public int getMsgNotReadCount_SchoolNotice() {
		return msgNotReadCount_SchoolNotice;
	}

	public void setMsgNotReadCount_SchoolNotice(int msgNotReadCount_SchoolNotice) {
		this.msgNotReadCount_SchoolNotice = msgNotReadCount_SchoolNotice;
	}

	public int getMsgNotReadCount_Transcript() {
		return msgNotReadCount_Transcript;
	}

	public void setMsgNotReadCount_Transcript(int msgNotReadCount_Transcript) {
		this.msgNotReadCount_Transcript = msgNotReadCount_Transcript;
	}

	public int getMsgNotReadCount_Attendance() {
		return msgNotReadCount_Attendance;
	}

	public void setMsgNotReadCount_Attendance(int msgNotReadCount_Attendance) {
		this.msgNotReadCount_Attendance = msgNotReadCount_Attendance;
	}

	public int getMsgNotReadCount_Moral() {
		return msgNotReadCount_Moral;
	}

	public void setMsgNotReadCount_Moral(int msgNotReadCount_Moral) {
		this.msgNotReadCount_Moral = msgNotReadCount_Moral;
	}

	public int getMsgNotReadCount_systemInformation() {
		return msgNotReadCount_systemInformation;
	}

	public void setMsgNotReadCount_systemInformation(
			int msgNotReadCount_systemInformation) {
		this.msgNotReadCount_systemInformation = msgNotReadCount_systemInformation;
	}

	public int getMsgNotReadCount_feedback() {
		return msgNotReadCount_feedback;
	}

	public void setMsgNotReadCount_feedback(int msgNotReadCount_feedback) {
		this.msgNotReadCount_feedback = msgNotReadCount_feedback;
	}

	public int getMsgNotReadCount_other() {
		return msgNotReadCount_other;
	}

	public void setMsgNotReadCount_other(int msgNotReadCount_other) {
		this.msgNotReadCount_other = msgNotReadCount_other;
	}
	
	/**
	 * Adds eight of the category counters. Feedback and other are not included, so with resource
	 * 2, homework 1 and feedback 5 the result is 3.
	 */
	public int getAllNotReadCount() {
		return msgNotReadCount_Resource + msgNotReadCount_Homework + msgNotReadCount_SchoolMsg + msgNotReadCount_SchoolNotice + msgNotReadCount_Transcript + msgNotReadCount_Attendance + msgNotReadCount_Moral + msgNotReadCount_systemInformation;
	}
	
	/**
	 * 重置消息数
	 */
	public void resetMsgCount(){
		msgNotReadCount_Resource = 0;
		msgNotReadCount_Homework = 0;
		msgNotReadCount_SchoolMsg = 0;
		msgNotReadCount_SchoolNotice = 0;
		msgNotReadCount_Moral = 0;
		msgNotReadCount_Transcript = 0;
		msgNotReadCount_Attendance = 0;
		msgNotReadCount_systemInformation = 0;
	}
}
