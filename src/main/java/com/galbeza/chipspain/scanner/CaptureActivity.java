/*
 * Runs a camera preview and tries to decode a QR code from every preview frame. onResume opens the
 * camera and registers the frame callback. surfaceCreated then attaches the preview to the surface
 * and starts it, so the camera must already be open when the surface appears. onPause reverses all
 * of this. Each frame is decoded from its luminance plane; the first success sets the result and
 * finishes the activity, and failed frames are dropped.
 */
package com.galbeza.chipspain.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galbeza.chipspain.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The in-app QR scanner started by QRCodeScan: shows the camera preview, decodes its frames with
 * ZXing and returns the first code's text in the SCAN_RESULT extra. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * One reader is reused for every frame and is reset after each attempt, so no state left over
	 * from one frame affects the next.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The callback is set before the preview starts in surfaceCreated, so frames reach
		// onPreviewFrame from the first one onward.
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before the preview stops and the camera is released, so no frame
		// reaches onPreviewFrame with a camera that has been released. The field is set to null so
		// the next onResume opens a fresh camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failure to attach the surface is only printed, so the preview does not start and
			// no frames arrive.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Frames come in the camera's default NV21 format, whose first width x height bytes are the
	 * luminance that ZXing reads. A frame without a code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// The crop covers the whole frame, from (0, 0) over the full width and height. With
		// reverseHorizontal false, the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The decoded text goes back to the caller under the extra key SCAN_RESULT, and
			// finish() ends the scan after this first success.
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
			finish();
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			// The reset runs both after a success and after a miss, because it is in the finally
			// block.
			reader.reset();
		}
	}
}
