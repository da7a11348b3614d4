/*
 * Opens the camera only when three conditions hold together: the surface exists, the camera
 * permission is granted and no camera is open. onResume and surfaceCreated both try, since either
 * can come last. onPause releases the camera, and each preview frame is decoded until one yields a
 * code.
 */
package com.ht.server.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描优惠券/红包的二维码(或条码): 预览界面就绪后打开摄像头, 逐帧用 ZXing 解码,
 * 识别到后把内容放入 "value" 返回(isCoupon 为 true 时结果码 10, 红包 20)并关闭;
 * 识别不到则继续扫描。解码在 onPreviewFrame 中(主线程)完成, 一帧只需几十毫秒。
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private int width, height;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		// The runtime permission check is only needed from API 23; older versions grant it at
		// install.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放摄像头
		if (camera != null) {
			// Clears the callback first so no frame reaches onPreviewFrame after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 预览界面已就绪、已授权且摄像头未打开时打开摄像头开始预览 */
	private void openCamera() {
		if (holder == null || camera != null
				|| checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// The preview size read here is the frame size the decoder assumes for every buffer.
			Camera.Size size = camera.getParameters().getPreviewSize();
			width = size.width;
			height = size.height;
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			// 没有摄像头或摄像头被占用
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Uses the whole frame as the crop area; the source reads the first width*height bytes,
		// the luminance plane of the default NV21 preview buffer.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("value", result.getText());
			// For example, a caller that passed isCoupon=true gets result code 10, with "value"
			// holding the decoded text.
			setResult(getIntent().getBooleanExtra("isCoupon", false) ? 10 : 20, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有可识别的码, 继续扫描
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not touched here; it is released in onPause, and openCamera waits for a
		// new surface.
		this.holder = null;
	}
}
