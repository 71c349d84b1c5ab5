/*
 * Scanner screen stacking a camera SurfaceView, a mask overlay and an animated scan line, driving
 * CameraManager through the lifecycle. The camera opens only once the surface exists and the
 * activity is resumed, and it is released on pause; decoded text arrives at callback through
 * DecodeResultHandler.
 */
package com.lanvelix.cbframework.barcode.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.decode.QRDecodeHandler;
import com.lanvelix.cbframework.barcode.util.QrcodeManager;
import com.lanvelix.cbframework.barcode.view.ScanMaskView;

@SuppressWarnings({ "deprecation", "unused" })
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private Context context = CaptureActivity.this;
	
	private FrameLayout mainLayout;
	private SurfaceView surfaceView;
	private ScanMaskView maskView;
	private ImageView scanLine;
	private Rect framingRect = null;
	
	boolean scanning=false;
	// Lets onResume start the scanner directly when the surface already exists.
	private boolean surfaceReady=false;
	
	private Handler resultHandler = new DecodeResultHandler(this);

	public void closeLight() {
		CameraManager.get().closeLight();
	}

	public static Bitmap Create2DCode(String str) {
		return QrcodeManager.Create2DCode(str);
	}
	
	public static Bitmap Create2DCode(String str, int size) {
		return QrcodeManager.Create2DCode(str, size);
	}
	
	public FrameLayout getMainLayout() {
		return this.mainLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setUIHandler, and both must precede creating the decode handler, which
		// copies the UI handler when built.
		CameraManager.init(context);
		CameraManager.get().setUIHandler(resultHandler);
		
		this.mainLayout = new FrameLayout(this.context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.surfaceView = new SurfaceView(this.context);
		this.surfaceView.setLayoutParams(layoutParams);
		this.mainLayout.addView(this.surfaceView);
		this.maskView = new ScanMaskView(this.context);
		this.maskView.setLayoutParams(layoutParams);
		this.mainLayout.addView(this.maskView);
		this.scanLine = new ImageView(this.context);
		ViewGroup.LayoutParams scanLineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.scanLine.setLayoutParams(scanLineParams);
		this.scanLine.setBackgroundResource(R.drawable.fw_qrcode_scan_line);
		this.scanLine.setVisibility(View.INVISIBLE);
		this.mainLayout.addView(this.scanLine);
		setContentView(this.mainLayout);
		this.surfaceReady = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume reopens the camera via startScanner.
		CameraManager.get().releaseCamera();
	}
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
        // A surface that survived the pause gets no new surfaceCreated, so the scanner starts
        // here.
        if (this.surfaceReady) {
            this.startScanner(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer type is required for camera preview on older Android versions and
            // ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// scanLine.getHeight() is only non-zero after layout, so setup waits for window focus and
    	// runs once.
    	if (hasFocus && this.framingRect == null){
    		this.framingRect = CameraManager.get().getFramingRect();
    		this.scanLine.setVisibility(View.VISIBLE);
    		int scanLineHeight = scanLine.getHeight();
    		// Moves the line at the frame's left edge from a quarter line height above its top to
    		// one line height above its bottom; a frame from 555 to 1365 with an 8-pixel line
    		// gives 553 to 1357, repeating every 2 seconds.
    		TranslateAnimation animation = new TranslateAnimation(this.framingRect.left, this.framingRect.left, this.framingRect.top-scanLineHeight/4, this.framingRect.bottom-scanLineHeight);
    		this.scanLine.getLayoutParams().width = this.framingRect.width();
    		animation.setRepeatCount(Animation.INFINITE);
    		animation.setRepeatMode(Animation.RESTART);
    		animation.setDuration(2000);
    		this.scanLine.clearAnimation();
    		this.scanLine.startAnimation(animation);
    	}
    }
	
	public void openLight() {
		CameraManager.get().openLight();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// Prevents a second surfaceCreated from opening the camera again.
		if (!this.surfaceReady) {
			this.surfaceReady   = true;
			this.startScanner(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surfaceReady = false;
	}

	private void startScanner(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
			CameraManager.get().startCamera();
		} catch (Exception e) {
			// Open or start failures only show a short message; with no camera, openCamera returns
			// null and startCamera does nothing, so no message appears.
			Toast.makeText(this, "照相机打开失败！", Toast.LENGTH_SHORT).show();
		}
	}

	// 二维码解码处理
	public static String scanningImage(final String path) {
		
		// Queues the path on the decode thread and returns an empty string at once; the text
		// arrives later at callback as a 1001 result.
		Message msg = CameraManager.get().getDecodeHandler().obtainMessage(QRDecodeHandler.DECODE_IMG, path);
		msg.sendToTarget();
		return "";
	}

	public void callback(String str) {
	}

	
}
