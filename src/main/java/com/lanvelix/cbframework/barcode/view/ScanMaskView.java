/*
 * Darkens the camera preview everywhere except the scanning window and marks that window's
 * corners. onDraw reads the framing rectangle from CameraManager on every draw and dereferences it
 * directly, so a rectangle must already exist. Four mask bands tile the area outside the frame: a
 * full-width band above, a full-width band below, and a band on each side between frame.top and
 * frame.bottom. The frame interior is left unpainted, so the preview shows through.
 */
package com.lanvelix.cbframework.barcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.barcode.camera.CameraManager;

/**
 * 
 * @desc 扫描视图
 * 
 */
public class ScanMaskView extends View {

	private Context context;

	private int maskColor;

	private int frameColor;

	public ScanMaskView(Context context) {
		super(context);
		initColors(context);
	}

	public ScanMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	// 初始化画笔颜色
	private void initColors(Context context) {
		// Both constructors call this, so maskColor and frameColor are set before the first
		// onDraw.
		this.context = context;

		this.maskColor = this.context.getResources().getColor(R.color.maskColor);
		this.frameColor = this.context.getResources().getColor(
				R.color.frameColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		Rect frame = CameraManager.get().getFramingRect();

		// 遮罩层
		Paint paint = new Paint();
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);

		// 遮罩层内控制柄
		paint.setColor(frameColor);

		// w is the bar thickness and l is the bar length, in canvas pixels. Each corner gets two
		// bars, one vertical and one horizontal. For example, with frame.left=100 and
		// frame.top=200, the top-left bars are (100,200)-(106,225) and (100,200)-(125,206).
		int w = 6;
		int l = 25;

		// These are zero offsets added to every bar, so the bars sit exactly on the frame edges.
		int x = 0;
		int y = 0;

		canvas.drawRect(frame.left + x, frame.top + y, frame.left + w + x,
				frame.top + l + y, paint);
		canvas.drawRect(frame.left + x, frame.top + y, frame.left + l + x,
				frame.top + w + y, paint);
		canvas.drawRect(frame.right - w + x, frame.top + y, frame.right + x,
				frame.top + l + y, paint);
		canvas.drawRect(frame.right - l + x, frame.top + y, frame.right + x,
				frame.top + w + y, paint);
		canvas.drawRect(frame.left + x, frame.bottom - l + y, frame.left + w
				+ x, frame.bottom + y, paint);
		canvas.drawRect(frame.left + x, frame.bottom - w + y, frame.left + l
				+ x, frame.bottom + y, paint);
		canvas.drawRect(frame.right - w + x, frame.bottom - l + y, frame.right
				+ x, frame.bottom + y, paint);
		canvas.drawRect(frame.right - l + x, frame.bottom - w + y, frame.right
				+ x, frame.bottom + y, paint);

	}

}
