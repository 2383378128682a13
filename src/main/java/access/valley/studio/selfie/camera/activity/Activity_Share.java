/*
 * Shows the photo whose file path arrives in the pathimage extra and sends it to other apps.
 * onCreate sets up the toolbar and the ads, then wires four share buttons to onClick, which picks
 * a target by view id. Three targets first copy the file into the media store with insertImage and
 * send the returned content URI; the fourth sends the path itself, parsed as a URI. Leaving goes
 * through onBackPressed, which finishes Result_Main.instance when it is set and then either shows
 * the interstitial or opens Main_Activity. Both routes end at Main_Activity.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileNotFoundException;

public class Activity_Share extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    ImageView facebookButton;
    ImageView whatsappButton;
    ImageView instagramButton;
    ImageView moreButton;
    ImageView photoView;
    ImageView backArrow;
    TextView titleView;
    Bitmap bitmap;
    String imagePath;
    android.support.v7.app.ActionBar actionBar;
    InterstitialAd adManager;

    /**
     * Hides the action bar's own title and shows the title in a TextView from the layout; the
     * arrow calls onBackPressed, so it takes the same ad and navigation path as the back key.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Share Your Photo");
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(25);
        backArrow = (ImageView) findViewById(R.id.arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Loads the banner and starts loading the interstitial right away, so the interstitial may be
     * ready by the time the user leaves.
     */
    private void loadAds() {
        AdView adView = (AdView) findViewById(R.id.google_ad_banner);
        AdRequest adRequestFull = new AdRequest.Builder().build();
        adView.loadAd(adRequestFull);
        adManager = new InterstitialAd(this);
        adManager.setAdUnitId(getString(R.string.google_full_id));
        // The onAdClosed callback repeats the else branch of onBackPressed: open Main_Activity, then
        // finish.
        adManager.setAdListener(new AdListener() {
                          @Override
                          public void onAdClosed() {
                              Intent main = new Intent(Activity_Share.this, Main_Activity.class);
                              startActivity(main);
                              finish();
                          }

                          @Override
                          public void onAdLoaded() {

                          }

                          // A failed load leaves isLoaded false, so onBackPressed takes its direct
                          // route to Main_Activity.
                          @Override
                          public void onAdFailedToLoad(int i) {
                          }
                      }
        );
        AdRequest adRequest = new AdRequest.Builder().build();
        adManager.loadAd(adRequest);
    }

    /**
     * Relies on loadAds having created adManager during onCreate.
     */
    @Override
    public void onBackPressed() {
        // Finishing the result screen first removes it from the back stack, so it is not shown
        // again after this screen closes.
        if (Result_Main.instance != null) {
            Result_Main.instance.finish();
        }

        if (adManager.isLoaded()) {
            adManager.show();
        } else {
            Intent main = new Intent(Activity_Share.this, Main_Activity.class);
            startActivity(main);
            finish();
        }

    }

    /**
     * Each case returns on its own; error holds the message shown when a target app is missing.
     */
    public void onClick(View v) {
        String error = "";
        switch (v.getId()) {
            case R.id.facebook:
                // A launch intent exists only when that package is installed with a launchable
                // activity; without one, the case skips to the not-found toast.
                if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction("android.intent.action.SEND");
                    facebookIntent.setPackage("com.facebook.katana");
                    try {
                        String extraText = getString(R.string.app_name) + " Create By Example Apps :  https://play.google.com/store/apps/details?id=" + getPackageName();
                        facebookIntent.putExtra("android.intent.extra.TEXT", extraText);
                        // insertImage copies the file at imagePath into the media store and
                        // returns a content URI string. It throws FileNotFoundException when the
                        // file can't be read, and the catch shows that as a toast. Each tap adds
                        // another copy.
                        facebookIntent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, "I am Happy", "Share happy !")));
                        facebookIntent.setType("image/jpeg");
                        // The target opens in its own task instead of on top of this one.
                        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(facebookIntent);
                        return;
                    } catch (FileNotFoundException e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when the package check fails, since both paths inside the check
                // return.
                error = "Facebook App is not Found.";
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            case R.id.instagram:
                // Same steps as the case above, aimed at a different package.
                if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction("android.intent.action.SEND");
                    instagramIntent.setPackage("com.instagram.android");
                    try {
                        String extraText = getString(R.string.app_name) + " Create By Example Apps :  https://play.google.com/store/apps/details?id=" + getPackageName();
                        instagramIntent.putExtra("android.intent.extra.TEXT", extraText);
                        instagramIntent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, "I am Happy", "Share happy !")));
                        instagramIntent.setType("image/jpeg");
                        instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(instagramIntent);
                        return;
                    } catch (FileNotFoundException e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                error = "Instagram App is not Found.";
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            case R.id.moreshare:
                // Lets the user pick any app that accepts the share, through the system chooser.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");

// For a file in shared storage.  For data in private storage, use a ContentProvider.
                    String extraText = getString(R.string.app_name) + " Create By Example Apps :  https://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    // A media store copy as above, since the platform rejects a file URI that leaves
                    // the app.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, "I am Happy", "Share happy !")));
                    this.startActivity(Intent.createChooser(sharingIntent, "My Photo"));
                    return;
                } catch (Exception e) {
                    // Any failure here, including from insertImage, is shown as its own message.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            // No installed check is made here; starting the intent throws
            // ActivityNotFoundException when the package is missing, and that catch falls through
            // to the not-found toast.
            case R.id.whatsup:

                error = "Whatsapp App is not Found";
                try {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    String extraText = getString(R.string.app_name) + " Create By Example Apps :  https://play.google.com/store/apps/details?id=" + getPackageName();
                    waIntent.setPackage("com.whatsapp");
                    waIntent.setType("image/*");
                    waIntent.putExtra(Intent.EXTRA_TEXT, extraText);

                    // Sends imagePath as given, parsed as a URI, without the media store copy the
                    // other cases make.
                    waIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));

                    startActivity(waIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                } catch (Exception e) {
                    // Any other failure shows its own message instead of the not-found text.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: loadAds runs before any button or back press can need adManager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_share);
        setupToolbar();
        loadAds();
        photoView = (ImageView) findViewById(R.id.imageview);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsup);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        moreButton = (ImageView) findViewById(R.id.moreshare);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Null when the caller set no pathimage extra; decodeFile returns null when the file can't
        // be decoded, and the image view then shows nothing.
        imagePath = getIntent().getStringExtra("pathimage");
        bitmap = BitmapFactory.decodeFile(imagePath);
        photoView.setImageBitmap(bitmap);
    }
}
