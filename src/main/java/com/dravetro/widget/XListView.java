package com.dravetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravetro.parent.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * These states are shared by Header and Footer; each keeps or shows its own copy.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多
	/**
	 * Finger movement is divided by this: a 90px drag changes the header or footer by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离的阻尼

	/**
	 * -1 means no drag is being tracked; the end of every gesture resets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private int mTotalItemCount;

	private Header mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private Footer mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to itself so onScroll can record mTotalItemCount; the overridden
		// setOnScrollListener only stores the caller's listener, which is then forwarded.
		super.setOnScrollListener(this);

		mHeaderView = new Header(context);
		addHeaderView(mHeaderView);
		mFooterView = new Footer(context);

		// mContent's height is known only after layout and is re-read on every layout pass; it
		// stays 0 until the first one.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mHeaderViewHeight = mHeaderView.mContent.getHeight();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证footer是最后一个
		if (!mIsFooterReady) {
			// The flag keeps later setAdapter calls from adding the footer a second time.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps mContent laid out, so its height stays the release
		// threshold.
		mHeaderView.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears a load still marked as running, so the next pull or click can start
			// one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.mTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// A negative result is clamped to 0 by setVisiableHeight.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(STATE_READY);
			} else {
				mHeaderView.setState(STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新且header刚好完全显示时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Not refreshing: collapse to 0. Refreshing and pulled past the content: settle at the
		// content height; for height 180 and content 120, the scroll runs from 180 by -60.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The scroller's y is a header height, applied in computeScroll; it never moves the list
		// itself.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's pull distance is stored as its content's bottom margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(STATE_READY);
			} else {
				mFooterView.setState(STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// The flag is set before the listener runs, so a stopLoadMore called inside onLoadMore
		// finds it set and resets the footer.
		mPullLoading = true;
		mFooterView.setState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen for this gesture, the first event starts from its own position, so
		// its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A header that is already pulled out can also be pushed back up while the first item
			// is visible.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 第一项显示时下拉: 拉出header
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项显示时上拉: 拉高footer
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every other action, including UP and CANCEL, ends the drag. The release decides
			// whether to refresh or load, then springs back.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// After a refresh starts, this settles the header at its content height; otherwise
				// it collapses it.
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA && !mPullLoading) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView, so ordinary scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// This is called on every draw. postInvalidate keeps frames coming until the scroller
		// finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes header and footer rows, so a last visible position of total - 1 is
		// the footer row.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉刷新的头部: 外层高度随拉动变化, 内容在底部 */
	private static class Header extends LinearLayout {
		private final LinearLayout mContainer;
		private final View mContent;
		private final ImageView mArrow;
		private final View mProgressBar;
		private final TextView mHint;
		private final TextView mTime;
		private final Animation mRotateUp;
		private final Animation mRotateDown;
		private int mState = STATE_NORMAL;

		Header(Context context) {
			super(context);
			mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
			// The container starts at height 0, so nothing shows until it is pulled.
			addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setGravity(Gravity.BOTTOM);
			mContent = mContainer.findViewById(R.id.xlistview_header_content);
			mArrow = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
			mProgressBar = mContainer.findViewById(R.id.xlistview_header_progressbar);
			mHint = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
			mTime = (TextView) mContainer.findViewById(R.id.xlistview_header_time);

			mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUp.setDuration(180);
			// Fill-after keeps the arrow turned once the animation ends.
			mRotateUp.setFillAfter(true);
			mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDown.setDuration(180);
			mRotateDown.setFillAfter(true);
		}

		void setState(int state) {
			// Repeated calls with the same state are ignored, so moves do not restart the arrow
			// animation.
			if (state == mState) {
				return;
			}
			if (state == STATE_LOADING) {
				mArrow.clearAnimation();
				mArrow.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mArrow.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
			switch (state) {
			case STATE_NORMAL:
				// The arrow turns back only when leaving READY. Coming from LOADING it just drops
				// any rotation.
				if (mState == STATE_READY) {
					mArrow.startAnimation(mRotateDown);
				}
				if (mState == STATE_LOADING) {
					mArrow.clearAnimation();
				}
				mHint.setText(R.string.xlistview_header_hint_normal);
				break;
			case STATE_READY:
				mArrow.clearAnimation();
				mArrow.startAnimation(mRotateUp);
				mHint.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_LOADING:
				mHint.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				break;
			}
			mState = state;
		}

		void setVisiableHeight(int height) {
			// Clamped so an upward push never gives a negative height.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisiableHeight() {
			// This returns the height last set in the layout params, not the measured height.
			return mContainer.getLayoutParams().height;
		}
	}

	/** 加载更多的底部: 上拉时增大底边距 */
	private static class Footer extends LinearLayout {
		private final View mContent;
		private final View mProgressBar;
		private final TextView mHint;

		Footer(Context context) {
			super(context);
			LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
			addView(moreView);
			moreView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContent = moreView.findViewById(R.id.xlistview_footer_content);
			mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
			mHint = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		}

		void setState(int state) {
			// Unlike Header, every call resets both views, including repeated calls with the same
			// state.
			mHint.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHint.setVisibility(View.VISIBLE);
				mHint.setText(R.string.xlistview_footer_hint_ready);
			} else if (state == STATE_LOADING) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mHint.setVisibility(View.VISIBLE);
				mHint.setText(R.string.xlistview_footer_hint_normal);
			}
		}

		void setBottomMargin(int height) {
			// A negative height leaves the margin unchanged instead of clamping it, so it never
			// goes below 0.
			if (height < 0) {
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = height;
			mContent.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}

		/** 不能加载更多时: 内容高度设为0 */
		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			// The footer row stays in the list; only its content shrinks. show() restores
			// WRAP_CONTENT.
			lp.height = 0;
			mContent.setLayoutParams(lp);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContent.setLayoutParams(lp);
		}
	}
}
