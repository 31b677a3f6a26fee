/*
 * Drives the profile screens as a signed-in parent and checks both what they show and what reaches
 * the server's data tables. openInfo opens the info screen and stores its controller in info,
 * which edit and save then use. edit clicks a field row and follows into the editor. save either
 * expects a refusal toast, or waits for the editor to finish and pauses and resumes the info
 * screen so the next check sees the new value. The avatar test registers Gallery under the media
 * authority so the camera and album paths both read a JPEG written to external storage.
 */
package com.dravetro.parent.profile;

import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravetro.parent.R;
import com.dravetro.parent.activity.ClipPictrueActivity;
import com.dravetro.parent.activity.SelectImageSingleActivity;
import com.dravetro.parent.activity.UpdateUserInfoActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.UserInfoActivity;
import com.dravetro.parent.activity.UserInfoChildActivity;
import com.dravetro.parent.activity.UserInfoParentActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal information: the parent's and the child's fields, editing them, the birthday and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends ProfileBase {

	/**
	 * Controller of the info screen set by openInfo; edit and save reach the live activity through
	 * it, so each test must call openInfo before using them.
	 */
	private ActivityController<UserInfoActivity> info;

	/** Signs lina in, opens 个人信息, waits for the server's lists. */
	private UserInfoActivity openInfo() throws Exception {
		signIn("lina");
		info = Robolectric.buildActivity(UserInfoActivity.class).setup();
		// The screen counts as ready once the "uilist" preference differs from the default that
		// SPUtils.get returns when the key is absent.
		waitFor("APP_INIT_INFO", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"".equals(SPUtils.get(info.get(), "uilist", ""));
			}
		});
		return info.get();
	}

	/**
	 * Clicks the given row on the info screen and returns the editor it starts; the field id
	 * decides which editor views the test then looks up.
	 */
	private UpdateUserInfoActivity edit(int field) throws Exception {
		info.get().findViewById(field).performClick();
		return follow(UpdateUserInfoActivity.class);
	}

	/**
	 * A non-null toast means the input must be refused: the latest toast is compared and the
	 * method returns with the editor still open, so the same editor can be retried. A null toast
	 * waits for the editor to finish, then pauses and resumes the info screen before the next
	 * assertShows.
	 */
	private void save(UpdateUserInfoActivity editor, String toast) throws Exception {
		editor.findViewById(R.id.tv_right).performClick();
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			return;
		}
		waitFor("the field to be saved", editorFinished(editor));
		info.pause().resume();
	}

	/**
	 * Student row id 1 in the server's data, read again on each call so later asserts see values
	 * saved since the last read.
	 */
	private Map<String, Object> student() {
		return server.data.first("students", "id", 1);
	}

	@Test
	public void showsAndEditsParentFields() throws Exception {
		UserInfoActivity ui = openInfo();
		// The ID card is shown masked, keeping only its first six and last four characters.
		assertShows(ui, "13800138002", "lina", "李娜", "母亲", "是", "张小明", "110101********1234", "2010-1-1", "北京",
				"汉族", "阳光小学", "三年级", "三年级(1)班", "走读");

		UpdateUserInfoActivity editor = edit(R.id.userinfo_parentname);
		EditText name = (EditText) editor.findViewById(R.id.updateuserinfo_parentname);
		assertEquals("李娜", name.getText().toString());
		// One character fails the length rule and a Latin name fails the Chinese-only rule; both
		// leave the editor open, so the third try reuses it.
		name.setText("李");
		save(editor, "亲,姓名长度不能低于2位哦");
		name.setText("Lina");
		save(editor, "亲,姓名必须为纯汉字哦");
		name.setText("李丽娜");
		save(editor, null);
		// Account 102 is the signed-in parent, whose name the save updated.
		assertEquals("李丽娜", server.data.first("accounts", "id", 102).get("name"));
		assertShows(ui, "李丽娜");

		// the relation comes from the server's list and is saved at once
		editor = edit(R.id.userinfo_parentrelation);
		ListView list = (ListView) editor.findViewById(R.id.updateuserinfo_listview);
		// The relation list holds seven entries; index 3 is the one saved as 奶奶.
		assertEquals(7, list.getAdapter().getCount());
		// Clicking an entry saves at once, with no save button, so the test waits for the editor
		// to finish by itself.
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv1).performClick();
		waitFor("the relation to be saved", editorFinished(editor));
		info.pause().resume();
		assertEquals("奶奶", server.data.where("relations", "parentId", 102).get(0).get("relationName"));
		assertShows(ui, "奶奶");
	}

	/**
	 * Condition for waitFor that holds once the given activity is finishing; the tests take that
	 * as the sign that a save or crop is done.
	 */
	private static Callable<Boolean> editorFinished(final android.app.Activity editor) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		};
	}

	@Test
	public void editsChildFieldsAndBirthday() throws Exception {
		UserInfoActivity ui = openInfo();
		UpdateUserInfoActivity editor = edit(R.id.userinfo_childIdCard);
		EditText idCard = (EditText) editor.findViewById(R.id.updateuserinfo_idcard);
		// The card saved untouched gets the format toast, a 17-digit card gets the too-short
		// toast, and the 18-character card ending in X is accepted.
		save(editor, "身份证号码格式不合法");
		idCard.setText("11010120100101123");
		save(editor, "亲,身份证号码位数不足哦");
		idCard.setText("11010120100202999X");
		save(editor, null);
		assertEquals("11010120100202999X", student().get("idCard"));
		// 11010120100202999X masked: 110101, eight stars, then 999X.
		assertShows(ui, "110101********999X");

		editor = edit(R.id.userinfo_childnativeplace);
		((EditText) editor.findViewById(R.id.updateuserinfo_nativeplace)).setText(" ");
		// A lone space is refused as empty, so whitespace-only input counts as no value.
		save(editor, "亲,所填信息不能为空哦");

		editor = edit(R.id.userinfo_childReadWay);
		((RadioButton) editor.findViewById(R.id.updateuserinfo_reside1)).setChecked(true);
		save(editor, null);
		assertEquals("2", student().get("isReside"));
		assertShows(ui, "住校");

		ui.findViewById(R.id.userinfo_childbirthday).performClick();
		// The picker opens on the stored birthday's year, 2010.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2010, picker.getDatePicker().getYear());
		// DatePickerDialog months are zero-based, so month 5 is June; the saved text is 2010-6-9,
		// with no zero padding.
		picker.updateDate(2010, 5, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitShows(ui, "2010-6-9");
		assertEquals("2010-6-9", student().get("birthDate"));
		// The new birthday also lands in the child preferences, not only on the server.
		assertEquals("2010-6-9", ChildSP.getBirthday(ui));
	}

	@Test
	public void parentThenChildInformationLeadsToTheCenterTab() throws Exception {
		signIn("lina");
		// Opens the parent form directly; it offers 跳过, and its next button leads to the child
		// form.
		UserInfoParentActivity parent = open(UserInfoParentActivity.class, null);
		assertShows(parent, "跳过", "13800138002", "lina", "李娜", "母亲", "是");
		parent.findViewById(R.id.userinfo_next).performClick();
		UserInfoChildActivity child = follow(UserInfoChildActivity.class);
		assertShows(child, "完成", "张小明", "110101********1234", "2010-1-1", "汉族", "三年级(1)班", "走读");
		child.findViewById(R.id.tv_right).performClick();
		assertTrue(child.isFinishing());
		// Finishing the child form starts MainActivity with flag "userinfo".
		Intent main = waitStarted(MainActivity.class);
		assertEquals("userinfo", main.getStringExtra("flag"));

		// an old 15-digit card: its first six and last four digits
		student().put("idCard", "110101100101123");
		assertShows(openInfo(), "110101********1123");
		assertShows(open(UserInfoChildActivity.class, null), "110101********1123");
	}

	/** The device's media store: the album reads it, the camera's file is scanned into it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path that every query returns. It is static and must be set before the provider is
		 * created, since Robolectric builds the instance.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One-column cursor with a single row; _data is the column media-store readers take a
			// file path from.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		// nothing else is asked of it
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Clicks the crop screen's confirm, waits for it to finish and expects the success toast;
	 * callers check the uploaded URL themselves.
	 */
	private void crop(ClipPictrueActivity clip) throws Exception {
		clip.findViewById(R.id.tv_right).performClick();
		waitFor("the avatar to be saved", editorFinished(clip));
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesAvatarsFromCameraAndAlbum() throws Exception {
		// one photo, in the album and where the camera puts it
		File photo = new File(Environment.getExternalStorageDirectory(), "head_photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// One 400x300 JPEG at quality 90 serves both the camera's output path and the album's only
		// entry.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.picture = photo.getPath();
		// Registering under the "media" authority sends the app's media-store queries to Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		UserInfoActivity ui = openInfo();
		// the child's avatar from the camera: the host returns the photo
		ui.findViewById(R.id.stuinfo_imagehead_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		ClipPictrueActivity clip = follow(ClipPictrueActivity.class);
		// The crop screen launches the camera for a result itself; the test answers that request
		// with RESULT_OK and a null data intent.
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(clip).getNextStartedActivityForResult();
		Shadows.shadowOf(clip).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
		crop(clip);
		String url = (String) student().get("resCenterImage");
		// Removes the upload URL prefix to find the stored file under uploadDir and checks that it
		// is not empty.
		assertTrue(new File(server.uploadDir, url.replace("http://127.0.0.1:8089/upload/", "")).length() > 0);
		assertEquals(url, ChildSP.getStuImage(ui));

		// the parent's avatar from the album
		ui.findViewById(R.id.userinfo_imagehead_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_albums).performClick();
		SelectImageSingleActivity album = follow(SelectImageSingleActivity.class);
		((GridView) album.findViewById(R.id.id_gridView)).performItemClick(null, 0, 0);
		crop(follow(ClipPictrueActivity.class));
		url = (String) server.data.first("accounts", "id", 102).get("resCenterImage");
		assertTrue(url, url.startsWith("http://127.0.0.1:8089/upload/"));
		assertEquals(url, UserSP.getUserImage(ui));
	}
}
