/*
 * Robolectric tests of the crop screen and its CropImageView. The activity tests work through the
 * static fields on CameraApplication: frameBitmap is the photo being cropped, Done puts the crop
 * in stickerBitmap and opens Gallery_Main, a picked image replaces frameBitmap, and Back sets it
 * to null. The view tests read getCroppedBitmap from a view that is never laid out. Every check
 * relies on photo(), whose pixels encode their own coordinates.
 */
package access.valley.studio.selfie.camera.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.activity.CameraApplication;
import access.valley.studio.selfie.camera.activity.Gallery_Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The crop screen and the rules of its CropImageView. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Before
	public void setUp() {
		Host.prepare();
		// Both fields are static and outlive any one activity, so each test starts from a known
		// 200x120 frame with no earlier crop left over.
		CameraApplication.frameBitmap = photo(200, 120);
		CameraApplication.stickerBitmap = null;
	}

	/** A photo whose pixel at (x, y) has red x and green y, so a crop tells where it came from. */
	static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				bitmap.setPixel(x, y, Color.rgb(x, y, 0));
		return bitmap;
	}

	@Test
	public void rotateAndSquareFrameThenDoneOpensEditorWithTheCrop() {
		Activity crop = Robolectric.buildActivity(CropImage_Activity.class).setup().get();
		crop.findViewById(R.id.btn_rotate_photo).performClick();
		crop.findViewById(R.id.btn16_9).performClick();
		// Only the last ratio counts: choosing 1:1 after 16:9 must replace the frame rather than
		// combine with it.
		crop.findViewById(R.id.btn1_1).performClick();
		crop.findViewById(R.id.btn_done_apply).performClick();

		// Turned clockwise the photo is 120x200; its centred square starts 40 rows down, where
		// the original's left column (x = 0..) ran from the bottom row up.
		Bitmap result = CameraApplication.stickerBitmap;
		assertEquals(120, result.getWidth());
		assertEquals(120, result.getHeight());
		// Rotated pixel (u, v) comes from original (v, 119 - u), so the square's corner, which is
		// rotated (0, 40), comes from original (40, 119).
		assertEquals(Color.rgb(40, 119, 0), result.getPixel(0, 0));
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(Gallery_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void exchangePhotoTakesThePickedImageWarnsOnABadOneAndBackClears() throws Exception {
		Activity crop = Robolectric.buildActivity(CropImage_Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(crop);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File good = new File(dir, "picked.png");
		try (FileOutputStream out = new FileOutputStream(good)) {
			// PNG is lossless, so the decoded pixels keep their exact coordinate colours for the
			// checks below.
			photo(60, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File bad = new File(dir, "notes.png");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			// The file has a .png name but its bytes are not an image, so only decoding can reject
			// it.
			out.write("not an image".getBytes());
		}

		crop.findViewById(R.id.btn_exchange_photo).performClick();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult passes the intent to the activity's onActivityResult, as if the gallery
		// had returned this file.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
		assertEquals(60, CameraApplication.frameBitmap.getWidth());
		assertEquals(Color.rgb(59, 39, 0), CameraApplication.frameBitmap.getPixel(59, 39));
		crop.findViewById(R.id.btn_done_apply).performClick();
		assertEquals(40, CameraApplication.stickerBitmap.getHeight());

		// The first screen finished on Done, so a fresh one is needed to take the bad file.
		crop = Robolectric.buildActivity(CropImage_Activity.class).setup().get();
		shadow = shadowOf(crop);
		crop.findViewById(R.id.btn_exchange_photo).performClick();
		pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals("Somthing wrong", ShadowToast.getTextOfLatestToast());

		CameraApplication.frameBitmap = photo(10, 10);
		crop.onBackPressed();
		assertNull(CameraApplication.frameBitmap);
		assertTrue(crop.isFinishing());
	}

	/** Each ratio's frame is the largest of that ratio, centred; the view is never laid out. */
	@Test
	public void eachRatioFramesTheLargestCentredCropBeforeLayout() {
		// The view is never attached or measured, yet getCroppedBitmap still frames the bitmap
		// from the crop mode alone.
		CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(photo(200, 120));
		Object[][] modes = {{CropImageView.CropMode.RATIO_FIT_IMAGE, 200f / 120}, {CropImageView.CropMode.RATIO_1_1, 1f},
				{CropImageView.CropMode.RATIO_3_4, 3f / 4}, {CropImageView.CropMode.RATIO_4_3, 4f / 3},
				{CropImageView.CropMode.RATIO_9_16, 9f / 16}, {CropImageView.CropMode.RATIO_16_9, 16f / 9},
				{CropImageView.CropMode.RATIO_FREE, 200f / 120}, {null, 7f / 5}};
		for (Object[] mode : modes) {
			if (mode[0] == null)
				view.setCustomRatio(7, 5);
			else
				view.setCropMode((CropImageView.CropMode) mode[0]);
			// The largest frame of a ratio inside 200x120 has w = min(200, 120 * ratio) and h = w
			// / ratio, and it is centred. For 3:4 that gives 90x120 with its corner at red 55,
			// green 0. For 16:9 it gives 200x112.5 with its corner at green 3.75. The tolerance of
			// 1 covers rounding to whole pixels.
			float ratio = (Float) mode[1], w = Math.min(200, 120 * ratio), h = w / ratio;
			Bitmap crop = view.getCroppedBitmap();
			// The mode's name labels a failed assert; the custom 7:5 ratio shows as null.
			String name = String.valueOf(mode[0]);
			assertEquals(name, w, crop.getWidth(), 1);
			assertEquals(name, h, crop.getHeight(), 1);
			int corner = crop.getPixel(0, 0);
			assertEquals(name, (200 - w) / 2, Color.red(corner), 1);
			assertEquals(name, (120 - h) / 2, Color.green(corner), 1);
		}
	}

	@Test
	public void circleLeavesCornersTransparentAndRotateTurnsClockwise() {
		CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(photo(200, 120));
		view.setCropMode(CropImageView.CropMode.CIRCLE);
		Bitmap circle = view.getCroppedBitmap();
		assertEquals(120, circle.getWidth());
		assertEquals(120, circle.getHeight());
		assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
		assertEquals(0, Color.alpha(circle.getPixel(117, 117)));
		// The circle sits in the centred 120x120 square that starts at x = 40, so its centre (60,
		// 60) comes from original (100, 60); the corners lie outside the radius of 60 and stay
		// transparent.
		assertEquals(Color.rgb(100, 60, 0), circle.getPixel(60, 60));

		// Switching to FREE before rotating lets the frame cover the whole turned 120x200 photo.
		view.setCropMode(CropImageView.CropMode.RATIO_FREE);
		view.rotate(CropImageView.Rotation.ROTATE_90D);
		Bitmap turned = view.getCroppedBitmap();
		assertEquals(120, turned.getWidth());
		assertEquals(200, turned.getHeight());
		// Using rotated (u, v) from original (v, 119 - u): (0, 0) is original (0, 119), (119, 0)
		// is original (0, 0) and (0, 199) is original (199, 119).
		assertEquals(Color.rgb(0, 119, 0), turned.getPixel(0, 0));
		assertEquals(Color.rgb(0, 0, 0), turned.getPixel(119, 0));
		assertEquals(Color.rgb(199, 119, 0), turned.getPixel(0, 199));
	}
}
