/*
 * Draws one dashed line through the centre of the view, vertical when the view is taller than wide
 * and horizontal otherwise, with colour, thickness and dash pattern set by setLineAttribute.
 */
package com.caldedex.wufawutian.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A dashed line along the view's long side.
 */
public class ImaginaryLineView extends View {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path path = new Path();

	public ImaginaryLineView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * intervals alternates dash and gap lengths in px: {10, 5} draws 10 px dashes with 5 px gaps,
	 * starting with a dash.
	 */
	public void setLineAttribute(int color, float width, float[] intervals) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setPathEffect(new DashPathEffect(intervals, 0));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		if (getHeight() > getWidth()) {
			path.moveTo(getWidth() / 2f, 0);
			path.lineTo(getWidth() / 2f, getHeight());
		} else {
			path.moveTo(0, getHeight() / 2f);
			path.lineTo(getWidth(), getHeight() / 2f);
		}
		canvas.drawPath(path, paint);
	}
}
