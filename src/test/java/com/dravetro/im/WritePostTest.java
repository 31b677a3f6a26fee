/*
 * Drives the app's post-writing screens from the signed-in user's own space against the
 * StubServer: a text post with one picture and a recorded voice clip, a video post, an article,
 * and photos added to an album. Phone media come from MediaStoreStandIn, registered for the
 * "media" authority, whose two files ownSpace writes under external storage. BusyRecorder lets a
 * test make MediaRecorder.start throw. write opens a screen from the space's camera dialog and
 * keeps its Intent in request; send and the deliver calls hand that request back so the space
 * refreshes. newest reads the server's last stored post, and recorded with voiceUrl ties the
 * recorded file to its uploaded copy.
 */
package com.dravetro.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravetro.parent.R;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.parent.activity.SelectImageSingleActivity;
import com.dravetro.parent.activity.SelectVideoActivity;
import com.dravetro.parent.webview.AudioRecorder;
import com.dravetro.parent.webview.RecordButton;
import com.dravetro.smallvideo.SmallRcordActivity;
import com.dravetro.smallvideo.SmallVideoPlayActivity;
import com.dravetro.widget.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Writing posts from one's own space: text with photos and voice, a video, an article, photos into an album. */
@RunWith(RobolectricTestRunner.class)
public class WritePostTest extends CircleTestBase {

	/** The phone's media store, holding one picture and one video. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; ownSpace sets both files
		 * before any query can reach them.
		 */
		static File picture, video;

		/**
		 * Answers every query with exactly one row, whatever the selection or order. A URI whose
		 * path contains "video" gets the video file and any other URI gets the picture. With a
		 * null projection the columns are _id, _data and _size. For example, projection
		 * {"_data","_size"} on a video URI yields the video's path and a size of 7, the byte count
		 * of "MP4DATA".
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] cols = projection != null ? projection : new String[] { "_id", "_data", "_size" };
			File f = uri.getPath().contains("video") ? video : picture;
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				// _data is the file path, _size the file length as a long, _id is 1, and any other
				// requested column is 0.
				row[i] = "_data".equals(cols[i]) ? f.getPath() : "_size".equals(cols[i]) ? f.length() : "_id".equals(cols[i]) ? 1 : 0;
			}
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(row);
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		/**
		 * Writes change nothing: insert gives null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** How the space started the screen being written in. */
	private Intent request;

	/** The phone's recorder; it fails to start while the camera is busy. */
	@Implements(MediaRecorder.class)
	public static class BusyRecorder extends ShadowMediaRecorder {
		/**
		 * The test sets this only around the one shooting click and clears it straight after, so
		 * later recorder starts in the same test go through.
		 */
		static boolean busy;

		@Implementation
		protected void start() {
			if (busy) {
				throw new IllegalStateException("camera busy");
			}
			super.start();
		}
	}

	/**
	 * BusyRecorder is active only for this test through its Config. The test writes a text post
	 * with one picture and a 1.5 s voice clip, then a video post after a failed shot, and checks
	 * both in the class circle.
	 */
	@Test
	@Config(shadows = BusyRecorder.class)
	public void textWithPhotoAndVoiceThenAVideo() throws Exception {
		FriendPhotoActivity space = ownSpace();
		ClassCircleCreateActivity create = write(space, R.id.tv_photo, ClassCircleCreateActivity.class);
		Thread.sleep(600); // 发送 ignores a click within 500 ms of the last one
		create.findViewById(R.id.tv_right).performClick();
		// Sending with no text is refused with a toast asking the user to write something.
		toast("亲，写点什么吧...");
		// Position 0 of the photo grid opens the image chooser that pickPicture waits for.
		click((AdapterView<?>) create.findViewById(R.id.gv), 0);
		pickPicture(create);

		create.findViewById(R.id.iv_record_delete).performClick(); // nothing recorded yet: nothing to delete
		// hold the record button a second and a half; the microphone fills the file
		RecordButton button = (RecordButton) create.findViewById(R.id.btn_record);
		// ACTION_DOWN starts the button's AudioRecorder. Its private mAudioRecorder field is read
		// by reflection to learn the file path, and the test writes the text itself into that file
		// so the upload has content. recorded keeps the file for voiceUrl.
		button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Field f = RecordButton.class.getDeclaredField("mAudioRecorder");
		f.setAccessible(true);
		recorded = new File(((AudioRecorder) f.get(button)).getFilePath());
		write(recorded, "#!AMR\n");
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// A one-slot array so the anonymous provider can write to it. It is cleared again before
		// the feed check.
		final String[] played = new String[1];
		final android.view.View voice = create.findViewById(R.id.iv_record_content);
		waitFor("the voice uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return voice.isShown();
			}
		});
		// Must be set before the play click at 144. Every data source reports 1000 ms, and only a
		// source equal to the uploaded voice URL marks "voice".
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				played[0] = ds.equals(DataSource.toDataSource(voiceUrl())) ? "voice" : "other";
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		assertTrue(texts(create).contains("1s"));
		create.findViewById(R.id.iv_record_content).performClick();
		assertEquals("voice", played[0]);
		// The server's copy has the same text the test wrote into the recorded file.
		assertEquals("#!AMR\n", get(voiceUrl(), null));

		send(create, space, "一起去爬山");
		Map<String, Object> post = newest();
		// The stored post holds exactly one photo, and its first media entry points at the
		// uploaded voice file.
		assertEquals(1, ((List<?>) post.get("photoList")).size());
		assertEquals(voiceUrl(), ((Map<?, ?>) ((List<?>) post.get("mediaList")).get(0)).get("url")); // on the stand-in server

		// A second write from the same space replaces request, so the later send delivers to this
		// screen's Intent.
		ClassCircleCreateVideoActivity video = write(space, R.id.tv_video, ClassCircleCreateVideoActivity.class);
		// shooting while the camera is busy: the recorder can't start, the screen says so and stays
		click((AdapterView<?>) video.findViewById(R.id.gv), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_shot).performClick();
		SmallRcordActivity shoot = open(SmallRcordActivity.class, waitStarted(SmallRcordActivity.class));
		SurfaceView surface = (SurfaceView) shoot.findViewById(R.id.main_surface_view);
		// Robolectric's fake holder does not report a surface on its own, so each registered
		// callback is told by hand that the surface exists.
		for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// The click has to fail inside start: the screen shows a "recording failed" toast and
		// stays open with the shoot button visible.
		BusyRecorder.busy = true;
		shoot.findViewById(R.id.circle_button).performClick();
		BusyRecorder.busy = false;
		toast("录制失败");
		assertTrue(!shoot.isFinishing() && shoot.findViewById(R.id.circle_button).isShown());
		shoot.findViewById(R.id.iv_videoBack).performClick();
		click((AdapterView<?>) video.findViewById(R.id.gv), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose).performClick();
		Intent choose = waitStarted(SelectVideoActivity.class);
		SelectVideoActivity chooser = open(SelectVideoActivity.class, choose);
		final AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.imageGrid);
		// The chooser fills its grid asynchronously; exactly one item is expected because
		// MediaStoreStandIn answers with one row.
		waitFor("the videos", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
			}
		});
		// The row view is built from the adapter and its image is clicked directly, rather than
		// going through the grid's item click.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		deliver(video, choose, chooser);
		send(video, space, "我们的小视频");
		// The stored video URL, checked later against the player's path extra and the served
		// bytes.
		String url = (String) ((Map<?, ?>) ((List<?>) newest().get("videoList")).get(0)).get("url");

		// both show in the class circle: the voice plays, the video opens the player
		ClassCircleActivity feed = feed();
		// The newest post comes first in the feed's data.
		assertEquals("我们的小视频", feed.mData.get(0).get("content"));
		played[0] = null;
		row(feed, "一起去爬山").findViewById(R.id.tv_record_content).performClick();
		assertEquals("voice", played[0]);
		// Clicking the video row's grid starts the player with the stored URL as its "path" extra.
		click((AdapterView<?>) row(feed, "我们的小视频").findViewById(R.id.gv), 0);
		assertEquals(url, waitStarted(SmallVideoPlayActivity.class).getStringExtra("path"));
		assertEquals("MP4DATA", get(url, null));

		// a video kept at a secure address plays from that address
		((Map<String, Object>) ((List<?>) newest().get("videoList")).get(0)).put("url", "https://video.example.com/clip.mp4");
		feed = feed();
		click((AdapterView<?>) row(feed, "我们的小视频").findViewById(R.id.gv), 0);
		SmallVideoPlayActivity player = open(SmallVideoPlayActivity.class, waitStarted(SmallVideoPlayActivity.class));
		// The player hands that secure address to its VideoView unchanged.
		assertEquals("https://video.example.com/clip.mp4", Shadows.shadowOf((VideoView) player.findViewById(R.id.vv_play)).getVideoURIString());
	}

	/**
	 * Writes an article with a class, a picture and an over-long paste, checks an empty class
	 * list, then adds a photo to an album and publishes with no album at all.
	 */
	@Test
	public void anArticleAndPhotosIntoAnAlbum() throws Exception {
		FriendPhotoActivity space = ownSpace();
		ArticleCreateActivity article = write(space, R.id.tv_article, ArticleCreateActivity.class);
		final TextView type = (TextView) article.findViewById(R.id.tv_article_type);
		// The screen loads the classes from the server and shows the first one's name as the
		// default.
		waitFor("the article classes", new Callable<Boolean>() {
			public Boolean call() {
				return "教育心得".equals(type.getText().toString());
			}
		});
		article.findViewById(R.id.tv_article_type).performClick();
		Intent intent = waitStarted(SelectArticleTypeActivity.class);
		SelectArticleTypeActivity types = open(SelectArticleTypeActivity.class, intent);
		ListView lv = (ListView) types.findViewById(R.id.lv);
		// The chooser opens with row 0 checked. Clicking row 1 and leaving through tvBack returns
		// that choice, which the server later stores as classifyId 2.0.
		assertEquals(0, lv.getCheckedItemPosition());
		click(lv, 1);
		types.findViewById(R.id.tvBack).performClick();
		deliver(article, intent, types);
		assertEquals("亲子时光", type.getText().toString());

		article.findViewById(R.id.iv_photo).performClick();
		intent = waitStarted(SelectImageSingleActivity.class);
		final SelectImageSingleActivity single = open(SelectImageSingleActivity.class, intent);
		// Picking the single picture uploads it. The chooser finishes only after the upload,
		// returning the server path in "imgUrl".
		click((AdapterView<?>) single.findViewById(R.id.id_gridView), 0);
		waitFor("the picture uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return single.isFinishing();
			}
		});
		String picture = Shadows.shadowOf(single).getResultIntent().getStringExtra("imgUrl");
		assertTrue(picture.startsWith("upload/"));
		deliver(article, intent, single);

		// The checks run in order: title first, then content. Each click is refused until its
		// field is filled.
		article.findViewById(R.id.tv_right).performClick();
		toast("请输入文章标题");
		((EditText) article.findViewById(R.id.et_input)).setText("陪孩子读书的一点体会");
		article.findViewById(R.id.tv_right).performClick();
		toast("请输入文章内容");
		// the editor's page tells what is typed
		Object page = Shadows.shadowOf((RichEditor) article.findViewById(R.id.editor)).getJavascriptInterface("RichEditorBridge");
		Method onChange = page.getClass().getMethod("onChange", String.class);
		onChange.setAccessible(true);
		onChange.invoke(page, "<p>每晚读一本绘本</p>");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Only visible text counts: "每晚读一本绘本" is 7 characters, so 5000 − 7 = 4993 remain and the
		// <p> tags are not counted.
		assertTrue(texts(article).contains("还能输入4993字"));
		// the picture goes in; a paste past 5000 characters is taken back, the picture and all stay
		String written = "<p>每晚读一本绘本</p><img src=\"http://127.0.0.1:8089/" + picture + "\" alt=\"文章图片\">";
		onChange.invoke(page, written);
		// 5000 more characters push the text past the 5000 limit. The editor reverts to the
		// previous content, so the counter stays at 4993 and the saved content equals written
		// exactly.
		onChange.invoke(page, written + "<p>" + new String(new char[5000]).replace('\0', '读') + "</p>");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(article).contains("还能输入4993字"));
		article.findViewById(R.id.tv_right).performClick();
		toast("发表成功");
		// request still holds the article screen's Intent from write, so the space gets the result
		// it asked for.
		deliver(space, request, article);
		waitFor("the space refreshed", firstIs(space.mData, "title", "陪孩子读书的一点体会"));
		Map<String, Object> a = server.data.first("articles", "title", "陪孩子读书的一点体会");
		assertEquals(2.0, a.get("classifyId"));
		assertEquals(written, a.get("content"));
		// Publishing an article also creates a post whose contentId links back to the article.
		assertEquals(a.get("id"), newest().get("contentId"));

		// with no article classes on the server the screen still opens; the empty chooser goes back unchanged
		server.data.table("articleClassifies").clear();
		article = write(space, R.id.tv_article, ArticleCreateActivity.class);
		// The latest dialog just after opening is the loading dialog; its closing shows the class
		// request has been answered.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the article classes", new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// Way 0 leaves through the hardware back key and way 1 through tvBack. Both must finish
		// the empty chooser and leave the class label blank.
		for (int way = 0; way < 2; way++) {
			article.findViewById(R.id.tv_article_type).performClick();
			intent = waitStarted(SelectArticleTypeActivity.class);
			types = open(SelectArticleTypeActivity.class, intent);
			if (way == 0) {
				types.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				types.findViewById(R.id.tvBack).performClick();
			}
			assertTrue(types.isFinishing());
			deliver(article, intent, types);
		}
		assertEquals("", ((TextView) article.findViewById(R.id.tv_article_type)).getText().toString());

		AlbumCreateActivity album = write(space, R.id.tv_albums, AlbumCreateActivity.class);
		album.findViewById(R.id.tv_right).performClick();
		// Publishing with no photo chosen is refused.
		toast("请选择照片");
		pickPicture(album);
		final ListView albums = (ListView) album.findViewById(R.id.lv);
		// The account has two albums. Row 1 is the album with id 3, which ends up holding the one
		// new photo.
		waitFor("my albums", new Callable<Boolean>() {
			public Boolean call() {
				return albums.getAdapter().getCount() == 2;
			}
		});
		click(albums, 1);
		// Waits past the 500 ms double-click guard on the publish button.
		Thread.sleep(600);
		album.findViewById(R.id.tv_right).performClick();
		toast("发布成功");
		deliver(space, request, album);
		waitFor("the space refreshed", firstIs(space.mData, "content", "上传了1张照片到相册《家庭旅行》"));
		assertEquals(1, ((List<?>) server.data.first("albums", "id", 3).get("photos")).size());

		// with no album of one's own, publishing photos shows the server's answer
		server.data.table("albums").removeAll(server.data.where("albums", "accountId", 102));
		album = write(space, R.id.tv_albums, AlbumCreateActivity.class);
		pickPicture(album);
		Thread.sleep(600);
		album.findViewById(R.id.tv_right).performClick();
		toast("相册不存在");
		assertTrue(!album.isFinishing());
	}

	/**
	 * Mounts external storage and writes the media under DCIM: a 40×30 JPEG and a 7-byte video. It
	 * then registers MediaStoreStandIn and signs in. The files must exist before the provider is
	 * queried.
	 */
	private FriendPhotoActivity ownSpace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		MediaStoreStandIn.picture = new File(dir, "park.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", MediaStoreStandIn.picture);
		MediaStoreStandIn.video = new File(dir, "clip.mp4");
		write(MediaStoreStandIn.video, "MP4DATA");
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		signIn("lina");
		return space("102", "张小明母亲");
	}

	/** The camera in one's own space, then one way of writing. */
	private <T extends Activity> T write(FriendPhotoActivity space, int way, Class<T> cls) throws Exception {
		// The camera opens a dialog of writing ways, and way is the id of the entry to click.
		// request is set before the screen opens so later deliver calls return its result to the
		// space.
		space.findViewById(R.id.iv_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
		request = waitStarted(cls);
		return open(cls, request);
	}

	/** Picks the phone's picture in the chooser the app has just opened. */
	private void pickPicture(Activity from) throws Exception {
		// Waits for the chooser the app started, picks position 0 (the single picture), confirms,
		// and hands the result back to from.
		Intent intent = waitStarted(SelectImageActivity.class);
		SelectImageActivity pick = open(SelectImageActivity.class, intent);
		click((AdapterView<?>) pick.findViewById(R.id.id_gridView), 0);
		pick.findViewById(R.id.tv_right).performClick();
		deliver(from, intent, pick);
	}

	/** Types the text and sends; the new post shows in the space. */
	private void send(Activity create, FriendPhotoActivity space, String text) throws Exception {
		((EditText) create.findViewById(R.id.et_input)).setText(text);
		// The sleep clears the 500 ms guard on the send button. A created post sets result code
		// 200, which the space must receive before it reloads.
		Thread.sleep(600);
		create.findViewById(R.id.tv_right).performClick();
		toast("创建成功!");
		assertEquals(200, Shadows.shadowOf(create).getResultCode());
		deliver(space, request, create);
		waitFor("the space refreshed", firstIs(space.mData, "content", text));
	}

	/**
	 * Returns the last row of the dynamics table, which is the most recently stored post. It
	 * throws if the table is empty.
	 */
	private Map<String, Object> newest() {
		List<Map<String, Object>> all = server.data.table("dynamics");
		return all.get(all.size() - 1);
	}

	/** The recorded clip as the server serves it (other tests upload theirs to the same server). */
	private File recorded;

	/**
	 * Uploaded files are saved under a prefix joined by "_" to the original name, so the suffix
	 * identifies the clip. Returns null when no upload matches, and recorded must already be set.
	 */
	private String voiceUrl() {
		for (File f : server.uploadDir.listFiles()) {
			if (f.getName().endsWith("_" + recorded.getName())) {
				return "http://127.0.0.1:8089/upload/" + f.getName();
			}
		}
		return null;
	}

	/**
	 * Replaces the file's content with the UTF-8 bytes of text.
	 */
	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
