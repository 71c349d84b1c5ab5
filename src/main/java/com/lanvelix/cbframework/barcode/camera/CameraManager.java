/*
 * Process-wide singleton owning the camera, its preview and autofocus callbacks, and a lazily
 * started decode thread. init must run before get returns anything, and it replaces any earlier
 * instance after quitting that instance's decode thread. openCamera then startCamera begin frame
 * delivery and the autofocus loop; stopCamera and releaseCamera undo them. The decoding flag,
 * shared with both handlers, lets only one camera frame decode at a time.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.lanvelix.cbframework.barcode.decode.QRDecodeHandler;

/**
 * 说明: 相机管理类
 */
public class CameraManager {
	
	private static CameraManager instance;
	
	private Camera camera;
	
	private Handler autofocusHandler;
	private Handler decodeHandler;
	private HandlerThread decodeThread;
	private Handler uiHandler;
	
	private Camera.AutoFocusCallback autoFocusCallback;
	private Camera.PreviewCallback previewCallback;

	private ScreenInfo screenInfo;
	private Rect framingRect;
	private boolean previewing;
	/**
	 * Set by the decode handler on each message, cleared by startCamera or an empty camera result;
	 * while set, frames are dropped.
	 */
	private boolean decoding;
	
	private CameraManager(Context context){
		this.autofocusHandler = new AutoFocusHandler(this);
		this.screenInfo = new ScreenInfo(context);
		this.autoFocusCallback = new AutofocusCallbackImpl();
		this.previewCallback = new PreviewCallbackImpl();
	}
	
	/**
	 * @return CameraManager实例
	 */
	public static CameraManager get() {
		return instance;
	}
	
	public static void init(Context context){
		if(instance!=null){
			instance.releaseDecode();
		}
		instance = new CameraManager(context);
	}
	
	/**
	 * 聚焦
	 */
	public void autoFocus(){
		if(this.camera!=null){
			this.camera.autoFocus(this.autoFocusCallback);
		}
	}

	/**
	 * @return true:相机已打开
	 */
	public boolean cameraIsReady(){
		if(this.camera!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * 关闭闪光灯
	 */
	public void closeLight() {
		if (cameraIsReady()) {
			Camera.Parameters parameter = this.camera.getParameters();
			parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			this.camera.setParameters(parameter);
		}
	}

	/**
	 * @return 聚焦用Handler
	 */
	public Handler getAutofocusHandler(){
		return this.autofocusHandler;
	}
	
	/**
	 * @return 解析处理用Handler
	 */
	public Handler getDecodeHandler(){
		// Built on first request, and again after releaseDecode clears it; call setUIHandler
		// first, since the new handler copies the UI handler.
		if(this.decodeHandler==null){
			this.decodeThread = new HandlerThread("decode");
			this.decodeThread.start();
			this.decodeHandler = new QRDecodeHandler(this.decodeThread.getLooper());
		}
		return this.decodeHandler;
	}
	
	/**
	 * @return 预览框
	 */
	public Rect getFramingRect(){
		Point size = this.screenInfo.getScreenSize();
		if(this.framingRect == null){
			// Centred square three quarters of the screen width, cached after first use: a
			// 1080x1920 screen gives w=810, x=135, y=555, so Rect(135, 555, 945, 1365).
			int w = size.x*3/4;
			int x = (size.x-w)/2;
			int y = (size.y-w)/2;
			this.framingRect = new Rect(x, y, w+x, w+y);
		}
		return this.framingRect;
	}

	/**
	 * @return 画面显示Handler
	 */
	public Handler getUIHandler(){
		return this.uiHandler;
	}
	
	/**
	 * @return true:正在解析中
	 */
	public boolean isDecoding(){
		return this.decoding;
	}

	/**
	 * 打开相机，并设置预览视图
	 * @param surfaceHolder
	 * @return 相机
	 * @throws Exception
	 */
	public synchronized Camera openCamera(SurfaceHolder surfaceHolder) throws Exception{
		if(!cameraIsReady()){
			// Camera.open() returns null when the device has no back-facing camera, which the next
			// check handles.
			this.camera = Camera.open();
		}
		if(this.camera!=null){
			this.camera.setPreviewDisplay(surfaceHolder);
			if(!previewing){
				previewing = true;
			}
			// Rotates only the on-screen preview by 90 degrees; frame bytes passed to the callback
			// stay unrotated.
			this.camera.setDisplayOrientation(90);
		}
		return this.camera;
	}
	
	/**
	 * 打开闪光灯
	 */
	public void openLight() {
		if (cameraIsReady()) {
			Camera.Parameters parameter = this.camera.getParameters();
			parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			this.camera.setParameters(parameter);
		}
	}

	/**
	 * 相机释放
	 */
	public synchronized void releaseCamera(){
		if(cameraIsReady()){
			// Detaching the frame callback first stops frames reaching the decode thread during
			// release.
			this.camera.setPreviewCallback(null);
			this.camera.release();
			this.camera = null;
		}
	}
	
	/**
	 * 解析用线程释放
	 */
	public void releaseDecode(){
		if(this.decodeThread!=null){
			this.decodeThread.quit();
		}
		this.decodeThread = null;
		this.decodeHandler = null;
	}
	
	/**
	 * 设置解析状态
	 * @param decoding 解析状态
	 */
	public void setDecoding(boolean decoding){
		this.decoding = decoding;
	}
	
	/**
	 * 设置画面显示Handler
	 * @param handler 画面显示Handler
	 */
	public void setUIHandler(Handler handler){
		this.uiHandler = handler;
	}

	/**
	 * 开始预览画面
	 */
	public synchronized void startCamera(){
		if(cameraIsReady()){
		    this.camera.setPreviewCallback(this.previewCallback);
		    this.camera.startPreview();
		    this.camera.autoFocus(this.autoFocusCallback);
		}
		// Clearing here lets the first new frame decode even if an earlier decode left the flag
		// set.
		this.decoding = false;
	}
	
	/**
	 * 停止预览画面
	 */
	public synchronized void stopCamera(){
		if(cameraIsReady()){
			this.camera.setPreviewCallback(null);
			this.camera.stopPreview();
		}
	}
	
}
