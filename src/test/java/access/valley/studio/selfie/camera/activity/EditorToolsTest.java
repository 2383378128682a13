/*
 * Exercises the editor's crop, frame and orientation tools by clicking, after reaching the editor
 * from the crop screen, and also tests the static flipBitmap on its own. Every photo encodes its
 * coordinates in red and green, so a pixel read after a crop, turn or flip shows which source
 * pixel landed there. CameraApplication.stickerBitmap is the committed photo that Done updates,
 * and fl_mainsave's layout width shows the size a frame is laid out at.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's crop (16), frames (20) and orientation (22) tools, and Gallery_Main.flipBitmap. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

	/**
	 * Colours that frames 0 and 1 show near their corners, used to tell the two apart.
	 */
	private static final int FRAME_RED = Color.rgb(220, 40, 40), FRAME_BLUE = Color.rgb(40, 90, 220);

	private Activity editor;

	@Before
	public void setUp() {
		Host.prepare();
		// The static flags are reset so that the editor opens with no pending result and no
		// sticker category open.
		CameraApplication.isLoaded = false;
		CameraApplication.resultPending = false;
		CameraApplication.stickerCategoryOpen = false;
		// The photo enters through frameBitmap at 200×120, so a quarter-turned copy is 120×200.
		CameraApplication.frameBitmap = photo(200, 120);
	}

	/** A photo whose pixel at (x, y) has red x and green y, so a crop tells where it came from. */
	private static Bitmap photo(int width, int height) {
		// Sizes stay below 256, so each coordinate fits in its one-byte channel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				bitmap.setPixel(x, y, Color.rgb(x, y, 0));
		return bitmap;
	}

	/** Opens the editor as users reach it: Done on the crop screen. */
	private void openEditor() {
		Activity crop = Robolectric.buildActivity(CropImage_Activity.class).setup().get();
		crop.findViewById(R.id.btn_done_apply).performClick();
		// The editor is built from the intent that the crop screen's Done started.
		editor = Robolectric.buildActivity(Gallery_Main.class, shadowOf(crop).getNextStartedActivity()).setup().get();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Opens the frames, taps the first and gives the width that the photo's layout takes. */
	private int frameWidth() {
		click(R.id.img_frame);
		((ViewGroup) editor.findViewById(R.id.lin_frames)).getChildAt(0).findViewById(R.id.img_grid_item).performClick();
		// Reads the width given to fl_mainsave, which follows the committed photo rather than a
		// preview.
		return editor.findViewById(R.id.fl_mainsave).getLayoutParams().width;
	}

	private String doneLabel() {
		return ((Button) editor.findViewById(R.id.btn_done_apply)).getText().toString();
	}

	@Test
	public void cropToolAppliesTheChosenRatio() {
		openEditor();
		click(R.id.img_crop);
		assertEquals(CameraApplication.applyLabel, doneLabel());
		// 16:9 then 1:1: the last ratio wins, so the 200×120 photo is cut to a centred 120×120
		// whose left edge is (200 − 120) / 2 = 40, hence red 40 at (0, 0).
		click(R.id.btn16_9);
		click(R.id.btn1_1);
		click(R.id.btn_done_apply);

		Bitmap committed = CameraApplication.stickerBitmap;
		assertEquals(120, committed.getWidth());
		assertEquals(120, committed.getHeight());
		assertEquals(Color.rgb(40, 0, 0), committed.getPixel(0, 0));
		assertEquals(committed, shown(R.id.img_photo_editing));
		assertEquals(120, editor.findViewById(R.id.fl_mainsave).getLayoutParams().width);
		assertEquals(CameraApplication.pendingTitle, doneLabel());

		// A circle crop leaves the corners transparent and the centre opaque, and a frame opened
		// later still uses the width of 120.
		click(R.id.img_crop);
		click(R.id.btn_circle);
		click(R.id.btn_done_apply);
		committed = CameraApplication.stickerBitmap;
		assertEquals(0, Color.alpha(committed.getPixel(0, 0)));
		assertEquals(255, Color.alpha(committed.getPixel(committed.getWidth() / 2, committed.getHeight() / 2)));
		assertEquals(120, frameWidth());
	}

	@Test
	public void frameTapLaysThatFrameOverThePhotoAndApplyCommitsIt() {
		openEditor();
		click(R.id.img_frame);
		ViewGroup thumbs = (ViewGroup) editor.findViewById(R.id.lin_frames);
		// There is one thumbnail for each entry of frameResIds.
		assertEquals(CameraApplication.frameResIds.length, thumbs.getChildCount());
		thumbs.getChildAt(0).findViewById(R.id.img_grid_item).performClick();
		assertEquals(FRAME_RED, shown(R.id.img_setframe).getPixel(1, 1));
		// The second frame is scaled to the photo's 200×120 and shows blue near its corner.
		thumbs.getChildAt(1).findViewById(R.id.img_grid_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap frame = shown(R.id.img_setframe);
		assertEquals(200, frame.getWidth());
		assertEquals(120, frame.getHeight());
		assertEquals(FRAME_BLUE, frame.getPixel(1, 1));

		// Apply merges frame and photo: blue at both corners, while the centre (100, 60) still
		// shows the photo pixel rgb(100, 60, 0).
		click(R.id.btn_done_apply);
		Bitmap committed = CameraApplication.stickerBitmap;
		assertEquals(200, committed.getWidth());
		assertEquals(120, committed.getHeight());
		assertEquals(FRAME_BLUE, committed.getPixel(1, 1));
		assertEquals(FRAME_BLUE, committed.getPixel(198, 118));
		assertEquals(Color.rgb(100, 60, 0), committed.getPixel(100, 60));
		assertEquals(CameraApplication.pendingTitle, doneLabel());
	}

	@Test
	public void rotateTurnsEachWayAndFlipsApplyAsAHalfTurn() {
		openEditor();
		click(R.id.img_orientation);
		click(R.id.img_rotate_right);
		Bitmap right = shown(R.id.img_photo_editing);
		// Right then left restores the photo, so (199, 0) holds rgb(199, 0, 0) again.
		click(R.id.img_rotate_left);
		assertEquals(Color.rgb(199, 0, 0), shown(R.id.img_photo_editing).getPixel(199, 0));
		click(R.id.img_rotate_left);
		Bitmap left = shown(R.id.img_photo_editing);
		// Both are quarter turns, in opposite directions: each is the other turned half round.
		assertEquals(120, right.getWidth());
		assertEquals(200, left.getHeight());
		// Which source corner reaches (0, 0) depends on the turn's direction, so either one is
		// accepted; the opposite turn must put that same pixel at the far corner (119, 199).
		int corner = right.getPixel(0, 0);
		assertTrue(corner == Color.rgb(0, 119, 0) || corner == Color.rgb(199, 0, 0));
		assertEquals(corner, left.getPixel(119, 199));
		assertNotEquals(corner, left.getPixel(0, 0));

		// Right undoes the second left, and a vertical flip plus a horizontal flip make a half
		// turn that moves (199, 119) to (0, 0) and (0, 0) to (199, 119).
		click(R.id.img_rotate_right);
		click(R.id.img_flip_vertical);
		click(R.id.img_flip_horizontal);
		click(R.id.btn_done_apply);
		Bitmap committed = CameraApplication.stickerBitmap;
		assertEquals(200, committed.getWidth());
		assertEquals(120, committed.getHeight());
		assertEquals(Color.rgb(199, 119, 0), committed.getPixel(0, 0));
		assertEquals(Color.rgb(0, 0, 0), committed.getPixel(199, 119));
		assertEquals(committed, shown(R.id.img_photo_editing));

		// a frame takes the committed size: a quarter turn undone by Back keeps it, one applied changes it
		click(R.id.img_orientation);
		click(R.id.img_rotate_right);
		// Back discards the unapplied turn, so the frame keeps the committed width of 200; the
		// second Back closes the frame tool.
		editor.onBackPressed();
		assertEquals(200, frameWidth());
		editor.onBackPressed();
		click(R.id.img_orientation);
		click(R.id.img_rotate_right);
		click(R.id.btn_done_apply);
		assertEquals(CameraApplication.stickerBitmap.getWidth(), frameWidth());
	}

	@Test
	public void flipBitmapMirrorsAcrossTheChosenAxis() {
		// On a 3×2 photo a vertical flip maps row y to 1 − y and a horizontal flip maps column x
		// to 2 − x.
		Bitmap source = photo(3, 2);
		Bitmap vertical = Gallery_Main.flipBitmap(source, Gallery_Main.FlipDirection.VERTICAL);
		Bitmap horizontal = Gallery_Main.flipBitmap(source, Gallery_Main.FlipDirection.HORIZONTAL);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++) {
				assertEquals(source.getPixel(x, 1 - y), vertical.getPixel(x, y));
				assertEquals(source.getPixel(2 - x, y), horizontal.getPixel(x, y));
			}
	}
}
