/*
 * Runs a one-screen photo editor over the bitmap in CameraApplication.stickerBitmap, which every
 * tool reads as its starting point. onCreate wires nearly every control to onClick, and each case
 * there opens a tool by swapping the visible strip, setting the title and the Done label, and
 * setting CameraApplication.isLoaded. Tool handlers change only the previews on screen. Done
 * commits either the crop or a render of saveLayout trimmed of transparent margins; on the main
 * screen it instead saves to Pictures and opens Result_Main. onBackPressed steps back one level
 * using the static flags stickerCategoryOpen and isLoaded, while rotation and flips preview
 * through CameraApplication.resultBitmap and resultPending.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.FilterCatalog;
import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.crop.CropImageView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sticker.view.widget.StickerView;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * One onClick switch, keyed on the view id, serves every button registered in onCreate. Dialogs,
 * grids, sticker thumbnails and the seek bar get their own anonymous listeners instead. Most
 * fields are views found in onCreate, but the text-editing fields are rebound by each
 * showTextEditor call. Several flags and the working bitmaps live in static fields of
 * CameraApplication, so every handler reads and writes the same shared values.
 */
public class Gallery_Main extends Activity implements View.OnClickListener {
    /**
     * Overlay for the chosen frame. A frame thumbnail tap sizes it to frameWidth × frameHeight and
     * shows it; crop, adjustment, effect, text-tool, orientation and both apply paths of Done hide
     * it again.
     */
    ImageView frameImage;
    /**
     * saveTextView, changeBackgroundView, textInputField, fontListView, mainLayout,
     * clearTextButton and textPreview point at views inside the text dialog. They stay null until
     * showTextEditor first runs, and each later run reassigns them to the views of the new dialog.
     */
    ImageView saveTextView;
    ImageView changeBackgroundView;
    EditText textInputField;
    ListView fontListView;
    /**
     * stickersContainer is looked up again each time a sticker category opens, and framesContainer
     * each time the frame tool opens. shaderLayout belongs to the current text dialog.
     */
    LinearLayout stickersContainer, shaderLayout, framesContainer;
    int seekProgress;
    /**
     * Recreated on every seek-bar release in random mode; it supplies only the three channel
     * values of the overlay tint.
     */
    Random randomGenerator;
    RelativeLayout mainLayout;
    TextView clearTextButton;
    TextView textPreview;
    /**
     * bitmapWidth and imageHeight hold the size of the committed CameraApplication.stickerBitmap
     * and change only when a bitmap is committed. frameWidth and frameHeight hold the preview's
     * size at the current rotation step: they equal the committed size at steps 0 and 2 and are
     * swapped at steps 1 and 3. For example, an 800×600 photo turned one step gives 600×800. Frame
     * taps size frameImage and saveLayout from these two.
     */
    int bitmapWidth, frameWidth;
    int imageHeight, frameHeight;
    /**
     * Quarter-turn count of the orientation preview relative to the committed bitmap, kept in 0..3
     * by incrementRotation and decrementRotation. Every apply and the tool-level Back set it to 0,
     * so the next rotation starts from whatever bitmap is then committed.
     */
    private int rotationStep = 0;
    /**
     * Counts Done taps for as long as this activity instance lives. It is an instance field, so a
     * newly created Gallery_Main starts counting from 0 again.
     */
    private int doneTapCount = 0;
    /**
     * Boxed flag that updateAdFlag writes just before the Done handler reads it, so its initial
     * true never reaches that check.
     */
    private Boolean shouldShowAd = true;
    /**
     * Angle fed to the rotate matrix. Each rotate case assigns it from rotationStep before
     * building the matrix, so it only carries a value between those two steps.
     */
    private float rotationAngle = 90;
    /**
     * When true, releasing the seek bar tints the adjustments preview with a random color instead
     * of changing saturation. The adjustment and Saturation buttons clear it, and the Random
     * button sets it.
     */
    private Boolean randomLighting = false;
    /**
     * colorIndex records the last tapped color-grid position, where 8 means the custom picker.
     * effectMode picks the array the shader grid shows and decodes from: 0 is candy, 1 blur, 2
     * texture. textBackgroundColor serves only as the starting color of the background picker.
     * shaderIndex records the last tapped shader position.
     */
    int colorIndex = 9, effectMode = 0, textBackgroundColor = Color.YELLOW, shaderIndex;
    /**
     * Crop widget. It receives the committed bitmap when crop mode opens, and the ratio buttons
     * change its crop frame.
     */
    private CropImageView cropView;
    /**
     * Full-screen ad created in onCreate. AdReloadListener requests a fresh one every time it is
     * closed, so a later Done tap may find one loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Banner looked up in onCreate in both network branches; the lifecycle methods still check it
     * for null before forwarding calls.
     */
    private AdView adView;
    /**
     * photoImage is the main preview and shows filter, rotation and flip results. adjustmentsImage
     * is a separate preview shown only in adjustment mode, where saturation and tint are applied.
     */
    private ImageView photoImage, adjustmentsImage;
    /**
     * mainScroll holds the tool buttons of the main screen. Each other strip belongs to a single
     * tool, and onClick and onBackPressed swap them in and out against mainScroll.
     */
    private HorizontalScrollView effectsScroll, frameScroll, stickerMainScroll, stickerIncludeScroll, cropScroll, mainScroll;
    private LinearLayout orientationLayout, adjusterLayout;
    /**
     * stickerTextLayout hosts the StickerView created in onCreate. saveLayout is the container
     * that viewToBitmap renders on apply and on save; it is sized to the committed bitmap's
     * dimensions.
     */
    private RelativeLayout stickerTextLayout, saveLayout;
    /**
     * Their labels double as state. The Done handler compares doneButton's text with
     * CameraApplication.applyLabel to choose between saving and applying, and titleButton's text
     * with CameraApplication.cropLabel to recognise crop mode. Changing either label therefore
     * changes which path Done takes.
     */
    private Button titleButton, doneButton;
    /**
     * Does two jobs: it renders filter previews off screen through getBitmapWithFilterApplied, and
     * it writes the final image through saveToPictures.
     */
    private GPUImage gpuImageHelper;
    /**
     * Holds the FilterCatalog.FilterAdjuster built by the last img_33 or img_34 tap.
     */
    private FilterCatalog.FilterAdjuster adjustableFilter;
    /**
     * A single animation instance, replayed on both the title and Done buttons whenever the mode
     * changes.
     */
    Animation slideInAnimation;
    private TextView saturationButton, randomButton;
    /**
     * Shared by saturation mode and random mode. Its maximum is 512 in saturation mode, where 256
     * means unchanged, and 225 in random mode.
     */
    SeekBar saturationSeekBar;
    /**
     * Created in onCreate after the sticker touch listener that calls it. It reacts only to double
     * taps, which offer to delete the current sticker.
     */
    GestureDetector gestureDetector;
    /**
     * Sticker layer built in code in onCreate. Thumbnails from the categories and rendered text
     * from the dialog are both added here as stickers.
     */
    StickerView stickerView;
    /**
     * Filled in onCreate with display-name and FilterCatalog.FilterType pairs.
     */
    FilterCatalog.FilterMap filterRegistry;
    /**
     * Both are reset by each showTextEditor call: fontIndex to 0 and textColor to white. fontIndex
     * then follows font taps, and textColor stores a color chosen in the custom picker.
     */
    int textColor, fontIndex;
    /**
     * Fetched from the base context each time a text dialog opens and used only to hide the soft
     * keyboard.
     */
    InputMethodManager inputMethodManager;
    /**
     * Last styling action in the text dialog: 0 after the dialog opens, 1 after a shader pick and
     * 2 after a color pick.
     */
    int editMode;
    /**
     * colorGrid lists solid text colors and shaderGrid lists image shaders; both belong to the
     * current text dialog.
     */
    GridView colorGrid, shaderGrid;
    /**
     * Buttons of the current text dialog. The font, shader and color buttons switch the visible
     * panel; the candy, blur and texture buttons switch the shader grid's array.
     */
    Button textureButton, colorButton, candyButton, blurButton, shaderButton, fontButton;
    /**
     * Last image decoded for a text shader. The BitmapShader set on textPreview's paint draws from
     * this bitmap.
     */
    Bitmap overlayBitmap;
    /**
     * Adapter currently set on shaderGrid; it is replaced whenever the candy, blur or texture
     * button is tapped.
     */
    ColorImageAdapter gridAdapter;

    /**
     * Returns a new bitmap holding source drawn through a ColorMatrix saturation filter, and
     * leaves source untouched. setSaturation(0) gives grayscale, 1 keeps the colors and values
     * above 1 strengthen them. updateSaturationPreview passes progress / 256, so with the 512
     * maximum of adjustment mode, progress 0 gives 0.0, 256 gives 1.0 and 512 gives 2.0.
     */
    private Bitmap applySaturation(Bitmap source, float saturationValue) {
        // ARGB_8888 is used whatever the source's config, so any alpha survives and the output
        // matches the format viewToBitmap produces.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasRef = new Canvas(result);
        Paint paintRef = new Paint();
        ColorMatrix matrixRef = new ColorMatrix();
        matrixRef.setSaturation(saturationValue);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixRef);
        paintRef.setColorFilter(filter);
        // Drawing at 0,0 into a canvas of equal size copies pixel for pixel; only the color filter
        // changes the values.
        canvasRef.drawBitmap(source, 0, 0, paintRef);
        return result;
    }

    /**
     * Crops away the outer rows and columns made only of borderColor and returns the inner
     * rectangle, comparing exact ARGB ints. It scans a flat row-major copy of the pixels four
     * times: forward for the top, column by column for the left, backward for the bottom and
     * backward column by column for the right. If every pixel equals borderColor, no scan finds a
     * hit, all offsets stay 0 and the crop covers the whole bitmap. Callers pass 0, which is fully
     * transparent in ARGB, to drop the empty margins left by viewToBitmap.
     */
    public static Bitmap trimColorBorder(Bitmap inputBitmap, int borderColor) {
        // The copy takes one int per pixel: a 1080×1920 bitmap needs 2,073,600 ints, about 8.3 MB,
        // on top of the bitmap itself.
        int[] pixelData = new int[inputBitmap.getHeight() * inputBitmap.getWidth()];
        inputBitmap.getPixels(pixelData, 0, inputBitmap.getWidth(), 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        int topOffset = 0;
        int bottomOffset = 0;
        int leftOffset = 0;
        int rightOffset = 0;
        // The first non-border pixel in row-major order lies in the topmost row that isn't all
        // border, and integer division by the width gives that row. With width 100 and the first
        // hit at index 250, topOffset is 2, so rows 0 and 1 are cut.
        for (int i = 0; i < pixelData.length; ++i) {
            if (pixelData[i] != borderColor) {
                topOffset = i / inputBitmap.getWidth();
                break;
            }
        }
        // Each outer pass takes one column, and the inner loop walks down it in steps of the
        // width, so pos % width always equals col. The first column with any hit becomes
        // leftOffset.
        for (int col = 0; col < inputBitmap.getWidth(); ++col) {
            boolean foundColor = false;
            for (int pos = col; pos < pixelData.length; pos += inputBitmap.getWidth()) {
                if (pixelData[pos] != borderColor) {
                    leftOffset = pos % inputBitmap.getWidth();
                    foundColor = true;
                    break;
                }
            }
            // Without this break, later columns with hits would keep overwriting leftOffset, and
            // the left edge would move to the last such column instead of the first.
            if (foundColor) break;
        }
        // The backward scan meets the last non-border pixel first, and that pixel lies in the
        // bottommost row that isn't all border.
        for (int i = pixelData.length - 1; i >= 0; --i) {
            if (pixelData[i] != borderColor) {
                // This counts the rows after the hit's row. With 100×50 pixels (5000) and the last
                // hit at index 4700, it gives (5000-1-4700)/100 = 2.
                bottomOffset = (pixelData.length - 1 - i) / inputBitmap.getWidth();
                break;
            }
        }
        // start is a flat index running back from the last pixel. Successive starts therefore move
        // leftwards along the bottom row, and each start walks up its column in steps of the
        // width.
        for (int start = pixelData.length - 1; start >= 0; --start) {
            boolean foundColor = false;
            for (int pos = start; pos >= 0; pos -= inputBitmap.getWidth()) {
                if (pixelData[pos] != borderColor) {
                    // These are the columns right of the hit's column: width 100 and a hit in
                    // column 97 give 2.
                    rightOffset = inputBitmap.getWidth() - 1 - pos % inputBitmap.getWidth();
                    foundColor = true;
                    break;
                }
            }
            // As on the left side, the outer break keeps the first column found from the right
            // instead of letting later starts overwrite rightOffset.
            if (foundColor) break;
        }
        // Width and height shrink by both offsets on their axis. A 100×50 bitmap with top 1,
        // bottom 2, left 3 and right 2 becomes a 95×47 crop taken at (3, 1).
        return Bitmap.createBitmap(inputBitmap,
                leftOffset, topOffset,
                inputBitmap.getWidth() - leftOffset - rightOffset,
                inputBitmap.getHeight() - topOffset - bottomOffset);
    }

    /**
     * Chooses the mirror axis for flipBitmap: VERTICAL swaps top and bottom, HORIZONTAL swaps left
     * and right.
     */
    public enum FlipDirection {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Mirrors through a scale of -1 on one axis: y for VERTICAL, x for HORIZONTAL. A null
     * direction fails the first test and passes the second, so it returns the same bitmap without
     * copying.
     */
    public static Bitmap flipBitmap(Bitmap sourceBitmap, FlipDirection direction) {
        Matrix matrixRef = new Matrix();
        if (direction == FlipDirection.VERTICAL) {
            matrixRef.preScale(1.0F, -1.0F);
        } else {
            if (direction != FlipDirection.HORIZONTAL)
                return sourceBitmap;
            matrixRef.preScale(-1.0F, 1.0F);
        }
        // createBitmap places the mirrored result back at the origin, so the output keeps the
        // source's width and height; filter true smooths the sampling.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrixRef, true);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's size. Pixels the view doesn't paint
     * stay transparent (0), which is exactly what trimColorBorder(…, 0) removes afterwards. A view
     * with no measured height is measured and laid out at the origin first, so even a view never
     * laid out can be captured.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap resultBitmap;
        Canvas drawCanvas;
        // A height of 0 or less means the view hasn't been measured yet, so this branch sizes it
        // from its content before drawing.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            resultBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(resultBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            // The view's current laid-out size sets the bitmap size. A zero width or height makes
            // createBitmap throw IllegalArgumentException, and every caller here catches it.
            resultBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(resultBitmap);
            // Laying out again at the view's current bounds keeps its position and size unchanged.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // view.draw paints the view and its children in the view's own coordinates, so the
        // bitmap's origin is the view's top-left corner wherever the view sits on screen.
        view.draw(drawCanvas);
        return resultBitmap;
    }

    /**
     * Used when Back is pressed on the main screen. Yes closes the activity and drops everything
     * not saved; No only closes the dialog and leaves the editor as it was.
     */
    private void showConfirmDialog(String dialogMessage) {
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle("Save Image")
                .setMessage(dialogMessage)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Starts from the committed bitmap every time, so the seek bar sets an absolute saturation
     * rather than compounding earlier ones. Two releases at the same position give the same
     * preview. With no committed bitmap it does nothing.
     */
    private void updateSaturationPreview() {
        if (CameraApplication.stickerBitmap != null) {
            // Progress 128 gives 128 / 256 = 0.5, half saturation, and progress 384 gives 1.5.
            adjustmentsImage.setImageBitmap(applySaturation(CameraApplication.stickerBitmap, saturationSeekBar.getProgress() / 256.0F));
        }
    }

    /**
     * Wraps from 3 back to 0. Together with decrementRotation this keeps rotationStep in 0..3, the
     * only four values for which the rotate cases assign an angle.
     */
    private void incrementRotation() {
        rotationStep = rotationStep + 1;
        if (rotationStep == 4) {
            rotationStep = 0;
        }
    }

    // Decides from the apply count whether the interstitial is shown this time.
    private void updateAdFlag() {
        // doneTapCount is never reset, so the result is true only on the 1st, 5th and 9th call and
        // false from the 10th call on.
        doneTapCount = doneTapCount + 1;
        Boolean shouldShow;
        if (doneTapCount == 1) shouldShow = true;
        else if (doneTapCount == 2) shouldShow = false;
        else if (doneTapCount == 3) shouldShow = false;
        else if (doneTapCount == 4) shouldShow = false;
        else if (doneTapCount == 5) shouldShow = true;
        else if (doneTapCount == 6) shouldShow = false;
        else if (doneTapCount == 7) shouldShow = false;
        else if (doneTapCount == 8) shouldShow = false;
        else if (doneTapCount == 9) shouldShow = true;
        else if (doneTapCount == 10) shouldShow = false;
        else if (doneTapCount == 11) shouldShow = false;
        else if (doneTapCount == 11) shouldShow = true;
        else shouldShow = false;
        // The Done handler reads this field right after the call and shows the interstitial only
        // when it is true.
        shouldShowAd = shouldShow;
    }

    /**
     * Wraps from 0 to 3, so the first left tap from the unrotated state gives step 3.
     */
    private void decrementRotation() {
        rotationStep = rotationStep - 1;
        if (rotationStep == -1) {
            rotationStep = 3;
        }
    }

    /**
     * Builds a new fullscreen dialog on each call and rebinds the text-editing fields to its
     * views, so every handler acts on the newest dialog. Text typed into textInputField is
     * mirrored into textPreview at a length-based size. The font list, color grid and shader grid
     * restyle textPreview. The save icon renders textPreview into a bitmap and adds it to
     * stickerView as a sticker. fontIndex, textColor and editMode are reset here, while
     * CameraApplication.myNameTitle carries the typed text from one dialog to the next.
     */
    private void showTextEditor() {
        final Dialog textDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        textDialog.setContentView(R.layout.adtext_dailogview);
        textDialog.setCancelable(true);
        textDialog.setTitle(" Edit Your Name : ");

        fontIndex = 0;
        textColor = Color.WHITE;
        editMode = 0;
        // On the first call textPreview is still null, so clearFocus throws and the empty catch
        // absorbs it; on later calls it clears focus on the previous dialog's preview.
        try {
            textPreview.clearFocus();
        } catch (Exception ignore) {
        }

        // The manager is fetched again for each dialog and serves both the focus listener and the
        // three panel buttons.
        inputMethodManager = (InputMethodManager) this.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        textInputField = (EditText) textDialog.findViewById(R.id.img_edt_enter_text);
        textPreview = (TextView) textDialog.findViewById(R.id.txt_main_text_effects);
        clearTextButton = (TextView) textDialog.findViewById(R.id.txt_clear);
        fontListView = (ListView) textDialog.findViewById(R.id.img_lv_font_style);
        shaderLayout = (LinearLayout) textDialog.findViewById(R.id.lin_shader);
        colorGrid = (GridView) textDialog.findViewById(R.id.gv_color_effects);
        fontButton = (Button) textDialog.findViewById(R.id.btn_font_style);
        shaderButton = (Button) textDialog.findViewById(R.id.btn_shader_style);
        colorButton = (Button) textDialog.findViewById(R.id.btn_color_style);
        candyButton = (Button) textDialog.findViewById(R.id.btn_candy_style);
        blurButton = (Button) textDialog.findViewById(R.id.btn_blur_style);
        textureButton = (Button) textDialog.findViewById(R.id.btn_texture_style);
        saveTextView = (ImageView) textDialog.findViewById(R.id.img_Save_text);
        mainLayout = (RelativeLayout) textDialog.findViewById(R.id.rel_mainview);
        changeBackgroundView = (ImageView) textDialog.findViewById(R.id.img_change_colorbg);

        // The comparison ignores case. The stored title doubles as a placeholder: while it still
        // reads "My Name", the preview shows a prompt and the input stays empty.
        if (CameraApplication.myNameTitle.equalsIgnoreCase("My Name")) {
            textPreview.setText("Enter text as you wish");
        } else {
            textPreview.setText(CameraApplication.myNameTitle);
            // The TextWatcher is attached only further down, so this setText doesn't resize the
            // preview; the length-based sizing starts with the first edit.
            textInputField.setText(CameraApplication.myNameTitle);
        }
        changeBackgroundView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The picker always opens at textBackgroundColor, and OK paints the chosen
                    // color behind the preview on mainLayout only, without changing the text
                    // itself. Cancel leaves the background as it was.
                    AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(Gallery_Main.this, textBackgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            mainLayout.setBackgroundColor(color);
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    });
                    colorDialog.show();
                } catch (Exception ex) {
                }
            }
        });
        shaderGrid = (GridView) textDialog.findViewById(R.id.gv_shaderss);

        // Only onTextChanged acts. It picks a text size from the new length and then mirrors the
        // whole input into the preview.
        textInputField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The length is counted in chars. For example, 15 chars give size 50, 25 give 40, 35
            // give 30, and 499 give 20. At 500 the fourth test (< 500) fails, so 500 to 1000 chars
            // give 10, and anything longer gives 9.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    if (s.toString().length() <= 20) {
                        textPreview.setTextSize(50);
                    } else if (s.toString().length() <= 30) {
                        textPreview.setTextSize(40);
                    } else if (s.toString().length() <= 40) {
                        textPreview.setTextSize(30);
                    } else if (s.toString().length() < 500) {
                        textPreview.setTextSize(20);
                    } else if (s.toString().length() <= 1000) {
                        textPreview.setTextSize(10);
                    } else {
                        textPreview.setTextSize(9);
                    }
                    // Reads the text from the field rather than from s. Both hold the same text
                    // inside this callback, so the preview always equals the input.
                    textPreview.setText(textInputField.getText().toString());
                } catch (Exception ex) {

                }
            }
        });
        // Hides the soft keyboard whenever the input loses focus. The shader handler relies on
        // this: its clearFocus call ends up closing the keyboard through this listener.
        textInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        // The adapter lists CameraApplication.fontFileNames, while taps load assets by position.
        // The list order must therefore match the font_1 … font_18 asset order used below.
        fontListView.setAdapter(new FontStyleAdapter(this, CameraApplication.fontFileNames));
        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions 0–17 load font_1 to font_18 from assets, with a mix of .otf and .ttf
            // extensions. Any other position returns before setTypeface, so the current font
            // stays. createFromAsset throws when an asset is missing, and the catch then also
            // leaves the font unchanged.
            public void onItemClick(AdapterView<?> av, View v, int index, long arg) {
                try {
                    Typeface fontTypeface = null;
                    fontIndex = index;
                    if (index == 0) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_1.otf");
                    } else if (index == 1) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_2.ttf");
                    } else if (index == 2) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_3.ttf");
                    } else if (index == 3) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_4.ttf");
                    } else if (index == 4) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_5.ttf");
                    } else if (index == 5) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_6.otf");
                    } else if (index == 6) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_7.otf");
                    } else if (index == 7) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_8.otf");
                    } else if (index == 8) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_9.ttf");
                    } else if (index == 9) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_10.otf");
                    } else if (index == 10) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_11.otf");
                    } else if (index == 11) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_12.otf");
                    } else if (index == 12) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_13.ttf");
                    } else if (index == 13) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_14.ttf");
                    } else if (index == 14) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_15.ttf");
                    } else if (index == 15) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_16.ttf");
                    } else if (index == 16) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_17.otf");
                    } else if (index == 17) {
                        fontTypeface = Typeface.createFromAsset(getAssets(), "font_18.ttf");
                    } else {
                        return;
                    }
                    textPreview.setTypeface(fontTypeface);
                } catch (Exception ex) {

                }
            }
        });

        // Must run after colorGrid and textPreview are bound to this dialog's views, since its
        // click handler writes to textPreview.
        setupColorGrid();
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Clearing the field fires onTextChanged with length 0, which sets size 50 and
                    // empties the preview.
                    textInputField.setText("");
                } catch (Exception ex) {
                }
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Each of the three panel buttons makes exactly one panel visible (font list,
                    // shader panel or color grid) and hides the keyboard so the panel isn't
                    // covered.
                    fontListView.setVisibility(View.VISIBLE);
                    shaderLayout.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception ex) {
                }
            }
        });
        shaderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    fontListView.setVisibility(View.GONE);
                    shaderLayout.setVisibility(View.VISIBLE);
                    colorGrid.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception ex) {
                }
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    fontListView.setVisibility(View.GONE);
                    shaderLayout.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception ex) {
                }
            }
        });

        // The shader grid opens on the candy images.
        gridAdapter = new ColorImageAdapter(getApplicationContext(), CameraApplication.candyResIds);
        shaderGrid.setAdapter(gridAdapter);

        candyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // effectMode and the adapter change together, so a tapped position indexes the
                    // same array that the grid shows.
                    effectMode = 0;
                    gridAdapter = new ColorImageAdapter(getApplicationContext(), CameraApplication.candyResIds);
                    shaderGrid.setAdapter(gridAdapter);
                } catch (Exception ex) {
                }
            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    effectMode = 1;
                    gridAdapter = new ColorImageAdapter(getApplicationContext(), CameraApplication.blurResIds);
                    shaderGrid.setAdapter(gridAdapter);
                } catch (Exception ex) {
                }
            }
        });
        textureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    effectMode = 2;
                    gridAdapter = new ColorImageAdapter(getApplicationContext(), CameraApplication.textureResIds);
                    shaderGrid.setAdapter(gridAdapter);
                } catch (Exception ex) {
                }
            }
        });
        shaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int index, long arg) {
                try {
                    // The decoded image matches the tapped cell only while effectMode agrees with
                    // the adapter currently on the grid. If effectMode isn't 0–2, overlayBitmap
                    // keeps its previous image.
                    shaderIndex = index;
                    if (effectMode == 0) {
                        overlayBitmap = BitmapFactory.decodeResource(getResources(), CameraApplication.candyResIds[index]);
                    } else if (effectMode == 1) {
                        overlayBitmap = BitmapFactory.decodeResource(getResources(), CameraApplication.blurResIds[index]);
                    } else if (effectMode == 2) {
                        overlayBitmap = BitmapFactory.decodeResource(getResources(), CameraApplication.textureResIds[index]);
                    }
                    // MIRROR tiling repeats the image, flipped at each edge, beyond its bounds, so
                    // a small texture covers text of any length without a visible seam.
                    BitmapShader shaderRef = new BitmapShader(overlayBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    textInputField.clearFocus();
                    // A shader on the TextView's paint takes precedence over the text color until
                    // it is cleared; setupColorGrid clears it before applying a solid color.
                    // invalidate forces a redraw with the new shader.
                    textPreview.getPaint().setShader(shaderRef);
                    textPreview.invalidate();
                    // Marks the shader as the last styling action.
                    editMode = 1;
                } catch (Exception ex) {
                }
            }
        });
        saveTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The text is stored before the blank check, so even blank or empty text
                    // replaces the stored title and affects what the next dialog shows.
                    CameraApplication.myNameTitle = textInputField.getText().toString();
                    // Text that is null, empty or only whitespace adds no sticker.
                    if (textPreview.getText() != null && textPreview.getText().toString().trim().length() > 0) {
                        // The bitmap copies the preview at its current laid-out size. A preview
                        // with zero width or height makes createBitmap throw, and the catch then
                        // shows the toast instead of adding a sticker.
                        Bitmap tempBitmap = Bitmap.createBitmap(textPreview.getWidth(), textPreview.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas drawCanvas = new Canvas(tempBitmap);
                        textPreview.draw(drawCanvas);
                        // Rendering the preview turns the styled text (font, color or shader) into
                        // a plain image sticker, so it can no longer be edited as text afterwards.
                        stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), tempBitmap));
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Do not enter more text !!!", Toast.LENGTH_SHORT).show();
                }
                // Runs after the try/catch, so the dialog closes whether or not the sticker was
                // added.
                textDialog.cancel();
            }
        });
        textDialog.show();
    }

    /**
     * Shows a loaded ad at once. Otherwise it only requests one, and that ad appears on a later
     * qualifying Done tap, not when loading finishes.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        // Request a new ad if one isn't already loaded.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Loading is asynchronous; of the listener callbacks only onAdClosed is overridden,
            // and it starts the next load.
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Position 8 opens a color picker. Other positions read textColors[index] and pass it
     * straight to setTextColor, so those entries must be ARGB color values, not resource ids. A
     * solid color removes the shader first, because a paint shader overrides the text color.
     */
    protected void setupColorGrid() {
        // The grid shows images from CameraApplication.textColorResIds, while taps read
        // CameraApplication.textColors at the same position. The two arrays must stay aligned
        // position by position.
        colorGrid.setAdapter(new ColorImageAdapter(getApplicationContext(), CameraApplication.textColorResIds));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int index, long arg) {
                colorIndex = index;
                editMode = 2;
                if (index == 8) {
                    // The picker always opens at green. colorIndex and editMode are already
                    // updated even if the user cancels, and cancelling leaves the text's current
                    // color and shader in place.
                    AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(Gallery_Main.this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            textPreview.getPaint().setShader(null);
                            textPreview.setTextColor(color);
                            textColor = color;
                        }

                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    });
                    colorDialog.show();
                } else {
                    // The shader is dropped first; with it still set, the new text color wouldn't
                    // show.
                    textPreview.getPaint().setShader(null);
                    textPreview.setTextColor(CameraApplication.textColors[index]);
                }
            }
        });
    }

    /**
     * Undoes one level per press. From an open sticker category it returns to the category list;
     * from any open tool it returns to the main screen and discards that tool's preview; on the
     * main screen it asks before closing. Any exception is caught and ignored, so that press then
     * has no further effect.
     */
    public void onBackPressed() {
        try {
            // stickerCategoryOpen is set only when a sticker category strip is opened, and it is cleared on the
            // way out.
            if (CameraApplication.stickerCategoryOpen) {
                titleButton.setText(CameraApplication.stickersCategory);
                mainScroll.setVisibility(View.GONE);
                stickerIncludeScroll.setVisibility(View.GONE);
                stickerMainScroll.setVisibility(View.VISIBLE);
                CameraApplication.stickerCategoryOpen = false;
                return;
            } else if (CameraApplication.isLoaded) {
                mainScroll.setVisibility(View.VISIBLE);
                effectsScroll.setVisibility(View.GONE);
                orientationLayout.setVisibility(View.GONE);
                frameScroll.setVisibility(View.GONE);
                stickerMainScroll.setVisibility(View.GONE);
                cropScroll.setVisibility(View.GONE);
                adjusterLayout.setVisibility(View.GONE);
                stickerTextLayout.setVisibility(View.GONE);
                adjustmentsImage.setVisibility(View.GONE);
                frameImage.setVisibility(View.GONE);
                cropView.setVisibility(View.GONE);
                photoImage.setVisibility(View.VISIBLE);
                titleButton.setText(CameraApplication.cameraAppName);
                doneButton.setText(CameraApplication.pendingTitle);
                titleButton.startAnimation(slideInAnimation);
                doneButton.startAnimation(slideInAnimation);
                // Showing the committed bitmap discards any unapplied preview, such as a filter,
                // rotation, flip or crop frame.
                photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                // saveLayout goes back to the committed size, undoing any resize a frame tap made.
                saveLayout.getLayoutParams().height = CameraApplication.stickerBitmap.getHeight();
                saveLayout.getLayoutParams().width = CameraApplication.stickerBitmap.getWidth();
                // Back undoes rotation as well, so the frame size returns to the unrotated
                // committed size.
                frameWidth = bitmapWidth;
                frameHeight = imageHeight;
                CameraApplication.isLoaded = false;
                CameraApplication.resultPending = false;
                rotationStep = 0;
                // Stickers already added stay in stickerView; only the selection is cleared. This
                // branch doesn't hide stickerTextLayout.
                stickerView.clearSelection();
                return;
            } else {
                // Only reached when no sticker category and no tool is open.
                showConfirmDialog("Are you sure want go to back without saving?");
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("InflateParams")
    public void onClick(View v) {
        // Each case swallows its own exceptions and returns, so a failing step leaves earlier
        // visibility and label changes in place. Cases that aren't listed do nothing.
        switch (v.getId()) {
            case R.id.btn_7_5:
                try {
                    // 7:5 has no named CropMode, so it goes through setCustomRatio; the other
                    // buttons pick preset crop modes.
                    cropView.setCustomRatio(7, 5);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn_original:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn_custom:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_FREE);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn_circle:
                try {
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn1_1:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn3_4:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn4_3:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn9_16:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception ex) {
                }
                return;
            case R.id.btn16_9:
                try {
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception ex) {
                }
                return;
            // With any label other than applyLabel, Done saves the image and leaves the activity.
            // With applyLabel it commits the open tool: crop mode takes cropView's result, and
            // every other tool renders saveLayout. After either path it hides the sticker layer
            // and counts the tap for the interstitial.
            case R.id.btn_done_apply: {
                try {
                    CameraApplication.stickerCategoryOpen = false;
                    // The comparison ignores case. On the main screen the label is
                    // CameraApplication.pendingTitle, so this save path needs pendingTitle to
                    // differ from applyLabel.
                    if (!doneButton.getText().toString().equalsIgnoreCase(CameraApplication.applyLabel)) {
                        // The save path also renders the container rather than reusing
                        // stickerBitmap, so whatever saveLayout draws at that moment goes into the
                        // file.
                        CameraApplication.stickerBitmap = viewToBitmap(saveLayout);
                        CameraApplication.isLoaded = false;
                        CameraApplication.resultPending = false;
                        // Passing 0 trims fully transparent rows and columns. For example, an
                        // 800×600 render whose image covers only 800×450 in the middle loses its
                        // empty bands above and below.
                        CameraApplication.stickerBitmap = trimColorBorder(CameraApplication.stickerBitmap, 0);
                        // The name comes from the current time in milliseconds, so two saves in
                        // the same millisecond would get the same name.
                        CameraApplication.savedFileName = System.currentTimeMillis() + ".jpg";
                        // Saving runs asynchronously. The code after this block, which hides the
                        // sticker layer and may show the interstitial, runs before the callback.
                        gpuImageHelper.saveToPictures(CameraApplication.stickerBitmap, CameraApplication.cameraAppName, CameraApplication.savedFileName, new GPUImage.OnPictureSavedListener() {
                            public void onPictureSaved(Uri uri) {
                                // On success it opens Result_Main, closes this editor and plays
                                // the slide-down transition.
                                startActivity(new Intent(Gallery_Main.this, Result_Main.class));
                                finish();
                                overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                            }
                        });
                    } else {
                        // Crop mode is recognised by the title label that the crop case sets; it
                        // is the only apply path that doesn't render saveLayout.
                        if (titleButton.getText().toString().equalsIgnoreCase(CameraApplication.cropLabel)) {
                            cropScroll.setVisibility(View.GONE);
                            mainScroll.setVisibility(View.VISIBLE);
                            cropView.setVisibility(View.GONE);
                            photoImage.setVisibility(View.VISIBLE);
                            frameImage.setVisibility(View.GONE);
                            // The bitmap returned by cropView's getCroppedBitmap becomes the
                            // committed image directly, with no trimming, so the crop's own size
                            // is kept.
                            CameraApplication.stickerBitmap = cropView.getCroppedBitmap();
                            photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                            // The committed size, saveLayout and the frame size all follow the new
                            // bitmap, so later frames and rotations start from it.
                            bitmapWidth = CameraApplication.stickerBitmap.getWidth();
                            imageHeight = CameraApplication.stickerBitmap.getHeight();
                            saveLayout.getLayoutParams().height = imageHeight;
                            saveLayout.getLayoutParams().width = bitmapWidth;
                            frameWidth = bitmapWidth;
                            frameHeight = imageHeight;
                            // Back to the main-screen labels: Done shows pendingTitle again, so
                            // its next tap saves.
                            titleButton.setText(CameraApplication.cameraAppName);
                            doneButton.setText(CameraApplication.pendingTitle);
                            titleButton.startAnimation(slideInAnimation);
                            doneButton.startAnimation(slideInAnimation);
                            CameraApplication.isLoaded = false;
                            CameraApplication.resultPending = false;
                            rotationStep = 0;
                        } else {
                            // The snapshot is taken before any view is hidden, so it captures
                            // saveLayout exactly as the user left it, including any frame,
                            // rotation, flip or filter preview.
                            CameraApplication.stickerBitmap = viewToBitmap(saveLayout);
                            stickerIncludeScroll.setVisibility(View.GONE);
                            stickerMainScroll.setVisibility(View.GONE);
                            mainScroll.setVisibility(View.VISIBLE);
                            effectsScroll.setVisibility(View.GONE);
                            orientationLayout.setVisibility(View.GONE);
                            frameScroll.setVisibility(View.GONE);
                            stickerMainScroll.setVisibility(View.GONE);
                            cropScroll.setVisibility(View.GONE);
                            adjusterLayout.setVisibility(View.GONE);
                            adjustmentsImage.setVisibility(View.GONE);
                            photoImage.setVisibility(View.VISIBLE);
                            titleButton.setText(CameraApplication.cameraAppName);
                            doneButton.setText(CameraApplication.pendingTitle);
                            titleButton.startAnimation(slideInAnimation);
                            doneButton.startAnimation(slideInAnimation);
                            CameraApplication.isLoaded = false;
                            CameraApplication.resultPending = false;
                            // rotationStep goes back to 0 because the rendered bitmap already
                            // carries any turn the preview showed.
                            frameImage.setVisibility(View.GONE);
                            rotationStep = 0;
                            stickerView.clearSelection();
                            // Removes the transparent margins the render leaves. After rotating an
                            // 800×600 photo inside an 800×600 container, the empty side bands
                            // around the turned image are cut away.
                            CameraApplication.stickerBitmap = trimColorBorder(CameraApplication.stickerBitmap, 0);
                            photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                            // Later rotations, frames and Back all read these sizes, so they must
                            // follow the trimmed bitmap.
                            bitmapWidth = CameraApplication.stickerBitmap.getWidth();
                            imageHeight = CameraApplication.stickerBitmap.getHeight();
                            saveLayout.getLayoutParams().height = imageHeight;
                            saveLayout.getLayoutParams().width = bitmapWidth;
                            frameWidth = bitmapWidth;
                            frameHeight = imageHeight;
                        }
                    }
                    // The sticker layer is hidden on every apply and save; stickers stay in
                    // stickerView but are no longer shown.
                    stickerTextLayout.setVisibility(View.GONE);
                    // Save taps and apply taps both count toward the interstitial schedule in
                    // updateAdFlag.
                    updateAdFlag();
                    if (shouldShowAd) {
                        showInterstitialAd();
                    }
                } catch (Exception ex) {
                }
                return;
            }
            // Shows cropView with the committed bitmap and switches Done to applyLabel and the
            // title to cropLabel, which the Done handler checks to find crop mode.
            case R.id.img_crop: {
                try {
                    // Looks up the same id as onCreate did, so photoImage ends up pointing at the
                    // same view.
                    photoImage = (ImageView) findViewById(R.id.img_photo_editing);
                    photoImage.setVisibility(View.GONE);
                    stickerTextLayout.setVisibility(View.GONE);
                    cropView.setVisibility(View.VISIBLE);
                    // Crop always starts from the committed bitmap, so an unapplied filter or
                    // rotation preview doesn't carry into the crop.
                    cropView.setImageBitmap(CameraApplication.stickerBitmap);
                    mainScroll.setVisibility(View.GONE);
                    cropScroll.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.GONE);
                    titleButton.setText(CameraApplication.cropLabel);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    // With isLoaded set, Back discards the crop frame and returns to the main
                    // screen.
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // Opens saturation mode: it clears any earlier random tint and shows the committed
            // bitmap in adjustmentsImage. The bar's position is left as it was, so the saturation
            // preview only appears after the next release.
            case R.id.img_Adjustment: {
                try {
                    randomLighting = false;
                    adjustmentsImage.clearColorFilter();
                    // A maximum of 512 makes the middle position 256, which
                    // updateSaturationPreview turns into saturation 1.0.
                    saturationSeekBar.setMax(512);
                    mainScroll.setVisibility(View.GONE);
                    adjusterLayout.setVisibility(View.VISIBLE);
                    adjustmentsImage.setVisibility(View.VISIBLE);
                    stickerTextLayout.setVisibility(View.GONE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                    // The adjustments preview starts from the committed bitmap, and photoImage is
                    // hidden meanwhile.
                    adjustmentsImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.adjustmentLabel);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // Switches back to saturation mode inside the adjustment tool and highlights its
            // button. The tint is cleared, but the last saturation preview stays until the bar is
            // released again.
            case R.id.img_Saturation: {
                try {
                    randomLighting = false;
                    adjustmentsImage.clearColorFilter();
                    saturationSeekBar.setMax(512);
                    saturationButton.setBackgroundResource(R.drawable.lightingbgselecting_shape);
                    randomButton.setBackgroundResource(R.drawable.lightingbg_shape);
                } catch (Exception ex) {
                }
                return;
            }
            // Random mode lowers the maximum to 225. The tint picked on release doesn't use the
            // bar's position; any release draws a new random color.
            case R.id.img_Random: {
                try {
                    saturationSeekBar.setMax(225);
                    randomLighting = true;
                    saturationButton.setBackgroundResource(R.drawable.lightingbg_shape);
                    randomButton.setBackgroundResource(R.drawable.lightingbgselecting_shape);
                } catch (Exception ex) {
                }
                return;
            }
            // Opens the category list and shows the sticker layer over the committed photo, so
            // stickers added earlier are visible while choosing more.
            case R.id.img_stickers: {
                try {
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.VISIBLE);
                    stickerTextLayout.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.stickersCategory);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    // With isLoaded set, Back returns to the main screen; stickerCategoryOpen
                    // stays false until a category is opened.
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // Filter thumbnails in this strip render previews into photoImage. Each starts from
            // the committed bitmap, so picking another filter replaces the previous one instead of
            // stacking on it.
            case R.id.img_effects: {
                try {
                    mainScroll.setVisibility(View.GONE);
                    effectsScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    stickerTextLayout.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                    titleButton.setText(CameraApplication.effectsLabel);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // Rebuilds the frame thumbnails and shows the committed photo. Tapping a thumbnail
            // overlays the matching full-size frame and resizes both frameImage and saveLayout to
            // the current rotated size.
            case R.id.img_frame: {
                try {
                    mainScroll.setVisibility(View.GONE);
                    frameScroll.setVisibility(View.VISIBLE);
                    stickerTextLayout.setVisibility(View.GONE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.framesCategory);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    // The strip is found again and emptied first; otherwise each opening of the
                    // frame tool would append another full set of thumbnails.
                    framesContainer = (LinearLayout) findViewById(R.id.lin_frames);
                    try {
                        framesContainer.removeAllViews();
                    } catch (Exception ex) {
                    }
                    // Thumbnails come from CameraApplication.tinyFrameResIds, and taps decode
                    // CameraApplication.frameResIds at the same position, so the two arrays must
                    // stay aligned position by position.
                    for (int index = 0; index < CameraApplication.tinyFrameResIds.length; index++) {
                        // Inflating with a null parent drops the layout attributes of the item's
                        // root, so addView gives each thumbnail the container's default layout
                        // params.
                        View containerView = LayoutInflater.from(this).inflate(R.layout.grid_items, null, false);
                        ImageView frameThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        frameThumb.setTag(Integer.valueOf(index));
                        frameThumb.setImageResource(CameraApplication.tinyFrameResIds[index]);
                        framesContainer.addView(containerView);
                        frameThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The tag carries the position from when the strip was built, so
                                // each listener knows its frame without capturing the loop
                                // variable.
                                int frameIndex = ((Integer) v.getTag()).intValue();
                                frameImage.setVisibility(View.VISIBLE);
                                // The overlay and the container take the rotated preview size. For
                                // an 800×600 photo turned one step, both become 600×800.
                                frameImage.getLayoutParams().width = frameWidth;
                                frameImage.getLayoutParams().height = frameHeight;
                                saveLayout.getLayoutParams().width = frameWidth;
                                saveLayout.getLayoutParams().height = frameHeight;
                                // The decoded frame is kept in CameraApplication.previewBitmap,
                                // replacing the frame from the previous tap.
                                CameraApplication.previewBitmap = BitmapFactory.decodeResource(getResources(), CameraApplication.frameResIds[frameIndex]);
                                // The frame is scaled to the committed bitmap's own size, which
                                // stays unrotated even while the frame views use the rotated
                                // frameWidth × frameHeight.
                                frameImage.setImageBitmap(Bitmap.createScaledBitmap(CameraApplication.previewBitmap, CameraApplication.stickerBitmap.getWidth(), CameraApplication.stickerBitmap.getHeight(), true));
                                CameraApplication.isLoaded = true;
                            }
                        });
                    }
                    // Set so that Back from the frame tool returns to the main screen and discards
                    // the overlay.
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // Every sticker category case below follows this pattern. stickerCategoryOpen marks an open
            // category strip for Back. The strip is rebuilt from one resource array, and
            // removeAllViews keeps it from doubling. A thumbnail tap decodes the full resource at
            // the tag's position and adds it as a new sticker.
            case R.id.img_Fruits:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.fruitsStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.fruitResIds.length; index++) {
                        View containerView = LayoutInflater.from(this).inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.fruitResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                // Each tap decodes the full image again and adds a new sticker, so
                                // tapping one thumbnail twice adds two independent stickers.
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.fruitResIds[resIndex])));
                            }
                        });
                    }
                    // With both flags set, a first Back returns to the category list because
                    // stickerCategoryOpen is checked first, and a second Back reaches the main
                    // screen because isLoaded is still true.
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Emoticons: the same flow, reading CameraApplication.emoticonResIds and titled
            // emoticonsStickerTitle.
            case R.id.img_Emoticons: {
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.emoticonsStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.emoticonResIds.length; index++) {
                        View containerView = LayoutInflater.from(this).inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.emoticonResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.emoticonResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            }
            // Birthday: the same flow, with birthdayResIds for the thumbnails and the stickers and
            // birthdayStickerTitle as the title.
            case R.id.img_Birthday:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.birthdayStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.birthdayResIds.length; index++) {
                        View containerView = LayoutInflater.from(this).inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.birthdayResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.birthdayResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Christmas: the same flow over christmasResIds, titled christmasStickerTitle.
            case R.id.img_Christmas:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.christmasStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.christmasResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.christmasResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.christmasResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Easter: the same flow over easterResIds, titled easterStickerTitle.
            case R.id.img_Easter:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.easterStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.easterResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.easterResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.easterResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Father's day: the same flow over fatherDayResIds, titled fatherDayStickerTitle.
            case R.id.img_Fatherday:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.fatherDayStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.fatherDayResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.fatherDayResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.fatherDayResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Friendship: the same flow over friendshipResIds, titled friendshipStickerTitle.
            case R.id.img_Friendship:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.friendshipStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.friendshipResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.friendshipResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.friendshipResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Nature: the same flow over natureResIds, titled natureStickerTitle.
            case R.id.img_Nature:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.natureStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.natureResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.natureResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.natureResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Love: the same flow over loveResIds, titled loveStickerTitle.
            case R.id.img_Love:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.loveStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.loveResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.loveResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.loveResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Business: the same flow over businessResIds, titled businessStickerTitle.
            case R.id.img_Business:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.businessStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.businessResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView resItem = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        resItem.setTag(Integer.valueOf(index));
                        resItem.setImageResource(CameraApplication.businessResIds[index]);
                        stickersContainer.addView(containerView);
                        resItem.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int resIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.businessResIds[resIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Letters: the same flow over letterResIds, titled letterStickerTitle. Only the local
            // variable names differ.
            case R.id.img_Letter:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.letterStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.letterResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView stickerThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        stickerThumb.setTag(Integer.valueOf(index));
                        stickerThumb.setImageResource(CameraApplication.letterResIds[index]);
                        stickersContainer.addView(containerView);
                        stickerThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int stickerIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.letterResIds[stickerIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Ribbons: the same flow over ribbonResIds, titled ribbonsStickerTitle.
            case R.id.img_Ribbons:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.ribbonsStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.ribbonResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView ribbonThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        ribbonThumb.setTag(Integer.valueOf(index));
                        ribbonThumb.setImageResource(CameraApplication.ribbonResIds[index]);
                        stickersContainer.addView(containerView);
                        ribbonThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int ribbonIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.ribbonResIds[ribbonIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Pins: the same flow over pinResIds, titled pinsStickerTitle.
            case R.id.img_Pins:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.pinsStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.pinResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView pinThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        pinThumb.setTag(Integer.valueOf(index));
                        pinThumb.setImageResource(CameraApplication.pinResIds[index]);
                        stickersContainer.addView(containerView);
                        pinThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int pinIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.pinResIds[pinIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Objects: the same flow over objectResIds, titled objectStickerTitle.
            case R.id.img_Object:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.objectStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.objectResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView objectThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        objectThumb.setTag(Integer.valueOf(index));
                        objectThumb.setImageResource(CameraApplication.objectResIds[index]);
                        stickersContainer.addView(containerView);
                        objectThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int objectIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.objectResIds[objectIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Sport: the same flow over sportResIds, titled sportStickerTitle.
            case R.id.img_Sport:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.sportStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.sportResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView sportThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        sportThumb.setTag(Integer.valueOf(index));
                        sportThumb.setImageResource(CameraApplication.sportResIds[index]);
                        stickersContainer.addView(containerView);
                        sportThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int sportIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.sportResIds[sportIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Summer: the same flow over summerResIds, titled summerStickerTitle.
            case R.id.img_Summer:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.summerStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.summerResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView summerThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        summerThumb.setTag(Integer.valueOf(index));
                        summerThumb.setImageResource(CameraApplication.summerResIds[index]);
                        stickersContainer.addView(containerView);
                        summerThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int summerIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.summerResIds[summerIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Music: the same flow over musicResIds, titled musicStickerTitle.
            case R.id.img_Music:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.musicStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.musicResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView musicThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        musicThumb.setTag(Integer.valueOf(index));
                        musicThumb.setImageResource(CameraApplication.musicResIds[index]);
                        stickersContainer.addView(containerView);
                        musicThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int musicIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.musicResIds[musicIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Winter: the same flow over winterResIds, titled winterStickerTitle.
            case R.id.img_Winter:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.winterStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.winterResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView winterThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        winterThumb.setTag(Integer.valueOf(index));
                        winterThumb.setImageResource(CameraApplication.winterResIds[index]);
                        stickersContainer.addView(containerView);
                        winterThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int winterIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.winterResIds[winterIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Wedding: the same flow over weddingResIds, titled weddingStickerTitle.
            case R.id.img_Wedding:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.weddingStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.weddingResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView weddingThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        weddingThumb.setTag(Integer.valueOf(index));
                        weddingThumb.setImageResource(CameraApplication.weddingResIds[index]);
                        stickersContainer.addView(containerView);
                        weddingThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int weddingIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.weddingResIds[weddingIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Animals: the same flow over animalResIds, titled animalStickerTitle.
            case R.id.img_Animal:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.animalStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.animalResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView animalThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        animalThumb.setTag(Integer.valueOf(index));
                        animalThumb.setImageResource(CameraApplication.animalResIds[index]);
                        stickersContainer.addView(containerView);
                        animalThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int animalIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.animalResIds[animalIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Sun: the same flow over sunResIds, titled sunStickerTitle.
            case R.id.img_Sun:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.sunStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.sunResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView sunThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        sunThumb.setTag(Integer.valueOf(index));
                        sunThumb.setImageResource(CameraApplication.sunResIds[index]);
                        stickersContainer.addView(containerView);
                        sunThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int sunIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.sunResIds[sunIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Transport: the same flow over transportResIds, titled transportStickerTitle.
            case R.id.img_Trasport:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.transportStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.transportResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView transportThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        transportThumb.setTag(Integer.valueOf(index));
                        transportThumb.setImageResource(CameraApplication.transportResIds[index]);
                        stickersContainer.addView(containerView);
                        transportThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int transportIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.transportResIds[transportIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Water: the same flow over waterResIds, titled waterStickerTitle.
            case R.id.img_Water:
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.waterStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.waterResIds.length; index++) {
                        View containerView = LayoutInflater.from(this)
                                .inflate(R.layout.grid_items, null, false);
                        ImageView waterThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        waterThumb.setTag(Integer.valueOf(index));
                        waterThumb.setImageResource(CameraApplication.waterResIds[index]);
                        stickersContainer.addView(containerView);
                        waterThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int waterIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.waterResIds[waterIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            // Opens the text dialog on top of the visible sticker layer. Unlike the other tools,
            // it leaves mainScroll visible and plays no title animation. The finished text comes
            // back as a sticker through the dialog's save icon.
            case R.id.img_text: {
                try {
                    stickerTextLayout.setVisibility(View.VISIBLE);
                    titleButton.setText(CameraApplication.addTextLabel);
                    doneButton.setText(CameraApplication.applyLabel);
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                    // The dialog is modeless toward this code: showTextEditor returns as soon as
                    // the dialog is shown, and the sticker is added later from the save icon's
                    // handler.
                    showTextEditor();
                } catch (Exception ex) {
                }
                return;
            }
            // Opens the rotate and flip strip over photoImage. Its previews go into
            // CameraApplication.resultBitmap, and Done commits them by rendering saveLayout.
            case R.id.img_orientation: {
                try {
                    mainScroll.setVisibility(View.GONE);
                    orientationLayout.setVisibility(View.VISIBLE);
                    stickerTextLayout.setVisibility(View.GONE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.GONE);
                    titleButton.setText(CameraApplication.orientationTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    CameraApplication.isLoaded = true;
                    stickerView.clearSelection();
                } catch (Exception ex) {
                }
                return;
            }
            // After the step moves back, the angle is step × 90 − 360: -270, -180 or -90 for steps
            // 1–3, and -360, a full turn, for step 0. The matrix mirrors, rotates and mirrors
            // again, which equals rotating by the negated angle, and positive Android angles turn
            // clockwise on screen. One tap from the unrotated state gives step 3, angle -90 and a
            // net quarter turn clockwise.
            case R.id.img_rotate_left: {
                try {
                    decrementRotation();
                    // At odd steps the preview's width and height trade places. An 800×600
                    // committed bitmap gives frameWidth 600 and frameHeight 800 at steps 1 and 3.
                    if (rotationStep == 0) {
                        rotationAngle = -360.0F;
                        frameWidth = bitmapWidth;
                        frameHeight = imageHeight;
                    } else if (rotationStep == 1) {
                        rotationAngle = -270.0F;
                        frameWidth = imageHeight;
                        frameHeight = bitmapWidth;
                    } else if (rotationStep == 2) {
                        rotationAngle = -180.0F;
                        frameWidth = bitmapWidth;
                        frameHeight = imageHeight;
                    } else if (rotationStep == 3) {
                        rotationAngle = -90.0F;
                        frameWidth = imageHeight;
                        frameHeight = bitmapWidth;
                    }
                    // The mirror–rotate–mirror chain equals a single rotation by minus
                    // rotationAngle; a flip by itself could be added only by dropping one of the
                    // two mirror scales.
                    Matrix transformMatrix = new Matrix();
                    transformMatrix.setScale(-1.0F, 1.0F);
                    transformMatrix.postRotate(rotationAngle);
                    transformMatrix.postScale(-1.0F, 1.0F);
                    CameraApplication.resultPending = true;
                    // Each rotation starts again from the committed bitmap with the full angle for
                    // the step. Turns therefore don't accumulate resampling, and any earlier flip
                    // preview is discarded.
                    CameraApplication.resultBitmap = CameraApplication.stickerBitmap;
                    CameraApplication.resultBitmap = Bitmap.createBitmap(CameraApplication.resultBitmap, 0, 0, CameraApplication.resultBitmap.getWidth(), CameraApplication.resultBitmap.getHeight(), transformMatrix, true);
                    photoImage.setImageBitmap(CameraApplication.resultBitmap);
                } catch (Exception ex) {
                }
                // This line sits outside the try, so the tool stays marked as open even if the
                // rotation throws.
                CameraApplication.isLoaded = true;
                return;
            }
            // Here the angle is step × 90, with 360 for step 0. Through the same
            // mirror–rotate–mirror chain, one tap from the unrotated state gives step 1, angle 90
            // and a net quarter turn counterclockwise. Both buttons thus agree that step s means s
            // quarter turns counterclockwise from the committed bitmap.
            case R.id.img_rotate_right: {
                try {
                    incrementRotation();
                    if (rotationStep == 0) {
                        rotationAngle = 360.0F;
                        frameWidth = bitmapWidth;
                        frameHeight = imageHeight;
                    } else if (rotationStep == 1) {
                        rotationAngle = 90.0F;
                        frameWidth = imageHeight;
                        frameHeight = bitmapWidth;
                    } else if (rotationStep == 2) {
                        rotationAngle = 180.0F;
                        frameWidth = bitmapWidth;
                        frameHeight = imageHeight;
                    } else if (rotationStep == 3) {
                        rotationAngle = 270.0F;
                        frameWidth = imageHeight;
                        frameHeight = bitmapWidth;
                    }
                    // The matrix is built the same way as for the left button, so only the step's
                    // direction differs between the two buttons.
                    Matrix transformMatrix = new Matrix();
                    transformMatrix.setScale(-1.0F, 1.0F);
                    transformMatrix.postRotate(rotationAngle);
                    transformMatrix.postScale(-1.0F, 1.0F);
                    CameraApplication.resultPending = true;
                    CameraApplication.resultBitmap = CameraApplication.stickerBitmap;
                    CameraApplication.resultBitmap = Bitmap.createBitmap(CameraApplication.resultBitmap, 0, 0, CameraApplication.resultBitmap.getWidth(), CameraApplication.resultBitmap.getHeight(), transformMatrix, true);
                    photoImage.setImageBitmap(CameraApplication.resultBitmap);
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            }
            case R.id.img_flip_vertical: {
                try {
                    // resultPending is true once a rotate or flip has written resultBitmap since
                    // the last commit or Back. Flips then stack on that preview, so two vertical
                    // flips cancel each other out.
                    if (CameraApplication.resultPending) {
                        CameraApplication.resultBitmap = flipBitmap(CameraApplication.resultBitmap, FlipDirection.VERTICAL);
                        photoImage.setImageBitmap(CameraApplication.resultBitmap);
                    } else {
                        // Without a pending preview, the flip starts from the committed bitmap and
                        // then marks the preview as pending, so further flips and the other flip
                        // button stack on this result.
                        CameraApplication.resultBitmap = CameraApplication.stickerBitmap;
                        CameraApplication.resultBitmap = flipBitmap(CameraApplication.resultBitmap, FlipDirection.VERTICAL);
                        photoImage.setImageBitmap(CameraApplication.resultBitmap);
                        CameraApplication.resultPending = true;
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            }
            case R.id.img_flip_horizontal: {
                try {
                    // Works like the vertical flip on the other axis: two horizontal flips in a
                    // row give the original back, and a vertical plus a horizontal flip equals a
                    // half turn.
                    if (CameraApplication.resultPending) {
                        CameraApplication.resultBitmap = flipBitmap(CameraApplication.resultBitmap, FlipDirection.HORIZONTAL);
                        photoImage.setImageBitmap(CameraApplication.resultBitmap);
                    } else {
                        CameraApplication.resultBitmap = CameraApplication.stickerBitmap;
                        CameraApplication.resultBitmap = flipBitmap(CameraApplication.resultBitmap, FlipDirection.HORIZONTAL);
                        photoImage.setImageBitmap(CameraApplication.resultBitmap);
                        CameraApplication.resultPending = true;
                    }
                } catch (Exception ex) {
                }
                // Outside the try, like the left rotation, so the tool counts as open even when
                // the flip fails.
                CameraApplication.isLoaded = true;
                return;
            }
            // Mother's day: the same category flow as the cases above, over motherDayResIds and
            // titled motherDayStickerTitle.
            case R.id.img_Motherday: {
                try {
                    CameraApplication.stickerCategoryOpen = true;
                    mainScroll.setVisibility(View.GONE);
                    stickerMainScroll.setVisibility(View.GONE);
                    stickerIncludeScroll.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    photoImage.setVisibility(View.VISIBLE);
                    photoImage.setImageBitmap(CameraApplication.stickerBitmap);
                    titleButton.setText(CameraApplication.motherDayStickerTitle);
                    doneButton.setText(CameraApplication.applyLabel);
                    titleButton.startAnimation(slideInAnimation);
                    doneButton.startAnimation(slideInAnimation);
                    stickersContainer = (LinearLayout) findViewById(R.id.lin_Stickers_Include);
                    try {
                        stickersContainer.removeAllViews();
                    } catch (Exception ignore) {
                    }
                    for (int index = 0; index < CameraApplication.motherDayResIds.length; index++) {
                        View containerView = LayoutInflater.from(this).inflate(R.layout.grid_items, null, false);
                        ImageView motherThumb = (ImageView) containerView.findViewById(R.id.img_grid_item);
                        motherThumb.setTag(Integer.valueOf(index));
                        motherThumb.setImageResource(CameraApplication.motherDayResIds[index]);
                        stickersContainer.addView(containerView);
                        motherThumb.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                int motherIndex = ((Integer) v.getTag()).intValue();
                                CameraApplication.isLoaded = true;
                                stickerView.addSticker(getApplicationContext(), new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), CameraApplication.motherDayResIds[motherIndex])));
                            }
                        });
                    }
                    CameraApplication.isLoaded = true;
                } catch (Exception ex) {
                }
                return;
            }
            // Each filter case builds a new filter from an entry of
            // FilterCatalog.FilterMap.entries and renders it on the committed bitmap through
            // GPUImage. Only photoImage changes, and Done captures the result by rendering
            // saveLayout.
            case R.id.img_1:
                try {
                    // Button ids and entry indices don't line up one-to-one: img_1 uses entry 21,
                    // img_2 to img_18 use entries 1 to 17, and img_22 uses entry 0.
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(getApplicationContext(), FilterCatalog.FilterMap.entries.get(21))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_2:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(1))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_3:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(2))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_4:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(3))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_5:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(4))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_6:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(5))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_7:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(6))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_8:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(7))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_9:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(8))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_10:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(9))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_11:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(10))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_12:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(11))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_13:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(12))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_14:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(13))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_15:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(14))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_16:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(15))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_17:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(16))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_18:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(17))));
                } catch (Exception ex) {
                }
                return;
            // From here, img_20 and img_21 use entries 19 and 20.
            case R.id.img_20:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(19))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_21:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(20))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_22:
                try {
                    // Entry 0 belongs to this button, not to img_1.
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(0))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_23:
                try {
                    // img_23 to img_27 use entries 22 to 26, and img_29 to img_34 use entries 27
                    // to 32.
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(22))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_24:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(23))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_25:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(24))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_26:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(25))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_27:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(26))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_29:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(27))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_30:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(28))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_31:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(29))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_32:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(30))));
                } catch (Exception ex) {
                }
                return;
            case R.id.img_33:
                try {
                    // Besides the preview, a second filter instance for the same entry is wrapped
                    // in a FilterCatalog.FilterAdjuster, kept in adjustableFilter and adjusted to
                    // 100.
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(31))));
                    adjustableFilter = new FilterCatalog.FilterAdjuster(FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(31)));
                    adjustableFilter.adjust(100);
                } catch (Exception ex) {
                }
                return;
            case R.id.img_34:
                try {
                    photoImage.setImageBitmap(gpuImageHelper.getBitmapWithFilterApplied(CameraApplication.stickerBitmap, FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(32))));
                    adjustableFilter = new FilterCatalog.FilterAdjuster(FilterCatalog.createFilter(this, FilterCatalog.FilterMap.entries.get(32)));
                    adjustableFilter.adjust(100);
                } catch (Exception ex) {
                }
                return;
        }
    }

    /**
     * Lays out the screen, puts the sticker layer in place, sets up ads, wires every control to
     * onClick, fills filterRegistry and shows the committed bitmap. It needs
     * CameraApplication.stickerBitmap to be set before launch: it reads the bitmap's size outside
     * any try, so a missing bitmap ends onCreate with a NullPointerException.
     */
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        stickerTextLayout = (RelativeLayout) findViewById(R.id.rel_Sticker_with_Text);
        // The sticker layer is created in code and replaces whatever the layout put inside
        // stickerTextLayout.
        stickerView = new StickerView(this, null);
        stickerTextLayout.removeAllViews();
        stickerTextLayout.addView(stickerView);
        // The listener reads gestureDetector only when a touch arrives. The detector is assigned a
        // few lines below, before any touch can reach the view.
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        // Only onDoubleTap is overridden. Since onTouch returns the detector's result, touches the
        // detector doesn't consume return false here.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                // StickerView.stickerList is static. With no stickers the double tap opens nothing
                // but still reports the event as handled.
                if (StickerView.stickerList.size() != 0) {
                    new AlertDialog.Builder(Gallery_Main.this, R.style.CustomDialogTheme)
                            .setTitle("Delete Image")
                            .setMessage("Are you sure want delete? ")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    stickerView.removeCurrentSticker();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                // Returning true marks the double tap as consumed.
                return true;
            }
        });

        // Loaded once and replayed on the title and Done buttons at every mode change.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_down_in);
        // The interstitial gets its unit id from resources and starts loading right away, so one
        // may be ready by the first qualifying Done tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.google_full_id));
        interstitialAd.setAdListener(new AdReloadListener());
        loadInterstitialAd();
        // With a network the banner loads; without one the banner's height is set to 0 so it takes
        // no space. That change is made during onCreate, before the first layout pass reads it.
        if (CameraApplication.isNetworkAvailable(this)) {
            adView = (AdView) findViewById(R.id.google_ad_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView = (AdView) findViewById(R.id.google_ad_banner);
            ViewGroup.LayoutParams adLayoutParams = adView.getLayoutParams();
            adLayoutParams.height = 0;
        }
        effectsScroll = (HorizontalScrollView) findViewById(R.id.HC_EFFECTS);
        frameScroll = (HorizontalScrollView) findViewById(R.id.HC_FRAME);
        stickerMainScroll = (HorizontalScrollView) findViewById(R.id.HC_Sticker_Main);
        stickerIncludeScroll = (HorizontalScrollView) findViewById(R.id.HC_Sticker_Include);
        cropScroll = (HorizontalScrollView) findViewById(R.id.HC_CROP);
        mainScroll = (HorizontalScrollView) findViewById(R.id.HC_Main);
        titleButton = (Button) findViewById(R.id.btn_title);
        doneButton = (Button) findViewById(R.id.btn_done_apply);
        saveLayout = (RelativeLayout) findViewById(R.id.fl_mainsave);
        orientationLayout = (LinearLayout) findViewById(R.id.LIN_Orientation);
        adjusterLayout = (LinearLayout) findViewById(R.id.LIN_Adjuster);
        cropView = (CropImageView) findViewById(R.id.img_crop_image);

        // The tool buttons, rotate and flip buttons, adjustment tabs and crop ratio buttons all
        // share the one onClick switch.
        findViewById(R.id.btn_done_apply).setOnClickListener(this);
        findViewById(R.id.img_effects).setOnClickListener(this);
        findViewById(R.id.img_frame).setOnClickListener(this);
        findViewById(R.id.img_stickers).setOnClickListener(this);
        findViewById(R.id.img_orientation).setOnClickListener(this);
        findViewById(R.id.img_crop).setOnClickListener(this);
        findViewById(R.id.img_Adjustment).setOnClickListener(this);
        findViewById(R.id.img_text).setOnClickListener(this);
        findViewById(R.id.img_rotate_left).setOnClickListener(this);
        findViewById(R.id.img_rotate_right).setOnClickListener(this);
        findViewById(R.id.img_flip_vertical).setOnClickListener(this);
        findViewById(R.id.img_flip_horizontal).setOnClickListener(this);
        findViewById(R.id.img_Saturation).setOnClickListener(this);
        findViewById(R.id.img_Random).setOnClickListener(this);
        // The two adjustment tabs are kept as TextViews so their backgrounds can mark which mode
        // is selected.
        saturationButton = (TextView) findViewById(R.id.img_Saturation);
        randomButton = (TextView) findViewById(R.id.img_Random);
        findViewById(R.id.btn_done_apply).setOnClickListener(this);
        findViewById(R.id.btn_original).setOnClickListener(this);
        findViewById(R.id.btn1_1).setOnClickListener(this);
        findViewById(R.id.btn3_4).setOnClickListener(this);
        findViewById(R.id.btn4_3).setOnClickListener(this);
        findViewById(R.id.btn9_16).setOnClickListener(this);
        findViewById(R.id.btn16_9).setOnClickListener(this);
        findViewById(R.id.btn_custom).setOnClickListener(this);
        findViewById(R.id.btn_7_5).setOnClickListener(this);
        findViewById(R.id.btn_circle).setOnClickListener(this);
        // The main screen starts with the app name as title and pendingTitle on Done, which the
        // Done handler reads as the save state.
        titleButton.setText(CameraApplication.cameraAppName);
        doneButton.setText(CameraApplication.pendingTitle);
        titleButton.startAnimation(slideInAnimation);
        doneButton.startAnimation(slideInAnimation);

        // The filter cases in onClick select filters by position from
        // FilterCatalog.FilterMap.entries. Any change to how that list is filled therefore shifts
        // which filter each thumbnail applies.
        filterRegistry = new FilterCatalog.FilterMap();
        filterRegistry.register("1977", FilterCatalog.FilterType.I_1977);
        filterRegistry.register("Amaro", FilterCatalog.FilterType.I_AMARO);
        filterRegistry.register("Brannan", FilterCatalog.FilterType.I_BRANNAN);
        filterRegistry.register("Earlybird", FilterCatalog.FilterType.I_EARLYBIRD);
        filterRegistry.register("Hefe", FilterCatalog.FilterType.I_HEFE);
        filterRegistry.register("Hudson", FilterCatalog.FilterType.I_HUDSON);
        filterRegistry.register("Inkwell", FilterCatalog.FilterType.I_INKWELL);
        filterRegistry.register("Lomo", FilterCatalog.FilterType.I_LOMO);
        filterRegistry.register("LordKelvin", FilterCatalog.FilterType.I_LORDKELVIN);
        filterRegistry.register("Nashville", FilterCatalog.FilterType.I_NASHVILLE);
        filterRegistry.register("Rise", FilterCatalog.FilterType.I_RISE);
        filterRegistry.register("Sierra", FilterCatalog.FilterType.I_SIERRA);
        filterRegistry.register("sutro", FilterCatalog.FilterType.I_SUTRO);
        filterRegistry.register("Toaster", FilterCatalog.FilterType.I_TOASTER);
        filterRegistry.register("Valencia", FilterCatalog.FilterType.I_VALENCIA);
        filterRegistry.register("Walden", FilterCatalog.FilterType.I_WALDEN);
        filterRegistry.register("Xproll", FilterCatalog.FilterType.I_XPROII);
        filterRegistry.register("Contrast", FilterCatalog.FilterType.CONTRAST);
        filterRegistry.register("Brightness", FilterCatalog.FilterType.BRIGHTNESS);
        filterRegistry.register("Sepia", FilterCatalog.FilterType.SEPIA);
        filterRegistry.register("Vignette", FilterCatalog.FilterType.VIGNETTE);
        filterRegistry.register("ToneCurve", FilterCatalog.FilterType.TONE_CURVE);
        filterRegistry.register("Lookup (Amatorka)", FilterCatalog.FilterType.LOOKUP_AMATORKA);
        filterRegistry.register("SOBEL_EDGE_DETECTION", FilterCatalog.FilterType.SOBEL_EDGE_DETECTION);
        filterRegistry.register("SHARPEN", FilterCatalog.FilterType.SHARPEN);
        filterRegistry.register("GRAYSCALE", FilterCatalog.FilterType.GRAYSCALE);
        filterRegistry.register("FILTER_GROUP", FilterCatalog.FilterType.FILTER_GROUP);
        filterRegistry.register("Posterize", FilterCatalog.FilterType.POSTERIZE);
        filterRegistry.register("Invert", FilterCatalog.FilterType.INVERT);
        filterRegistry.register("Hue", FilterCatalog.FilterType.HUE);
        filterRegistry.register("Monochrome", FilterCatalog.FilterType.MONOCHROME);
        filterRegistry.register("Emboss", FilterCatalog.FilterType.EMBOSS);
        filterRegistry.register("Highlight Shadow", FilterCatalog.FilterType.HIGHLIGHT_SHADOW);
        // Filter thumbnails; img_19 and img_28 have no registration and no case in onClick.
        findViewById(R.id.img_1).setOnClickListener(this);
        findViewById(R.id.img_2).setOnClickListener(this);
        findViewById(R.id.img_3).setOnClickListener(this);
        findViewById(R.id.img_4).setOnClickListener(this);
        findViewById(R.id.img_5).setOnClickListener(this);
        findViewById(R.id.img_6).setOnClickListener(this);
        findViewById(R.id.img_7).setOnClickListener(this);
        findViewById(R.id.img_8).setOnClickListener(this);
        findViewById(R.id.img_9).setOnClickListener(this);
        findViewById(R.id.img_10).setOnClickListener(this);
        findViewById(R.id.img_11).setOnClickListener(this);
        findViewById(R.id.img_12).setOnClickListener(this);
        findViewById(R.id.img_13).setOnClickListener(this);
        findViewById(R.id.img_14).setOnClickListener(this);
        findViewById(R.id.img_15).setOnClickListener(this);
        findViewById(R.id.img_16).setOnClickListener(this);
        findViewById(R.id.img_17).setOnClickListener(this);
        findViewById(R.id.img_18).setOnClickListener(this);
        findViewById(R.id.img_20).setOnClickListener(this);
        findViewById(R.id.img_21).setOnClickListener(this);
        findViewById(R.id.img_22).setOnClickListener(this);
        findViewById(R.id.img_23).setOnClickListener(this);
        findViewById(R.id.img_24).setOnClickListener(this);
        findViewById(R.id.img_25).setOnClickListener(this);
        findViewById(R.id.img_26).setOnClickListener(this);
        findViewById(R.id.img_27).setOnClickListener(this);
        findViewById(R.id.img_29).setOnClickListener(this);
        findViewById(R.id.img_30).setOnClickListener(this);
        findViewById(R.id.img_31).setOnClickListener(this);
        findViewById(R.id.img_32).setOnClickListener(this);
        findViewById(R.id.img_33).setOnClickListener(this);
        findViewById(R.id.img_34).setOnClickListener(this);

        // Sticker category buttons; each opens its own strip of thumbnails.
        findViewById(R.id.img_Animal).setOnClickListener(this);
        findViewById(R.id.img_Birthday).setOnClickListener(this);
        findViewById(R.id.img_Business).setOnClickListener(this);
        findViewById(R.id.img_Christmas).setOnClickListener(this);
        findViewById(R.id.img_Easter).setOnClickListener(this);
        findViewById(R.id.img_Emoticons).setOnClickListener(this);
        findViewById(R.id.img_Fatherday).setOnClickListener(this);
        findViewById(R.id.img_Friendship).setOnClickListener(this);
        findViewById(R.id.img_Fruits).setOnClickListener(this);
        findViewById(R.id.img_Letter).setOnClickListener(this);
        findViewById(R.id.img_Love).setOnClickListener(this);
        findViewById(R.id.img_Motherday).setOnClickListener(this);
        findViewById(R.id.img_Music).setOnClickListener(this);
        findViewById(R.id.img_Nature).setOnClickListener(this);
        findViewById(R.id.img_Object).setOnClickListener(this);
        findViewById(R.id.img_Pins).setOnClickListener(this);
        findViewById(R.id.img_Ribbons).setOnClickListener(this);
        findViewById(R.id.img_Sport).setOnClickListener(this);
        findViewById(R.id.img_Summer).setOnClickListener(this);
        findViewById(R.id.img_Sun).setOnClickListener(this);
        findViewById(R.id.img_Trasport).setOnClickListener(this);
        findViewById(R.id.img_Water).setOnClickListener(this);
        findViewById(R.id.img_Wedding).setOnClickListener(this);
        findViewById(R.id.img_Winter).setOnClickListener(this);

        // photoImage, adjustmentsImage and frameImage are looked up only here, after all listeners
        // are registered; no click can arrive before onCreate returns.
        photoImage = (ImageView) findViewById(R.id.img_photo_editing);
        adjustmentsImage = (ImageView) findViewById(R.id.img_Adjustments);
        frameImage = (ImageView) findViewById(R.id.img_setframe);
        // A single GPUImage instance serves all filter previews and the final save.
        gpuImageHelper = new GPUImage(this);
        // Shows the committed bitmap; until the first commit this is the image the editor was
        // launched with.
        photoImage.setImageBitmap(CameraApplication.stickerBitmap);

        // The committed size seeds saveLayout and both frame sizes at step 0; rotation, commits
        // and Back keep these in step afterwards.
        bitmapWidth = CameraApplication.stickerBitmap.getWidth();
        imageHeight = CameraApplication.stickerBitmap.getHeight();
        saveLayout.getLayoutParams().height = imageHeight;
        saveLayout.getLayoutParams().width = bitmapWidth;
        frameWidth = bitmapWidth;
        frameHeight = imageHeight;

        saturationSeekBar = (SeekBar) findViewById(R.id.seek_light);
        // Dragging only records the position; the preview changes on release. This keeps the
        // full-bitmap saturation pass from running on every step of a drag.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // On release, random mode draws a new tint, and saturation mode recomputes the preview
            // from the committed bitmap. Exceptions are swallowed, so a failed pass leaves the
            // last preview on screen.
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (randomLighting) {
                        randomGenerator = new Random();
                        // nextInt(255) yields 0 to 254 per channel. The tint is an OVERLAY color
                        // filter on the view only, so the bitmap itself is unchanged until Done
                        // renders the screen.
                        adjustmentsImage.setColorFilter(new PorterDuffColorFilter(Color.rgb(randomGenerator.nextInt(255), randomGenerator.nextInt(255),
                                randomGenerator.nextInt(255)), PorterDuff.Mode.OVERLAY));
                    } else {
                        // Saturation is recomputed from scratch on each release, see
                        // updateSaturationPreview.
                        updateSaturationPreview();
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The platform's default implementation of this overload calls the one-argument onCreate, so
     * setup still runs through the method above when this one is used.
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Destroys the banner before the activity goes; adView is null only when onCreate failed
     * before looking it up.
     */
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Pauses the banner before the activity pauses.
     */
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Resumes the banner after the activity has resumed; this mirrors onPause.
     */
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * After the user closes an interstitial, it requests the next one so a later Done tap can show
     * it without waiting.
     */
    class AdReloadListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitialAd();
        }
    }
}
