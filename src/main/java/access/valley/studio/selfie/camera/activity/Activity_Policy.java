/*
 * Shows a privacy policy web page, and an interstitial ad when the user leaves. Only when a
 * network is available does onCreate start loading the ad and then set up and load the WebView;
 * offline it shows a toast instead and never creates the ad.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Activity_Policy extends Activity {
    protected WebView webView;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the platform requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_privacy);
        if (isNetworkAvailable()) {
            loadAd();
            webView = (WebView) findViewById(R.id.webView);
            // With a client set, links tapped in the page load in this view instead of being
            // handed to a browser.
            webView.setWebViewClient(new WebViewClient());
            // Lays the page out at its own declared width and zooms out to fit the screen, with
            // pinch zoom and the built-in zoom controls allowed.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            refreshWebView(webView);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check Your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.google_full_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable() {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

        if ((ni != null && ni.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())) {

            return true;

        } else {
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // interstitial is null if onCreate ran offline. When an ad is loaded, it is shown and
        // finishing is left to the listener set in loadAd.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            finish();
        }
    }

    /**
     * The View argument is not read; the same fixed page always loads into the webView field.
     */
    public void refreshWebView(View v) {
        webView.loadUrl("http://www.studio.example/PolicyLink/app_privacy.html");

    }
}
