/*
 * Exercises the QR-code contest screens end to end. The scan screen starts the capture activity,
 * and scan builds a camera preview frame holding a generated QR code and feeds it in. The capture
 * result is then handed back to the scan screen as an activity result. Images are compared by the
 * resource they came from: 0 means no drawable, and -1 means a drawable not created from a
 * resource id.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.activities.Home;
import com.galbeza.chipspain.activities.QRCodeScan;
import com.galbeza.chipspain.activities.QRPremio;
import com.galbeza.chipspain.data.Categoria;
import com.galbeza.chipspain.host.AppHost;
import com.galbeza.chipspain.scanner.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
	private final AppHost host = new AppHost();

	/** Shows the code to the camera: one NV21 preview frame of it, as the camera delivers it. */
	private void scan(QRCodeScan qr, String code) throws WriterException {
		qr.startPromoScan(null);
		CaptureActivity capture = host.open(CaptureActivity.class);
		// The capture activity's camera is read by reflection so the frame can be sized to its
		// preview.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame is a full-size luminance plane followed by half as many chroma bytes. For
		// example, 640 by 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Chroma bytes of 128 carry no colour, so only the luminance plane has to be written.
		Arrays.fill(frame, (byte) 128);
		// Dark modules become 0 and light ones 255 in the luminance plane.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The capture's result is delivered to the scan screen by hand, and the host then steps so
		// the screen's handling runs.
		shadowOf(qr).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		host.step();
	}

	private static int image(ImageView view) {
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void scanningAContestCodeStoresAWonAwardWhichMyAwardsShows() throws WriterException {
		Home home = (Home) host.start().getCurrentActivity();
		host.tap(home, 3);
		host.tap(home, 0);
		host.tap(home, 0);
		QRCodeScan qr = host.open(QRCodeScan.class);
		ImageView image = (ImageView) qr.findViewById(R.id.qrcode_register_image);
		// A contest is running, so its image is loaded rather than taken from a resource.
		host.waitUntil(() -> image(image) == -1);

		// This code leads to the no-award image, and the next code wins an award.
		scan(qr, "http://www.chipspain.example/qr?contest=2");
		assertEquals(R.drawable.ic_image_qrcode_no_award, image(image));
		scan(qr, "http://www.chipspain.example/qr?contest_id=1");
		host.waitUntil(() -> image(image) == -1);

		// My awards now lists the won award by name, and its detail screen loads the award image.
		host.tap(home, 1);
		assertEquals("Sorteo Nintendo 3DS", ((Categoria) home.getListAdapter().getItem(0)).getName());
		host.tap(home, 0);
		QRPremio premio = host.open(QRPremio.class);
		assertEquals("Sorteo Nintendo 3DS", ((TextView) premio.findViewById(R.id.qrcode_premio_categoryTitle)).getText().toString());
		host.waitUntil(() -> image((ImageView) premio.findViewById(R.id.qrcode_premio_image)) == -1);
	}

	@Test
	public void withNoContestRunningTheScreenShowsNoImage() {
		Home home = (Home) host.start().getCurrentActivity();
		// Contests are closed on the shared server, and the finally block reopens them so later
		// tests find them running.
		AppHost.server().closeQrContests(true);
		try {
			host.tap(home, 3);
			host.tap(home, 0);
			host.tap(home, 0);
			QRCodeScan qr = host.open(QRCodeScan.class);
			ViewSwitcher switcher = (ViewSwitcher) qr.findViewById(R.id.qrCodeRegisterSwitcher);
			host.waitUntil(() -> switcher.getDisplayedChild() == 0);
			// With no contest running, the image view holds no drawable at all.
			assertEquals(0, image((ImageView) qr.findViewById(R.id.qrcode_register_image)));
		} finally {
			AppHost.server().closeQrContests(false);
		}
	}
}
