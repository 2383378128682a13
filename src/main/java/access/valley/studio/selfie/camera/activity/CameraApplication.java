/*
 * Keeps the state the screens share in static fields of the Application subclass, so one screen
 * writes a value and the next reads it without passing it in an Intent. The bitmaps start as null
 * and the editor flags as false, and each then holds whatever the last writer left. No field is
 * final, so any screen can change a label or an array for all the others. The sticker, frame,
 * shader and colour arrays are read by position by the editor's grids, and isNetworkAvailable
 * works with whatever context the caller passes.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * The application class. Its static fields are the state the screens share: the bitmaps handed
 * from screen to screen, the editor's labels and the drawables of its stickers, frames, shaders
 * and text colours.
 */
public class CameraApplication extends Application {
	/**
	 * These bitmaps are handed over by reference and stay in memory until a screen replaces them
	 * or sets them to null. CameraTest expects frameBitmap to hold the gallery pick, shrunk from
	 * 3000 to 750 px wide, before the crop screen opens.
	 */
	public static Bitmap frameBitmap, stickerBitmap, resultBitmap, previewBitmap;
	/**
	 * CameraTest expects this to name the copy of a gallery pick, with a length equal to the
	 * picked file's.
	 */
	public static File cacheDirectory;
	/**
	 * The editor's state: a tool panel is open; resultBitmap holds a turned or flipped copy not yet
	 * applied; a sticker category's strip is open.
	 */
	public static boolean isLoaded, resultPending, stickerCategoryOpen;
	/**
	 * Null until a screen assigns them; unlike the labels below, they have no default.
	 */
	public static String defaultText, cameraAppTitle;
	/**
	 * The folder the pictures are saved in, and the editor's title on its main screen.
	 */
	public static String cameraAppName = "Selfie Camera";
	/**
	 * The editor's done-button label on its main screen.
	 */
	public static String pendingTitle = "Save";
	/**
	 * The file name of the picture being saved.
	 */
	public static String savedFileName;
	public static String myNameTitle = "My Name";

	// Gallery_Main tells a tool panel from its main screen by applyLabel on the done button, so
	// no other label may equal it.
	public static String applyLabel = "Apply";
	public static String cropLabel = "Crop";
	public static String adjustmentLabel = "Adjustment";
	public static String effectsLabel = "Effects";
	public static String framesCategory = "Frames";
	public static String stickersCategory = "Stickers";
	public static String addTextLabel = "Add Text";
	public static String orientationTitle = "Orientation";

	public static String animalStickerTitle = "Animals";
	public static String birthdayStickerTitle = "Birthday";
	public static String businessStickerTitle = "Business";
	public static String christmasStickerTitle = "Christmas";
	public static String easterStickerTitle = "Easter";
	public static String emoticonsStickerTitle = "Emoticons";
	public static String fatherDayStickerTitle = "Father's Day";
	public static String friendshipStickerTitle = "Friendship";
	public static String fruitsStickerTitle = "Fruits";
	public static String letterStickerTitle = "Letters";
	public static String loveStickerTitle = "Love";
	public static String motherDayStickerTitle = "Mother's Day";
	public static String musicStickerTitle = "Music";
	public static String natureStickerTitle = "Nature";
	public static String objectStickerTitle = "Objects";
	public static String pinsStickerTitle = "Pins";
	public static String ribbonsStickerTitle = "Ribbons";
	public static String sportStickerTitle = "Sports";
	public static String summerStickerTitle = "Summer";
	public static String sunStickerTitle = "Sun";
	public static String transportStickerTitle = "Transport";
	public static String waterStickerTitle = "Water";
	public static String weddingStickerTitle = "Wedding";
	public static String winterStickerTitle = "Winter";

	/**
	 * Each array lists one category's sticker drawables by position, so while each holds two, the
	 * valid positions are 0 and 1.
	 */
	public static int[] animalResIds = {R.drawable.sticker_animal_1, R.drawable.sticker_animal_2};
	public static int[] birthdayResIds = {R.drawable.sticker_birthday_1, R.drawable.sticker_birthday_2};
	public static int[] businessResIds = {R.drawable.sticker_business_1, R.drawable.sticker_business_2};
	public static int[] christmasResIds = {R.drawable.sticker_christmas_1, R.drawable.sticker_christmas_2};
	public static int[] easterResIds = {R.drawable.sticker_easter_1, R.drawable.sticker_easter_2};
	public static int[] emoticonResIds = {R.drawable.sticker_emoticon_1, R.drawable.sticker_emoticon_2};
	public static int[] fatherDayResIds = {R.drawable.sticker_father_day_1, R.drawable.sticker_father_day_2};
	public static int[] friendshipResIds = {R.drawable.sticker_friendship_1, R.drawable.sticker_friendship_2};
	public static int[] fruitResIds = {R.drawable.sticker_fruit_1, R.drawable.sticker_fruit_2};
	public static int[] letterResIds = {R.drawable.sticker_letter_1, R.drawable.sticker_letter_2};
	public static int[] loveResIds = {R.drawable.sticker_love_1, R.drawable.sticker_love_2};
	public static int[] motherDayResIds = {R.drawable.sticker_mother_day_1, R.drawable.sticker_mother_day_2};
	public static int[] musicResIds = {R.drawable.sticker_music_1, R.drawable.sticker_music_2};
	public static int[] natureResIds = {R.drawable.sticker_nature_1, R.drawable.sticker_nature_2};
	public static int[] objectResIds = {R.drawable.sticker_object_1, R.drawable.sticker_object_2};
	public static int[] pinResIds = {R.drawable.sticker_pin_1, R.drawable.sticker_pin_2};
	public static int[] ribbonResIds = {R.drawable.sticker_ribbon_1, R.drawable.sticker_ribbon_2};
	public static int[] sportResIds = {R.drawable.sticker_sport_1, R.drawable.sticker_sport_2};
	public static int[] summerResIds = {R.drawable.sticker_summer_1, R.drawable.sticker_summer_2};
	public static int[] sunResIds = {R.drawable.sticker_sun_1, R.drawable.sticker_sun_2};
	public static int[] transportResIds = {R.drawable.sticker_transport_1, R.drawable.sticker_transport_2};
	public static int[] waterResIds = {R.drawable.sticker_water_1, R.drawable.sticker_water_2};
	public static int[] weddingResIds = {R.drawable.sticker_wedding_1, R.drawable.sticker_wedding_2};
	public static int[] winterResIds = {R.drawable.sticker_winter_1, R.drawable.sticker_winter_2};

	/**
	 * Thumbnails and full frames, parallel by position.
	 */
	public static int[] tinyFrameResIds = {R.drawable.frame_tiny_1, R.drawable.frame_tiny_2};
	/**
	 * Must stay at least as long as tinyFrameResIds, because a thumbnail's position is the index
	 * used here.
	 */
	public static int[] frameResIds = {R.drawable.frame_1, R.drawable.frame_2};

	/**
	 * The candy, blur and texture shaders that ColorImageAdapter shows in the text dialog's shader
	 * grid, one cell per id.
	 */
	public static int[] candyResIds = {R.drawable.candy_1, R.drawable.candy_2};
	public static int[] blurResIds = {R.drawable.blur_1, R.drawable.blur_2};
	public static int[] textureResIds = {R.drawable.texture_1, R.drawable.texture_2};

	/**
	 * The tiles of the text colour grid; position 8 is the tile that opens the colour picker.
	 */
	public static int[] textColorResIds = {R.drawable.text_color_1, R.drawable.text_color_2, R.drawable.text_color_3,
			R.drawable.text_color_4, R.drawable.text_color_5, R.drawable.text_color_6, R.drawable.text_color_7,
			R.drawable.text_color_8, R.drawable.text_color_picker, R.drawable.text_color_10,
			R.drawable.text_color_11, R.drawable.text_color_12};
	/**
	 * The ARGB colours of the tiles at the same positions; position 8 is not read, since that tile
	 * opens the picker.
	 */
	public static int[] textColors = {0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF00C000,
			0xFF00FFFF, 0xFF0000FF, 0xFF808080, 0xFFFF00FF, 0xFFFF80C0, 0xFF804000};

	/**
	 * The font assets, in the order of the text dialog's font list.
	 */
	public static String[] fontFileNames = {"font_1.otf", "font_2.ttf", "font_3.ttf", "font_4.ttf", "font_5.ttf",
			"font_6.otf", "font_7.otf", "font_8.otf", "font_9.ttf", "font_10.otf", "font_11.otf", "font_12.otf",
			"font_13.ttf", "font_14.ttf", "font_15.ttf", "font_16.ttf", "font_17.otf", "font_18.ttf"};

	/**
	 * True when the active network is connected, the same rule as the screens' own
	 * isNetworkAvailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active; the null test comes first, so
		// && stops before any call on it and the result is false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// isConnected already implies isConnectedOrConnecting, so a network that is still
		// connecting, or one reported unavailable, gives false; only a fully connected active
		// network gives true.
		return netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable() && netInfo.isConnected();
	}
}
