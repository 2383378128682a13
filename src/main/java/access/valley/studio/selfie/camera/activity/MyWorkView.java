/*
 * Shows one saved image, whose file path arrives in the "imgPath" intent extra, and offers ways to
 * share or delete it. onCreate sets the layout, then the toolbar, then setupViews, which decodes
 * the file into a bitmap and wires the click handlers, and only then starts the ad SDK. The
 * general share icon and two of the app-specific icons first copy the file into the media store
 * and send that copy. The app-specific icon for com.whatsapp sends the path directly. Deleting
 * asks for confirmation, removes the file and closes the screen, and onDestroy frees the decoded
 * bitmap.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;

public class MyWorkView extends AppCompatActivity {
    /**
     * Built with the activity as its context; in this class it is used only to pass back presses
     * on to the ad SDK.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private ImageView myWorkImage, shareIcon, deleteIcon, whatsAppIcon, instagramIcon, facebookIcon;
    private String imagePath;
    /**
     * Kept as a field, not a local, so that onDestroy can recycle the same bitmap that setupViews
     * decoded.
     */
    private Bitmap bitmap;
    TextView toolbarTitle;
    ImageView backArrow;
    ActionBar actionBar;

    /**
     * Uses the layout's own title view and back arrow instead of the action bar's title and home
     * button, which are both switched off below.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        toolbarTitle = (TextView) findViewById( R.id.toolbar_title );
        toolbarTitle.setText( "Share Your Photo" );
        toolbarTitle.setTextColor( getResources().getColor( R.color.colorPrimaryDark ) );
        toolbarTitle.setTextSize( 25 );
        backArrow = (ImageView) findViewById( R.id.arrow );
        backArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        // The toolbar must be installed as the action bar before getSupportActionBar can return it
        // for the two display flags.
        setSupportActionBar( toolbar );
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayShowTitleEnabled( false );
        this.actionBar.setDisplayHomeAsUpEnabled( false );
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout, and it
     * must run before any click, because all handlers read imagePath.
     */
    private void setupViews ( ){

        myWorkImage = (ImageView) findViewById( R.id.imageView_myworkview );
        shareIcon = (ImageView) findViewById( R.id.ic_share );
        deleteIcon = (ImageView) findViewById( R.id.ic_delete );
        whatsAppIcon = (ImageView) findViewById( R.id.ic_what );
        facebookIcon = (ImageView) findViewById( R.id.ic_face );
        instagramIcon = (ImageView) findViewById( R.id.ic_insta );

        imagePath = getIntent().getStringExtra( "imgPath" );
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, and
        // the image view then shows nothing, while the share and delete handlers still use
        // imagePath.
        bitmap = BitmapFactory.decodeFile( imagePath );
        myWorkImage.setImageBitmap( bitmap );
        myWorkImage.invalidate();

        // Share Icon Click
        shareIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // A chooser lets the user pick any app that accepts a SEND of image/png; the
                    // text extra joins the app name with a store listing link built from this
                    // app's package name.
                    Intent shareIntent = new Intent( "android.intent.action.SEND" );
                    shareIntent.setType( "image/png" );
                    shareIntent.putExtra( "android.intent.extra.TEXT", getString( R.string.app_name ) + " Create By Example Labs :  https://play.google.com/store/apps/details?id=" + getPackageName() );
                    // A media store copy gives a content URI, since the platform rejects a file URI
                    // that leaves the app.
                    shareIntent.putExtra( "android.intent.extra.STREAM", Uri.parse( MediaStore.Images.Media.insertImage( getContentResolver(), imagePath, "I am Happy", "Share happy !" ) ) );
                    startActivity( Intent.createChooser( shareIntent, "My Photo" ) );
                } catch (Exception e) {
                    // Any failure here, including insertImage failing to open the path, is shown
                    // to the user as the raw exception message.
                    Toast.makeText( MyWorkView.this, e.getMessage(), Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        // Delete Icon Click
        deleteIcon.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder( MyWorkView.this )
                        .setIcon( android.R.drawable.ic_dialog_alert )
                        .setTitle( "Delete File ?" )
                        .setMessage( "Are you sure you want to delete Your Creation?. You will lose it permanently." )
                        .setPositiveButton( "Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the file at imagePath is removed; media store copies made
                                // by the share handlers stay in place.
                                File file = new File( imagePath );
                                // The toast appears only when the delete succeeds, but finish runs
                                // either way, so a failed delete closes the screen silently.
                                if (file.delete()) {
                                    Toast.makeText( MyWorkView.this, "Creation deleted.", Toast.LENGTH_SHORT ).show();
                                }

                                finish();
                            }

                        } ).setNegativeButton( "No", null ).show();
            }
        } );

        // WhatsApp Icon Click
        whatsAppIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent whatsAppIntent = new Intent( "android.intent.action.SEND" );
                    // Limiting the intent to one package means startActivity throws
                    // ActivityNotFoundException when that app isn't installed, which the first
                    // catch turns into a message.
                    whatsAppIntent.setPackage( "com.whatsapp" );
                    whatsAppIntent.setType( "image/*" );
                    whatsAppIntent.putExtra( "android.intent.extra.TEXT", getString( R.string.app_name ) + " Create By Example Labs :  https://play.google.com/store/apps/details?id=" + getPackageName() );
                    // This handler does not make a media store copy; the plain path string is
                    // parsed into the stream URI.
                    whatsAppIntent.putExtra( "android.intent.extra.STREAM", Uri.parse( imagePath ) );
                    startActivity( whatsAppIntent );
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText( MyWorkView.this, "Whatsapp App is not Found", Toast.LENGTH_SHORT ).show();
                } catch (Exception ex) {
                    Toast.makeText( MyWorkView.this, ex.getMessage(), Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        // Instagram Icon Click
        instagramIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null launch intent for the package is the test for whether the app is
                // installed, so a missing app is reported before any intent is built.
                boolean installed = getPackageManager().getLaunchIntentForPackage( "com.instagram.android" ) != null;
                if (installed) {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction( Intent.ACTION_SEND );
                    instagramIntent.setPackage( "com.instagram.android" );
                    try {

                        instagramIntent.putExtra( Intent.EXTRA_TEXT, getString( R.string.app_name ) + " Create By Example Labs :  https://play.google.com/store/apps/details?id=" + getPackageName() );
                        // Each tap inserts a new copy into the media store, so sharing twice
                        // leaves two entries.
                        instagramIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( MediaStore.Images.Media.insertImage( getContentResolver(), imagePath, "I am Happy", "Share happy !" ) ) );
                        instagramIntent.setType( "image/jpeg" );
                        // NEW_TASK starts the target app in its own task, not on this activity's
                        // task.
                        instagramIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( instagramIntent );
                    } catch (FileNotFoundException e) {
                        Toast.makeText( MyWorkView.this, e.getMessage(), Toast.LENGTH_SHORT ).show();
                    }
                } else {
                    Toast.makeText( MyWorkView.this, "Instagram App is not Found.", Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        // Facebook Icon Click
        facebookIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same install check and media store copy as the handler above, for a different
                // package.
                boolean installed = getPackageManager().getLaunchIntentForPackage( "com.facebook.katana" ) != null;
                if (installed) {

                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction( Intent.ACTION_SEND );
                    facebookIntent.setPackage( "com.facebook.katana" );

                    try {

                        facebookIntent.putExtra( Intent.EXTRA_TEXT, getString( R.string.app_name ) + " Create By Example Labs :  https://play.google.com/store/apps/details?id=" + getPackageName() );
                        facebookIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( MediaStore.Images.Media.insertImage( getContentResolver(), imagePath, "I am Happy", "Share happy !" ) ) );

                        facebookIntent.setType( "image/jpeg" );
                        facebookIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( facebookIntent );

                    } catch (FileNotFoundException e) {
                        Toast.makeText( MyWorkView.this, e.getMessage(), Toast.LENGTH_SHORT ).show();
                    }

                } else {
                    Toast.makeText( MyWorkView.this, "Facebook App is not Found.", Toast.LENGTH_SHORT ).show();
                }
            }
        } );

    }
    @Override
    public void onBackPressed() {
        // The default handling runs first, then the ad SDK gets the back press, and finish ensures
        // the activity closes.
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mywork_view );

        // The toolbar and views are set up before the ad SDK starts, so the image and handlers are
        // ready even if init is slow.
        setupToolbar();
        setupViews();
        StartAppSDK.init(this, getString(R.string.ApplicationID), true);
        // Splash ads are turned off right after init, so this screen shows none.
        StartAppAd.disableSplash();

    }

    /**
     * cleaning bitmap memory if needed.
     */

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            // Recycling frees the pixel memory at once, and setting the field to null keeps a
            // later pass from recycling it twice.
            bitmap.recycle();
            bitmap = null;
        }
        // A request that the garbage collector run; the runtime may ignore it.
        System.gc();

        super.onDestroy();
    }
}
