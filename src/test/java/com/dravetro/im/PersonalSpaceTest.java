/*
 * Opens lina's own personal space and checks how it dates posts by day. It then opens one post's
 * page, likes it, comments and replies, deletes the reply, and finally deletes the post. The
 * page's result is handed back to the space, and both the list and the server rows are checked.
 */
package com.dravetro.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravetro.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Personal spaces: a user's posts by day, one post's page, deleting it there. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceTest extends CircleTestBase {

	@Test
	public void ownSpaceGroupsByDayAndPostPageChangesAndDeletes() throws Exception {
		signIn("lina");
		FriendPhotoActivity space = space("102", "张小明母亲"); // as 个人中心 "我的动态" opens it
		assertTrue(texts(space).contains("我的动态"));
		assertEquals(3, space.mData.size());
		View first = space.adapter.getView(0, null, space.lv);
		View third = space.adapter.getView(2, null, space.lv);
		assertEquals("05 12月", text(first, R.id.tv_day) + " " + text(first, R.id.tv_month));
		// Only the first post of a day shows its date, and INVISIBLE keeps the label's space so
		// rows stay aligned.
		assertEquals(View.INVISIBLE, space.adapter.getView(1, null, space.lv).findViewById(R.id.tv_day).getVisibility());
		assertEquals("20 11月", text(third, R.id.tv_day) + " " + text(third, R.id.tv_month));

		// a post opens its page (below the pull-down, name and camera headers)
		space.lv.performItemClick(space.lv, 1 + 3, 1);
		// The click above uses list position 4 for data index 1 because three header rows come
		// first.
		Intent opened = waitStarted(ClassCircleInfoActivity.class);
		final ClassCircleInfoActivity info = open(ClassCircleInfoActivity.class, opened);
		waitFor("the post", new Callable<Boolean>() {
			public Boolean call() {
				return texts(info).contains("宝贝第一次自己做早餐");
			}
		});
		assertTrue(texts(info).contains("浏览3"));
		info.findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		assertEquals("1", text(info.findViewById(R.id.ll_praise), R.id.tv_praise));
		info.findViewById(R.id.tv_reply).performClick();
		answer("做得不错");
		toast("评论成功");
		// Row 0 is the comment just written, so the reply answers lina's own comment.
		click((AdapterView<?>) info.findViewById(R.id.lv), 0);
		answer("下次做面条");
		toast("回复成功");
		assertEquals(2, server.data.where("dynamicComments", "dynamicId", 7).size());
		// Child 2 is the delete entry of the copy | delete menu shown for one's own reply.
		longPress((ListView) info.findViewById(R.id.lv), 1).getChildAt(2).performClick();
		waitFor("the reply deleted", comments(7, 1));

		info.findViewById(R.id.tv_delete).performClick();
		assertEquals("确认删除这条说说吗？", confirm());
		toast("删除成功!");
		// Result 201 tells the space the post changed. Once it is delivered, the list drops from 3
		// to 2 and the former third post moves to index 1.
		assertEquals(201, Shadows.shadowOf(info).getResultCode());
		deliver(space, opened, info);
		assertEquals(2, space.mData.size());
		assertEquals("周末去了科技馆", space.mData.get(1).get("content"));
		assertNull(server.data.first("dynamics", "id", 7));
		assertTrue(server.data.where("dynamicComments", "dynamicId", 7).isEmpty());
	}
}
