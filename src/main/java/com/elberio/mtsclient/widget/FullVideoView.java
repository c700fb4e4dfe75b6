/*
 * Sizes the view to whatever the parent allows and ignores the video's own size; getDefaultSize
 * returns 0 only when the measure spec is UNSPECIFIED.
 */
package com.elberio.mtsclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏视频：填满给定的大小，不保持视频比例
 */
public class FullVideoView extends VideoView {

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
