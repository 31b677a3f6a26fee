package com.dravetro.im;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 仿QQ联系人列表: 展开的分组滚动时, 分组标题固定在顶部, 下一组上来时把它顶上去; 点固定的标题可收起/展开该组
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	public interface QQHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/** 首个可见项 (组, 子项; 子项为-1表示是组标题) 时固定标题的状态 */
		int getQQHeaderState(int groupPosition, int childPosition);

		/** 把固定标题设置成该组的内容 */
		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private static final int MAX_ALPHA = 255;

	private QQHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private float mDownX;
	private float mDownY;

	public QQListView(Context context) {
		super(context);
		registerListener();
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListener();
	}

	public QQListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerListener();
	}

	private void registerListener() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (QQHeaderAdapter) adapter;
	}

	/** 点击固定标题: 收起或展开它所属的组 */
	private void headerViewClick() {
		long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		toggleGroup(groupPosition);
		setSelectedGroup(groupPosition);
	}

	private void toggleGroup(int groupPosition) {
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			mAdapter.setGroupClickStatus(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			mAdapter.setGroupClickStatus(groupPosition, 1);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		boolean expand = !isGroupExpanded(groupPosition);
		toggleGroup(groupPosition);
		if (expand) {
			setSelectedGroup(groupPosition);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderViewVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				float x = ev.getX();
				float y = ev.getY();
				if (x <= mHeaderViewWidth && y <= mHeaderViewHeight
						&& mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
					headerViewClick();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		}
		long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
		configureHeaderView(ExpandableListView.getPackedPositionGroup(flatPosition),
				ExpandableListView.getPackedPositionChild(flatPosition));
	}

	public void configureHeaderView(int groupPosition, int childPosition) {
		if (mHeaderView == null || mAdapter == null || groupPosition < 0
				|| ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			mHeaderViewVisible = false;
			return;
		}
		switch (mAdapter.getQQHeaderState(groupPosition, childPosition)) {
		case QQHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case QQHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case QQHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// 本组最后一项在顶部: 随它的底边把标题往上顶
			View firstView = getChildAt(0);
			int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y = 0;
			int alpha = MAX_ALPHA;
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			}
			mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		long flatPos = getExpandableListPosition(firstVisibleItem);
		configureHeaderView(ExpandableListView.getPackedPositionGroup(flatPos),
				ExpandableListView.getPackedPositionChild(flatPos));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
