/*
 * Stretches the header given to setView while a downward drag goes on with the scroll view at its
 * top, by half the drag distance, and puts back the height it had when the drag began on release
 * or cancel. startY and headerHeight hold that start between touch events, and startY below zero
 * means no stretch is under way; with no header set every event goes straight to ScrollView.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header (setView) stretches by half the drag when pulled down at the top,
 * and springs back on release.
 */
public class DampView extends ScrollView {
	private View header;
	private int headerHeight = -1;
	private float startY = -1;

	public DampView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setView(View header) {
		this.header = header;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						headerHeight = header.getHeight();
					}
					float dy = ev.getY() - startY;
					if (dy > 0) {
						// Halving damps the pull: a 200 px header dragged 80 px down becomes 240
						// px, and the event is consumed so the content does not scroll as well.
						setHeaderHeight(headerHeight + (int) (dy / 2));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0) {
					setHeaderHeight(headerHeight);
					startY = -1;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
