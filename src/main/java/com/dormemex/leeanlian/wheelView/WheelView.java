/*
 * Draws a scrolling wheel without child views: the adapter's item views are laid out in a detached
 * LinearLayout and painted by translating the canvas into seven slots around the centre. Position
 * is currentItem plus a pixel scrollOffset. Drags call doScroll directly, while fling and
 * snap-back run a Scroller whose positions computeScroll turns into doScroll deltas. Listeners
 * hear of each change of currentItem.
 */
package com.dormemex.leeanlian.wheelView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及上下各两项，拖动或快速滑动切换当前项，松手后对齐到整项
 */
public class WheelView extends View {

	/* 可见项数，当前项居中 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/* 拖动中的偏移（像素），正值表示各项向下移动 */
	private int scrollOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/* 仅作为适配器生成项视图时的父布局，不加入界面 */
	private LinearLayout itemsParent;
	/* 每个可见位置复用的项视图 */
	private View[] slotViews = new View[VISIBLE_ITEMS + 2];
	private Paint linePaint = new Paint();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int lastTouchY;
	private int lastScrollY;
	private boolean justifying = false;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A fresh array drops the cached views, so the next draw asks the adapter for new ones
			// with a null convertView. The relayout picks up a possibly different item height.
			slotViews = new View[VISIBLE_ITEMS + 2];
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		dataObserver.onChanged();
	}

	/**
	 * 设为当前项（循环时取模，否则限制在范围内），变化时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Cyclic wheels wrap (-1 with 5 items gives 4); others clamp (7 gives 4).
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	private int getCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		return getHeight() / VISIBLE_ITEMS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (getCount() > 0) {
			// Only item 0 is measured, so every item is taken to be as tall as it, and the wheel
			// asks for five of them.
			View view = viewAdapter.getItem(0, null, itemsParent);
			if (view != null) {
				measureItem(view, width);
				if (view.getMeasuredHeight() > 0) {
					itemHeight = view.getMeasuredHeight();
				}
			}
		}
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	private void measureItem(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int count = getCount();
		int centerTop = (getHeight() - h) / 2;
		if (h > 0 && count > 0) {
			// half is 3, so seven slots (-3..3) are drawn: the five visible ones plus one partly
			// scrolled-in item above and below, matching the slotViews length.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				int slot = i + half;
				View view;
				if (cyclic || (index >= 0 && index < count)) {
					view = viewAdapter.getItem((index % count + count) % count, slotViews[slot], itemsParent);
					slotViews[slot] = view;
				} else {
					view = viewAdapter.getEmptyItem(null, itemsParent);
				}
				if (view == null) {
					continue;
				}
				measureItem(view, getWidth());
				// The view is centred in its slot. With centerTop 80, h 40, offset 10 and a
				// 30-pixel view, slot -1 is drawn at 80 - 40 + 10 + 5 = 55.
				int top = centerTop + i * h + scrollOffset + (h - view.getMeasuredHeight()) / 2;
				canvas.save();
				canvas.translate(0, top);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// 当前项上下的分隔线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	/**
	 * 按手指移动delta像素滚动，越过半项即切换当前项；非循环时在首尾限位。返回是否被限位
	 */
	private boolean doScroll(int delta) {
		int h = getItemHeight();
		int count = getCount();
		if (h == 0 || count == 0) {
			return true;
		}
		// pos is the absolute scroll position in pixels, and a downward drag lowers it. With h 40,
		// currentItem 2, offset 0 and delta 25, pos is 55. That rounds to item 1 with offset 40 -
		// 55 = -15, so item 1 sits 15 pixels above the centre.
		int pos = currentItem * h - scrollOffset - delta;
		boolean clamped = false;
		if (!cyclic) {
			// Without wrap, overscroll of a third of an item is allowed past either end and
			// reported as clamped.
			int min = -h / 3;
			int max = (count - 1) * h + h / 3;
			clamped = pos < min || pos > max;
			pos = Math.max(min, Math.min(pos, max));
		}
		int index = Math.round(pos / (float) h);
		scrollOffset = index * h - pos;
		changeCurrent(cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1)));
		invalidate();
		return clamped;
	}

	/* 对齐到整项 */
	private void justify() {
		if (scrollOffset != 0) {
			justifying = true;
			lastScrollY = 0;
			// The Scroller runs from 0 to -scrollOffset in 200 ms. computeScroll feeds the deltas
			// to doScroll, and together they cancel the offset.
			scroller.startScroll(0, 0, 0, -scrollOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean clamped = doScroll(y - lastScrollY);
			lastScrollY = y;
			// A fling that hits an end stops at once so snap-back starts; the clamp never cuts the
			// snap-back itself short.
			if (clamped && !justifying) {
				scroller.forceFinished(true);
			}
			// The end of a fling starts justify, and the end of justify only clears the flag, so a
			// snap never starts another.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
				} else {
					justify();
				}
			} else {
				invalidate();
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or snap-back so the finger takes over from the current
			// position.
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = y;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Velocity is in pixels per second: above 300 on release the wheel flings, otherwise
			// it snaps. The fling bounds are set wide so doScroll's clamp, not the Scroller,
			// limits the travel.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > 300) {
				// 快速滑动：惯性滚动结束后再对齐
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}
}
