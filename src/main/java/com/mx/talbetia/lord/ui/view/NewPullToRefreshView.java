/*
 * After inflation it keeps the last AdapterView child and adds a hidden refreshing header above it
 * at index 0. onInterceptTouchEvent takes a gesture over only when a move goes more than the touch
 * slop below the down point, the list is at its top and no refresh is running; onTouchEvent then
 * shows the header while the finger is below that point and, on a release at least refreshDistance
 * lower, sets refreshing and calls the listener. The header stays until onHeaderRefreshComplete
 * hides it and allows a new pull.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.store55964.R;

/**
 * A vertical layout around a list: pulling down while the list is at its top shows a header and,
 * once released past it, calls OnHeaderRefreshListener.onHeaderRefresh until
 * onHeaderRefreshComplete.
 */
public class NewPullToRefreshView extends LinearLayout {
	private final int touchSlop;
	private final int refreshDistance;
	private TextView headerView;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private float lastY;
	private boolean refreshing = false;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels: at density 2.0 the header is 120 px tall and a release must come at
		// least 120 px below the down point.
		refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no AdapterView child, isListAtTop always answers true.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		headerView = new TextView(getContext());
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.refreshing);
		headerView.setVisibility(View.GONE);
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	private boolean isListAtTop() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		// At the top means the first item is shown and its top edge is not above the list's top
		// padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here even when a child keeps the gesture, since onTouchEvent measures every
			// later move from this point.
			lastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && ev.getRawY() - lastY > touchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float distance = ev.getRawY() - lastY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerView.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
			// Without a listener the release only hides the header and refreshing stays false.
			if (distance >= refreshDistance && onHeaderRefreshListener != null) {
				refreshing = true;
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				headerView.setVisibility(View.GONE);
			}
			return true;
		default:
			return true;
		}
	}
}
