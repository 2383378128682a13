/*
 * Tests Result_Main, the screen that shows a freshly taken picture, along with its static
 * cropBorder. setUp writes a 40x20 JPEG, red on the left half and blue on the right, into the
 * Selfie Camera folder under the name stored in CameraApplication.savedFileName, which is the
 * picture the screen then shows. open builds the screen from a plain intent. save picks the save
 * menu item, confirms the dialog and returns the PNG named in the share intent.
 * CameraApplication's static fields carry the temp file and the edit bitmap, so each test sets the
 * ones it needs before open.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	private File source;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		source = savedPicture();
	}

	/** The saved picture is shown, rotate cycles it, edit hands what is shown on, camera closes. */
	@Test
	public void showsRotatesEditsAndCloses() {
		Result_Main result = open();
		ImageView shown = result.findViewById(R.id.img_share);
		Bitmap start = shownBitmap(shown);
		// The untouched picture is landscape, 40 wide and 20 high.
		assertEquals(40, start.getWidth());
		assertEquals(20, start.getHeight());
		// Each click turns a quarter, so the width goes 20, 40, 20, 40 over four clicks.
		for (int click = 1; click <= 4; click++) {
			result.findViewById(R.id.img_rotate).performClick();
			Bitmap turned = shownBitmap(shown);
			assertEquals(click % 2 == 0 ? 40 : 20, turned.getWidth());
			if (click % 2 == 0) {
				// a half turn puts the red half on the right; the full turn puts it back
				assertEquals(click == 2, Color.red(turned.getPixel(2, 10)) < 128);
			}
		}
		// A fifth click leaves the picture portrait at 20x40, so the bitmap handed on for editing
		// should have a height-to-width ratio near 2.0.
		result.findViewById(R.id.img_rotate).performClick();
		result.findViewById(R.id.img_edit).performClick();
		Intent edit = shadowOf(result).getNextStartedActivity();
		assertEquals(Gallery_Main.class.getName(), edit.getComponent().getClassName());
		// Edit passes the bitmap through the static CameraApplication.stickerBitmap field rather
		// than through the intent.
		Bitmap handed = CameraApplication.stickerBitmap;
		assertEquals(2.0, handed.getHeight() / (double) handed.getWidth(), 0.1);
		result.findViewById(R.id.img_startcamera).performClick();
		assertTrue(result.isFinishing());
	}

	/** Save asks first; No keeps everything, Yes writes the PNG, deletes the sources, opens the share screen. */
	@Test
	public void saveAsksThenWritesPngAndOpensShare() throws Exception {
		// A real temp file at the cache path lets the test prove that a successful save deletes
		// it.
		File cache = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		assertTrue(cache.createNewFile());
		CameraApplication.cacheDirectory = cache;
		Result_Main result = open();
		shadowOf(result).clickMenuItem(R.id.menu_save);
		// No starts nothing and leaves the source file in place.
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(result).getNextStartedActivity());
		assertTrue(source.exists());

		File png = save(result);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Selfie Camera"), png.getParentFile());
		Bitmap written = BitmapFactory.decodeFile(png.getPath());
		ImageView shown = result.findViewById(R.id.img_share);
		// The PNG is written at the ImageView's size, not the source's size.
		assertEquals(shown.getWidth(), written.getWidth());
		assertEquals(shown.getHeight(), written.getHeight());
		assertFalse(source.exists());
		assertFalse(cache.exists());

		// with the folder gone the write fails: the temp copy stays and no share screen opens
		assertTrue(cache.createNewFile() && png.delete() && png.getParentFile().delete());
		shadowOf(result).clickMenuItem(R.id.menu_save);
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(result).getNextStartedActivity());
		assertTrue(cache.exists());
	}

	/** Unmounted storage: the PNG goes to the app's private folder. */
	@Test
	public void saveGoesToPrivateFolderWhenStorageUnmounted() throws Exception {
		// The temp path points at a file that does not exist, so this save has no temp copy to
		// delete.
		CameraApplication.cacheDirectory = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none");
		// The storage state is set before open, so the screen sees the storage as unmounted when
		// it saves.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Result_Main result = open();
		File png = save(result);
		// getDir with mode 0 (MODE_PRIVATE) is the app's private folder of that name.
		assertEquals(result.getDir("Selfie Camera", 0), png.getParentFile());
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
	}

	/** cropBorder keeps the content's bounding box whole and cuts each transparent margin exactly. */
	@Test
	public void cropBorderCutsTransparentMarginExactly() {
		// content 20x14 from (dx, 3), touching each side at one pixel; no left margin, then a left margin of 5
		for (int dx : new int[] {0, 5}) {
			// A new ARGB_8888 bitmap is fully transparent, so only the three set pixels count as
			// content.
			Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
			bmp.setPixel(dx, 16, Color.RED);
			bmp.setPixel(dx + 19, 4, Color.GREEN);
			bmp.setPixel(dx + 7, 3, Color.BLUE);
			Bitmap cut = Result_Main.cropBorder(bmp, 0);
			// The content spans x from dx to dx+19 and y from 3 to 16, so the width is 19+1 = 20
			// and the height is 16-3+1 = 14.
			assertEquals(20, cut.getWidth());
			assertEquals(14, cut.getHeight());
			// Each pixel moves by (-dx, -3): for example, red at (dx, 16) lands at (0, 13), so the
			// cut starts exactly at the corner of the bounding box.
			assertEquals(Color.RED, cut.getPixel(0, 13));
			assertEquals(Color.GREEN, cut.getPixel(19, 1));
			assertEquals(Color.BLUE, cut.getPixel(7, 0));
		}
	}

	private static Result_Main open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Result_Main.class);
		return Robolectric.buildActivity(Result_Main.class, intent).setup().get();
	}

	/**
	 * Picks save, confirms, and expects Activity_Share to start with a pathimage extra that names
	 * a .png file.
	 */
	private static File save(Result_Main result) {
		shadowOf(result).clickMenuItem(R.id.menu_save);
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent share = shadowOf(result).getNextStartedActivity();
		assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
		File png = new File(share.getStringExtra("pathimage"));
		assertTrue(png.getName().endsWith(".png"));
		return png;
	}

	private static Bitmap shownBitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A 40x20 JPEG, red left half, blue right half, where the camera saves it. */
	private static File savedPicture() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				bmp.setPixel(x, y, Color.RED);
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Selfie Camera");
		dir.mkdirs();
		// Result_Main finds the picture by this name, so the field and the file have to agree.
		CameraApplication.savedFileName = "1700000000000.jpg";
		File file = new File(dir, CameraApplication.savedFileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}
}
