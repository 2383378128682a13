/*
 * Drives the photo editor under Robolectric along its real entry path, the crop screen's Done,
 * then works each tool by clicking views and checks both the preview and what Done commits. State
 * is shared through CameraApplication's static fields: stickerBitmap holds the committed photo,
 * and several title fields hold the labels the tests compare against. setUp resets the flags
 * before every test. Most actions post work to the main looper, so each click is followed by
 * idle() before anything is read. The last test calls the static trimColorBorder directly on small
 * bitmaps.
 */
package access.valley.studio.selfie.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import access.valley.studio.selfie.camera.Host;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImage_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sticker.view.widget.StickerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Solid colour of every test photo; its three unequal channels let a saturation change show in
	 * each one.
	 */
	private static final int PHOTO = Color.rgb(200, 100, 50);

	@Before
	public void setUp() {
		Host.prepare();
		// CameraApplication's fields are static and so outlive a single test, so each test starts
		// from this name, with nothing loaded and no sticker category open.
		CameraApplication.myNameTitle = "My Name";
		CameraApplication.isLoaded = false;
		CameraApplication.stickerCategoryOpen = false;
	}

	/** Opens the editor as a user does: the crop screen's Done with the given photo. */
	private static Gallery_Main openEditor(Bitmap photo) {
		// The photo goes in through the static frameBitmap and is set before the crop screen is
		// built on the next line.
		CameraApplication.frameBitmap = photo;
		Activity crop = Robolectric.buildActivity(CropImage_Activity.class).setup().get();
		crop.findViewById(R.id.btn_done_apply).performClick();
		// The editor is built from the very intent the crop screen's Done started, so it gets
		// whatever extras that screen put in.
		Gallery_Main editor = Robolectric.buildActivity(Gallery_Main.class,
				shadowOf(crop).getNextStartedActivity()).setup().get();
		// Runs anything the editor posted while starting, so its views are settled before the test
		// reads them.
		idle();
		return editor;
	}

	private static Bitmap photo(int width, int height) {
		// ARGB_8888 keeps alpha and eight bits per channel, so exact pixel comparisons hold.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		return photo;
	}

	private static void idle() {
		// The paused main looper keeps posted tasks queued until idle() runs them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static Bitmap shown(Activity a, int id) {
		// Throws ClassCastException when the drawable is not a BitmapDrawable, so a test fails
		// loudly if the view shows something else.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void releaseBar(Activity a, int progress) {
		SeekBar bar = a.findViewById(R.id.seek_light);
		// setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
		// with the bar already at its new value.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static void doubleTap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Two taps at one point: with i / 2 as integer division the down times are t, t, t+100 and
		// t+100 and the event times are t, t+50, t+100 and t+150, so the second tap starts 100 ms
		// after the first.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t + i / 2 * 100, t + i * 50, actions[i], x, y, 0));
		}
		idle();
	}

	/**
	 * The row view passed is null and the id equals the position, so the listener has only the
	 * position to work from.
	 */
	private static void pick(View adapterView, int position) {
		((AdapterView<?>) adapterView).performItemClick(null, position, position);
		idle();
	}

	@Test
	public void adjustmentSetsSaturationOrRandomLightAndApplyCommits() {
		Gallery_Main editor = openEditor(photo(100, 80));
		click(editor, R.id.img_Adjustment);
		assertEquals(CameraApplication.adjustmentLabel, text(editor, R.id.btn_title));
		// At progress 512 the preview of rgb(200, 100, 50) reaches red 255 and blue 0.
		releaseBar(editor, 512);
		int vivid = shown(editor, R.id.img_Adjustments).getPixel(50, 40);
		assertEquals(255, Color.red(vivid));
		assertEquals(0, Color.blue(vivid));
		// Progress 0 makes every channel equal, a grey, while the committed stickerBitmap still
		// holds the photo colour, so the bar changes only the preview.
		releaseBar(editor, 0);
		int grey = shown(editor, R.id.img_Adjustments).getPixel(50, 40);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		assertEquals(PHOTO, CameraApplication.stickerBitmap.getPixel(50, 40));

		// Done with a tool open commits the preview: stickerBitmap takes the grey, the main image
		// shows that same object and the button's label goes back to pendingTitle.
		click(editor, R.id.btn_done_apply);
		assertEquals(grey, CameraApplication.stickerBitmap.getPixel(50, 40));
		assertSame(CameraApplication.stickerBitmap, shown(editor, R.id.img_photo_editing));
		assertEquals(CameraApplication.pendingTitle, text(editor, R.id.btn_done_apply));

		// Random makes the result unpredictable, so the test only checks that the commit differs
		// from the earlier grey.
		click(editor, R.id.img_Adjustment);
		click(editor, R.id.img_Random);
		releaseBar(editor, 100);
		click(editor, R.id.btn_done_apply);
		assertNotEquals(grey, CameraApplication.stickerBitmap.getPixel(50, 40));
	}

	@Test
	public void stickersFromTwoCategoriesDoubleTapDeletesAndApplyCommits() {
		Gallery_Main editor = openEditor(photo(100, 80));
		click(editor, R.id.img_stickers);
		View stickers = ((ViewGroup) editor.findViewById(R.id.rel_Sticker_with_Text)).getChildAt(0);
		// With no sticker placed, a double tap raises no delete dialog.
		doubleTap(stickers, 50, 40);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(editor, R.id.img_Fruits);
		assertEquals(CameraApplication.fruitsStickerTitle, text(editor, R.id.btn_title));
		// Each category fills this one strip with two thumbnails, and the same strip object is
		// read again after switching to Love.
		ViewGroup strip = editor.findViewById(R.id.lin_Stickers_Include);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(0).findViewById(R.id.img_grid_item).performClick();
		// Back closes the fruit category so that the Love button can be reached.
		editor.onBackPressed();
		click(editor, R.id.img_Love);
		strip.getChildAt(1).findViewById(R.id.img_grid_item).performClick();
		assertEquals(2, StickerView.stickerList.size());

		// A double tap on the stickers at (50, 40) asks to delete, and Yes removes one of the two.
		doubleTap(stickers, 50, 40);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Image", shadowOf(ask).getTitle());
		Host.press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, StickerView.stickerList.size());
		// A single tap 1000 ms later, too far from the double tap to pair with it, comes before
		// the commit.
		long t = SystemClock.uptimeMillis() + 1000;
		stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 40, 0));
		stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 40, 0));

		// Done draws the stickers into stickerBitmap, and every committed pixel is checked against
		// white.
		click(editor, R.id.btn_done_apply);
		Bitmap committed = CameraApplication.stickerBitmap;
		for (int x = 0; x < committed.getWidth(); x++)
			for (int y = 0; y < committed.getHeight(); y++)
				assertNotEquals(Color.WHITE, committed.getPixel(x, y));
		// The sticker left is the fruit one, and its centre lands on (50, 40), the centre of the
		// 100×80 photo, while (1, 1) keeps the photo colour.
		Bitmap fruit = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_fruit_1);
		assertEquals(fruit.getPixel(fruit.getWidth() / 2, fruit.getHeight() / 2),
				CameraApplication.stickerBitmap.getPixel(50, 40));
		assertEquals(PHOTO, CameraApplication.stickerBitmap.getPixel(1, 1));
	}

	@Test
	public void effectsPreviewFilteredPhotoAndApplyCommits() {
		Gallery_Main editor = openEditor(photo(100, 80));
		Bitmap before = CameraApplication.stickerBitmap;
		click(editor, R.id.img_effects);
		assertEquals(CameraApplication.effectsLabel, text(editor, R.id.btn_title));
		// Each filter preview is a fresh bitmap and never stickerBitmap itself; img_22 leaves this
		// solid photo's pixels unchanged, so sameAs still matches.
		click(editor, R.id.img_1);
		Bitmap first = shown(editor, R.id.img_photo_editing);
		click(editor, R.id.img_22);
		Bitmap second = shown(editor, R.id.img_photo_editing);
		assertNotSame(before, first);
		assertNotSame(first, second);
		assertTrue(before.sameAs(second));

		// Applying commits a new bitmap object with the same pixels and resets the title to the
		// app name.
		click(editor, R.id.btn_done_apply);
		assertNotSame(before, CameraApplication.stickerBitmap);
		assertTrue(before.sameAs(CameraApplication.stickerBitmap));
		assertEquals(CameraApplication.cameraAppName, text(editor, R.id.btn_title));
	}

	@Test
	public void textDialogStylesTheTextAndSaveMakesASticker() {
		Gallery_Main editor = openEditor(photo(100, 80));
		click(editor, R.id.img_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView preview = dialog.findViewById(R.id.txt_main_text_effects);
		EditText input = dialog.findViewById(R.id.img_edt_enter_text);
		// The preview shows its prompt until text is typed, then mirrors the input.
		assertEquals("Enter text as you wish", preview.getText().toString());
		input.setText("Hello");
		assertEquals("Hello", preview.getText().toString());

		AdapterView<?> fonts = dialog.findViewById(R.id.img_lv_font_style);
		// There are eighteen fonts, and positions 1 and 17 must give the preview different
		// Typeface objects.
		assertEquals(18, fonts.getAdapter().getCount());
		pick(fonts, 1);
		Typeface second = preview.getTypeface();
		pick(fonts, 17);
		assertNotSame(second, preview.getTypeface());

		// The shader button reveals lin_shader, and candy item 0 puts a BitmapShader on the
		// preview's paint.
		dialog.findViewById(R.id.btn_shader_style).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_shader).getVisibility());
		dialog.findViewById(R.id.btn_candy_style).performClick();
		pick(dialog.findViewById(R.id.gv_shaderss), 0);
		assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
		dialog.findViewById(R.id.btn_texture_style).performClick();
		pick(dialog.findViewById(R.id.gv_shaderss), 1);
		// Texture item 1 is stored in overlayBitmap as the texture_2 drawable.
		assertTrue(editor.overlayBitmap.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.texture_2)));

		View colours = dialog.findViewById(R.id.gv_color_effects);
		// Colour position 8 opens a second, separate picker dialog whose OK sets green and drops
		// the shader, while position 2 sets red at once.
		pick(colours, 8);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(dialog, picker);
		Host.press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.GREEN, preview.getCurrentTextColor());
		assertNull(preview.getPaint().getShader());
		pick(colours, 2);
		assertEquals(Color.RED, preview.getCurrentTextColor());

		// The background picker's OK colours rel_mainview yellow.
		dialog.findViewById(R.id.img_change_colorbg).performClick();
		Host.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.YELLOW, ((ColorDrawable) dialog.findViewById(R.id.rel_mainview).getBackground()).getColor());

		// Saving after Clear closes the dialog but adds no sticker.
		dialog.findViewById(R.id.txt_clear).performClick();
		assertEquals("", preview.getText().toString());
		dialog.findViewById(R.id.img_Save_text).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, StickerView.stickerList.size());

		// A second dialog saved with "Hi" adds one sticker and copies the text into myNameTitle;
		// idle runs posted work before Save.
		click(editor, R.id.img_text);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.img_edt_enter_text)).setText("Hi");
		idle();
		dialog.findViewById(R.id.img_Save_text).performClick();
		assertEquals(1, StickerView.stickerList.size());
		assertEquals("Hi", CameraApplication.myNameTitle);
	}

	@Test
	public void textSizeStepsDownAsTheTextGrows() {
		Gallery_Main editor = openEditor(photo(100, 80));
		click(editor, R.id.img_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView preview = dialog.findViewById(R.id.txt_main_text_effects);
		EditText input = dialog.findViewById(R.id.img_edt_enter_text);
		// getTextSize returns pixels, so dividing by scaledDensity gives sp.
		float sp = editor.getResources().getDisplayMetrics().scaledDensity;
		// Pairs of text length and expected sp, taken on both sides of each boundary: up to 20
		// gives 50, 21–30 gives 40, 31–40 gives 30, 41–499 gives 20, 500–1000 gives 10 and 1001
		// gives 9.
		int[][] lengthToSize = {{1, 50}, {20, 50}, {21, 40}, {30, 40}, {31, 30}, {40, 30}, {41, 20}, {499, 20},
				{500, 10}, {1000, 10}, {1001, 9}};
		for (int[] step : lengthToSize) {
			// Builds step[0] copies of 'a' by replacing the NUL chars of a fresh char array.
			input.setText(new String(new char[step[0]]).replace('\0', 'a'));
			assertEquals("length " + step[0], step[1], preview.getTextSize() / sp, 0.01);
		}
	}

	@Test
	public void saveTrimsTheTransparentMarginWritesAndOpensResult() {
		// A transparent 100×80 bitmap with an 80×60 block of photo colour at (10, 10); the stride
		// of 80 matches the block's width.
		Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.TRANSPARENT);
		photo.setPixels(filled(80 * 60, PHOTO), 0, 80, 10, 10, 80, 60);
		Gallery_Main editor = openEditor(photo);
		// With no tool open the button reads pendingTitle, so Done saves instead of applying.
		assertEquals(CameraApplication.pendingTitle, text(editor, R.id.btn_done_apply));
		click(editor, R.id.btn_done_apply);

		// The file sits in a folder named after the app, and decoding it at 80×60 shows the
		// 10-pixel transparent margin was trimmed on every side.
		File saved = new File(Environment.getExternalStorageDirectory(),
				CameraApplication.cameraAppName + "/" + CameraApplication.savedFileName);
		Bitmap written = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(80, written.getWidth());
		assertEquals(60, written.getHeight());
		// After saving, the editor starts Result_Main and finishes itself.
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(Result_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backUnwindsOneLevelAndAsksBeforeLeaving() {
		Gallery_Main editor = openEditor(photo(100, 80));
		Bitmap committed = CameraApplication.stickerBitmap;
		click(editor, R.id.img_stickers);
		click(editor, R.id.img_Fruits);
		// Back from a sticker category returns to the category row, and a second Back returns to
		// the main tool row.
		editor.onBackPressed();
		assertEquals(CameraApplication.stickersCategory, text(editor, R.id.btn_title));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.HC_Sticker_Main).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.HC_Sticker_Include).getVisibility());
		editor.onBackPressed();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.HC_Main).getVisibility());

		click(editor, R.id.img_effects);
		click(editor, R.id.img_2);
		// Back from an open effect drops its preview, so the image shows the untouched committed
		// bitmap again.
		editor.onBackPressed();
		assertSame(committed, shown(editor, R.id.img_photo_editing));
		assertEquals(CameraApplication.cameraAppName, text(editor, R.id.btn_title));
		assertEquals(View.GONE, editor.findViewById(R.id.HC_EFFECTS).getVisibility());

		// Back with no tool open asks before leaving: No keeps the editor and Yes finishes it.
		editor.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want go to back without saving?", shadowOf(ask).getMessage().toString());
		Host.press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void trimColorBorderKeepsTheContentWholeAndCutsTheMarginExactly() {
		// The four pixels span x 3..8 and y 2..6 on a zero background, so the result is 8 − 3 + 1
		// = 6 wide and 6 − 2 + 1 = 5 tall, and red moves from (5, 2) to (2, 0).
		Bitmap sparse = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
		sparse.setPixel(5, 2, Color.RED);
		sparse.setPixel(3, 4, Color.GREEN);
		sparse.setPixel(8, 5, Color.BLUE);
		// White stays because only the colour passed in counts as margin; 0 matches the pixels of
		// a new bitmap.
		sparse.setPixel(6, 6, Color.WHITE);
		Bitmap trimmed = Gallery_Main.trimColorBorder(sparse, 0);
		assertEquals(6, trimmed.getWidth());
		assertEquals(5, trimmed.getHeight());
		assertEquals(Color.RED, trimmed.getPixel(2, 0));
		assertEquals(Color.GREEN, trimmed.getPixel(0, 2));
		assertEquals(Color.BLUE, trimmed.getPixel(5, 3));
		assertEquals(Color.WHITE, trimmed.getPixel(3, 4));

		// A single pixel in the last column and row checks that the scan reaches both far edges,
		// giving 1×1.
		Bitmap corner = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
		corner.setPixel(11, 9, Color.RED);
		trimmed = Gallery_Main.trimColorBorder(corner, 0);
		assertEquals(1, trimmed.getWidth());
		assertEquals(1, trimmed.getHeight());
		assertEquals(Color.RED, trimmed.getPixel(0, 0));

		// With no margin at all, the result holds the same pixels.
		Bitmap full = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
		full.eraseColor(PHOTO);
		assertTrue(full.sameAs(Gallery_Main.trimColorBorder(full, 0)));
	}

	/**
	 * Makes count copies of one colour for setPixels.
	 */
	private static int[] filled(int count, int colour) {
		int[] pixels = new int[count];
		java.util.Arrays.fill(pixels, colour);
		return pixels;
	}
}
