/*
 * Extends ListView with pull-to-refresh at the top and pull-to-load at the bottom. onTouchEvent
 * turns finger moves into a growing header height or footer bottom margin. On release it either
 * fires startRefresh or startLoadMore, which set a busy flag and call the IXListViewListener, or
 * it lets the shared Scroller animate the header or footer back, with computeScroll applying each
 * step. The flags mPullRefreshing and mPullLoading block repeat callbacks until the caller clears
 * them through stopRefresh or stopLoadMore. Pull-to-load stays off until setPullLoadEnable(true),
 * and the footer is added only by the first setAdapter.
 */
package com.quanotec.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quanotec.xinwen.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 自己的头部（R.layout.xlistview_header）是第一个 header，所以调用者再加的 header 从位置 1 开始；
 * 尾部（R.layout.xlistview_footer）在第一次 setAdapter 时加上。
 * 头部拉出超过其内容高度后松手，开始刷新并调用 onRefresh()；在列表底部上拉超过 50px 后松手，
 * 或点击尾部，开始加载并调用 onLoadMore()。调用者拿到数据后用 stopRefresh / stopLoadMore 结束。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * These states apply to both the header and the footer. NORMAL shows the pull hint, READY
	 * means releasing now will start work, and LOADING means the callback has been made and is
	 * pending.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * mScrollBack takes one of these values to tell computeScroll whether the Scroller's current Y
	 * is a header height or a footer margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * The footer bottom margin, in pixels, that must be exceeded on release to start a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * For example, a 90px finger drag changes the header height by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 手指移动距离与拉出距离之比

	/**
	 * A value of -1 means no gesture is being tracked. It is reset after every up, cancel or other
	 * non-move action, and reseeded from the next event.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private ImageView mHeaderArrow;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is the height the header must exceed to become READY, and the height it settles back to
	 * while a refresh runs.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private Animation mRotateUp;
	private Animation mRotateDown;

	// 尾部
	private LinearLayout mFooterView;
	private RelativeLayout mFooterViewContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by the first setAdapter so the footer view is added only once.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 内容的高度固定（布局里的 60dp），头部本身从 0 高开始
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// The header starts at zero height so it stays hidden until pulled. getVisibleHeight and
		// setVisibleHeight work on this same LayoutParams.height.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterViewContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true) shows it.
		mFooterViewContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，保证它在列表最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// With refreshing off, the content is only made INVISIBLE, so the header can still be
		// pulled open and spring back but shows nothing.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterViewContent.setOnClickListener(null);
		} else {
			// Enabling clears the busy flag, so a later tap or pull can start a load even if
			// stopLoadMore was never called.
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterViewContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 结束刷新：收起头部，并把 time 显示为上次更新时间。 */
	public void stopRefresh(String time) {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
		// The time label is rewritten on every call, even when no refresh was running.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** 结束加载更多。 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * The early return on an unchanged state stops the arrow animation from restarting on every
	 * move event while the header is held past the threshold.
	 */
	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.clearAnimation();
				mHeaderArrow.startAnimation(mRotateUp);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// The arrow rotates back down only when leaving READY; coming from LOADING, any
				// rotation is simply cleared.
				if (mHeaderState == STATE_READY) {
					mHeaderArrow.startAnimation(mRotateDown);
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * Negative heights are clamped to zero, so an upward drag can collapse the header but never
	 * shrink it below nothing.
	 */
	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta can be negative, since an upward drag shrinks the header. The state is
		// recomputed only when refreshing is enabled and none is already running.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部没有完全拉出时，保持原样
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// While a refresh runs the header springs back to its content height; otherwise it springs
		// back to zero. For example, if it is released at 150 with a content height of 60 and a
		// refresh running, the Scroller runs from 150 by -90 over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The invalidate leads to computeScroll calls, which apply the animation frames.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// onTouchEvent passes the negated delta, so an upward drag grows the margin. The READY
		// check uses the unclamped value, and setFooterBottomMargin then clamps it at zero.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The margin animates back to zero. When it is already zero, no animation starts.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Further triggers are ignored until stopRefresh clears the flag, so onRefresh fires once
		// per refresh.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// This is also reached from a footer tap, and the flag keeps a second onLoadMore from
		// firing while one is pending.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down event was recorded, the first event seeds mLastY, so the first delta is zero
		// instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the first row is visible and either the header is
			// already open or the finger moves down. Otherwise the footer takes the move when
			// pull-load is on, the last row is visible, and either its margin is open or the
			// finger moves up.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉出尾部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action ends the gesture. A release past the header's content height starts a
		// refresh, and a release past 50px of footer margin starts a load; in both cases the
		// header or footer then springs back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView, so normal list scrolling happens alongside the header
		// and footer handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation is running. Each step sets the
		// header height or footer margin and posts another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
