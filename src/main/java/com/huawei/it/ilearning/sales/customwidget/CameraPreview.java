package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview of the code scanner: once the surface exists the camera shows its picture there,
 * in portrait, hands every frame to the preview callback and starts focusing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private final Camera mCamera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Registering the callback here lets the surface callbacks below drive the camera. Nothing
		// starts until the surface exists.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no surface there is nothing to show the preview on, so the camera is left as it is.
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// The preview is stopped first so the settings below apply to a fresh start. Every
			// surface change restarts it the same way.
			mCamera.stopPreview();
			// 90 degrees turns the camera picture upright for the portrait screen.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Focus is requested once, after startPreview, because autofocus needs a running
			// preview.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity stops the preview and releases the camera in onPause.
	}
}
