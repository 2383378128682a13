/*
 * Shows the latest captured image and lets the user rotate it, crop it and hand it to an editor
 * screen, or save it as a PNG and move on to a share screen. Images are passed between screens
 * through static fields of CameraApplication (stickerBitmap, resultBitmap, resultPending,
 * cacheDirectory and the file names), and the activity publishes itself through the static
 * instance field. Rotation always starts from stickerBitmap, so each angle is absolute. A Google
 * interstitial is loaded up front and shown on selected rotation clicks, and the banner is
 * requested only when the network is available. Saving writes what the image view draws, then
 * removes the source file and the cache directory.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Result_Main extends AppCompatActivity {

    /**
     * Set in onCreate so other code can reach this activity; no code in this class clears it.
     */
    public static Result_Main instance;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Cycles 0, 3, 2, 1, 0 through decrementRotation and picks the absolute rotation angle.
     */
    private int rotationStep = 0;
    /**
     * Overwritten on every rotate click before it is used, so its starting value is never applied.
     */
    private float rotationAngle = 90.0f;
    /**
     * Counts rotate clicks for the ad schedule and is never reset while this instance lives.
     */
    private int clickCount = 0;
    private Boolean showAd = true;
    private Boolean adsEnabled = true;
    private File saveDirectory;
    private ImageView shareImage, cameraButton, rotateButton, editButton;
    /**
     * Two possible locations of the captured image; onCreate shows the first one that exists, and
     * a save deletes it.
     */
    private File primaryFile, fallbackFile;
    String fileName, savedPath;
    TextView titleText;
    ImageView backArrow;
    ActionBar actionBar;
    boolean storageMounted;

    /**
     * Trims rows and columns at the edges whose pixels all exactly equal the color colTol, and
     * returns the inner rectangle; the caller passes 0, which is fully transparent black. Each
     * edge is found by scanning the flat row-major pixel array from that side. Example: a 4x3
     * bitmap whose only other pixel is at index 5 (row 1, column 1) gives firstY 1, firstX 1,
     * lastY 1 and lastX 2, so the result is the 1x1 bitmap at (1,1).
     */
    public static Bitmap cropBorder(Bitmap bmp, int colTol) {
        int[] pixels = new int[bmp.getHeight() * bmp.getWidth()];

        // Get pixel array from source
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        int firstX = 0, firstY = 0;
        int lastX = 0, lastY = 0;


        // Search top border

        for (int i = 0; i < pixels.length; i++) {
            // The first non-matching index in row-major order lies in the topmost used row, so
            // dividing by the width gives the number of rows to drop at the top.
            if (pixels[i] != colTol) {
                firstY = i / bmp.getWidth();
                break;
            }
        }

        // Search left border
        int temp = 0;
        outerloop:
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (temp = x; temp < pixels.length; temp += bmp.getWidth()) {
                // Each column is walked top to bottom by stepping one full width; the first column
                // that holds a non-matching pixel sets the left offset.
                if (pixels[temp] != colTol) {
                    firstX = temp % bmp.getWidth();
                    break outerloop;
                }
            }
        }

        // Search bottom border
        for (int i = pixels.length - 1; i >= 0; i--) {
            if (pixels[i] != colTol) {
                // Counting from the last index, this gives how many whole rows at the bottom match
                // colTol; in the 4x3 example, index 5 gives (11 - 5) / 4 = 1.
                lastY = (pixels.length - 1 - i) / bmp.getWidth();
                break;
            }
        }

        // Search right border
        outerloop:
        for (int x = pixels.length - 1; x >= 0; x--) {
            for (temp = x; temp >= 0; temp -= bmp.getWidth()) {
                if (pixels[temp] != colTol) {
                    // The outer loop starts on the bottom row and moves left, so columns are tried
                    // from right to left; this turns the found column into a count of columns to
                    // drop, e.g. column 1 of 4 gives 4 - 1 - 1 = 2.
                    lastX = bmp.getWidth() - 1 - temp % bmp.getWidth();
                    break outerloop;
                }
            }
        }

        // If every pixel equals colTol, no loop finds anything, all four offsets stay 0 and the
        // crop covers the whole bitmap.
        Bitmap borderedBitmap = Bitmap.createBitmap(bmp, firstX, firstY, bmp.getWidth() - firstX - lastX, bmp.getHeight() - firstY - lastY);

        return borderedBitmap;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's size, so the result is what the
     * view draws, including how its image is scaled.
     */
    public static Bitmap captureView(View view) {

        Bitmap bitmap;
        Canvas canvas;

        if (view.getMeasuredHeight() <= 0) {
            // A view that has never been measured has no size yet, so it is measured and laid out
            // at the origin before a bitmap of its measured size is made.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        } else {

            // An already laid-out view keeps its current bounds, and the bitmap takes its current
            // width and height.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(canvas);
        return bitmap;

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("Save Image");
        titleText.setTextSize(22);
        backArrow = (ImageView) findViewById(R.id.arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
    }

    // The interstitial is shown on the 1st, 4th and 8th rotation only
    private void updateAdFlag() {
        try {

            // After the eighth click the test is never true again for this activity instance, so
            // later rotations show no interstitial.
            clickCount++;
            showAd = clickCount == 1 || clickCount == 4 || clickCount == 8;

        } catch (Exception e) {
        }
    }

    private void decrementRotation() {
        // Stepping down and wrapping from -1 to 3 keeps rotationStep in 0..3.
        rotationStep--;
        if (rotationStep == -1) {
            rotationStep = 3;
        }
    }

    private void showInterstitial() {
        // When no ad is ready yet, this click only starts a load, so nothing is shown this time; a
        // later click that passes the schedule can show it.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        else
            loadInterstitial();
    }

    private void loadInterstitial() {
        // Skips a request while an ad is already loaded; it is called from onCreate, from
        // showInterstitial and after an ad is closed.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_main);

        instance = this;
        setupToolbar();

        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.google_full_id));

        // The listener is attached before the first load so that closing any shown ad triggers the
        // next load.
        this.interstitialAd.setAdListener(new ResultAdListener());
        loadInterstitial();

        // The banner is requested only when CameraApplication reports a network connection.
        if (CameraApplication.isNetworkAvailable(this)) {
            this.adView = (AdView) findViewById(R.id.google_ad_banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        } else {

            this.adView = (AdView) findViewById(R.id.google_ad_banner);
            ViewGroup.LayoutParams params = this.adView.getLayoutParams();
            // Offline, the banner's layout height is set to 0 in place of loading an ad.
            params.height = 0;
        }

        this.shareImage = (ImageView) findViewById(R.id.img_share);
        this.cameraButton = (ImageView) findViewById(R.id.img_startcamera);
        this.rotateButton = (ImageView) findViewById(R.id.img_rotate);
        this.editButton = (ImageView) findViewById(R.id.img_edit);

        // setting up path to save directory
        try {

            // Saves go to external storage only when its state is exactly MEDIA_MOUNTED; a
            // read-only mount also takes the private directory branch.
            storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (storageMounted) {

                // Saves go to a folder on external storage when it is mounted. Otherwise they go
                // to a private app directory.
                this.saveDirectory = new File(Environment.getExternalStorageDirectory() + "/" + "Selfie Camera");
                if (!saveDirectory.exists()) {
                    this.saveDirectory.mkdirs();
                }
            } else {

                // getDir creates the named directory if needed, so this branch needs no exists
                // check.
                this.saveDirectory = getDir("Selfie Camera", MODE_PRIVATE);
            }

        } catch (Exception exception) {
            // If the directory setup throws, the error is only printed and saveDirectory may stay
            // null, which the save path then uses in building the file name.
            exception.printStackTrace();
        }
        // Image to show: the primary file if present, else the fallback one
        File extFile = Environment.getExternalStorageDirectory();
        this.primaryFile = new File(extFile, CameraApplication.cameraAppName + "/" + CameraApplication.pendingTitle);
        this.fallbackFile = new File(extFile, CameraApplication.cameraAppName + "/" + CameraApplication.savedFileName);

        // The decoded image becomes the shared stickerBitmap, which the rotate and edit handlers
        // both read.
        CameraApplication.stickerBitmap = BitmapFactory.decodeFile((this.primaryFile.exists() ? this.primaryFile : this.fallbackFile).getAbsolutePath());

        this.shareImage.setImageBitmap(CameraApplication.stickerBitmap);

        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    decrementRotation();
                    // After the step change, a step of 3 gives -90, 2 gives -180, 1 gives -270 and
                    // 0 gives -360, so four clicks return to the starting orientation.
                    if (rotationStep == 0) {
                        rotationAngle = -360.0f;
                    } else if (rotationStep == 1) {
                        rotationAngle = -270.0f;
                    } else if (rotationStep == 2) {
                        rotationAngle = -180.0f;
                    } else if (rotationStep == 3) {
                        rotationAngle = -90.0f;
                    }
                    Matrix matrix = new Matrix();
                    // Mirroring, rotating, then mirroring again flips the sign of the angle, so
                    // -90 turns the image a quarter turn the opposite way from a plain -90
                    // rotation.
                    matrix.setScale(-1.0f, 1.0f);
                    matrix.postRotate(rotationAngle);
                    matrix.postScale(-1.0f, 1.0f);
                    // Marks for other screens that a rotated result exists, and stores it in
                    // resultBitmap.
                    CameraApplication.resultPending = true;
                    CameraApplication.resultBitmap = CameraApplication.stickerBitmap;
                    // The source is always stickerBitmap, not the previous result, so repeated
                    // clicks never compound rotations or accumulate filtering; the filter flag
                    // smooths the resampled pixels.
                    CameraApplication.resultBitmap = Bitmap.createBitmap(CameraApplication.resultBitmap, 0, 0, CameraApplication.resultBitmap.getWidth(), CameraApplication.resultBitmap.getHeight(), matrix, true);
                    shareImage.setImageBitmap(CameraApplication.resultBitmap);
                } catch (Exception e) {
                }
                // The ad schedule advances even when the rotation throws, because it runs outside
                // the try block.
                updateAdFlag();
                if (showAd) {
                    showInterstitial();
                }
            }
        });
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The camera button only closes this screen, returning to whatever started it.
                    finish();
                    overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                } catch (Exception e) {
                }
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    try {
                        // Captures what the image view currently draws, including any rotation,
                        // trims its fully transparent edges and replaces stickerBitmap; if this
                        // fails, the editor is opened with the old bitmap.
                        CameraApplication.stickerBitmap = cropBorder(captureView(shareImage), 0);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(Result_Main.this, Gallery_Main.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // The save menu item starts the save dialog, and false is returned instead of true.
            saveImage();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    protected void saveImage() {
        // The drawing cache holds what the view draws at its current size, so the saved PNG
        // matches the screen, not the source file's resolution.
        this.shareImage.setDrawingCacheEnabled(true);
        this.shareImage.buildDrawingCache();
        showSaveDialog(this.shareImage.getDrawingCache());
    }

    protected void showSaveDialog(final Bitmap bitmap) {
        new AlertDialog.Builder(this, R.style.CustomDialogTheme).setTitle("Save Image").setMessage("Do you want to Save this Image ? ").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // The name has one-second resolution, so two saves within the same second write to
                // the same path.
                fileName = sdf.format(new Date());
                savedPath = Result_Main.this.saveDirectory + "/" + fileName + ".png";

                try {
                    System.runFinalization();
                    // Garbage collection is requested before encoding, which may ease memory use
                    // for the large PNG buffer.
                    Runtime.getRuntime().gc();
                    System.gc();

                    FileOutputStream fos = new FileOutputStream(savedPath);
                    // PNG is lossless, so the quality argument has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();

                } catch (IOException e) {
                    Toast.makeText(Result_Main.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // On a write failure the dialog handler stops here, so no scan, no deletion
                    // and no navigation happen.
                    return;
                }
                // Asks the media scanner to index the new file so it shows up in galleries.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + savedPath)));

                // Only one source file is deleted: the primary one if it exists, otherwise the
                // fallback.
                if (primaryFile.exists()) {

                    deleteRecursive(primaryFile);
                } else if (fallbackFile.exists()) {

                    deleteRecursive(fallbackFile);
                }

                // The shared cache directory and everything in it are removed after each
                // successful save.
                deleteRecursive(CameraApplication.cacheDirectory);
                Intent myIntent = new Intent(Result_Main.this, Activity_Share.class);
                // The share screen reads the saved path from the "pathimage" extra.
                myIntent.putExtra("pathimage", savedPath);
                startActivity(myIntent);
                overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Deletes children first, because File.delete fails on a directory that still has entries; the
     * return values are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // A directory's children are removed depth-first before the directory itself.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    // Loads a new interstitial when the listener is called back
    class ResultAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }
}
