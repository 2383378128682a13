/*
 * Shows an exit screen that lists other apps fetched from a server in random order, with a button
 * that ends the whole process. onCreate checks connectivity and starts LoadAppsTask. Its
 * background step calls fetchApps, which posts this app's package name and parses the JSON reply
 * into appList, and then shuffles appList into shuffledList. The task signals the main thread
 * through handler: message 0 binds shuffledList to the list view through AppListAdapter, and
 * message 99 marks a failure and changes nothing. Tapping a row asks for confirmation and opens
 * that app's store page, while back returns to Main_Activity.
 */
package access.valley.studio.selfie.camera.activity;

import access.valley.studio.selfie.camera.R;
import access.valley.studio.selfie.camera.hardware.AlbumStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Activity_Exit extends Activity {

    Button yesButton;
    ListView listView;
    Context context;
    String exitUrl = "http://www.studio.example/AppExit/appexit.php";
    String jsonResponse;
    DisplayImageOptions displayOptions;
    /**
     * Filled only by fetchApps on the background thread and never cleared; entries for this app's
     * own package are left out.
     */
    ArrayList<AlbumStore.Album> appList = new ArrayList<>();
    /**
     * Starts empty, so the handler's size check skips the list when nothing was fetched; the task
     * replaces it with a fresh permutation of appList.
     */
    ArrayList<AlbumStore.Album> shuffledList = new ArrayList<>();
    /**
     * Indices of appList already placed in shuffledList during the shuffle, used to reject
     * repeated draws.
     */
    ArrayList<Integer> shuffledIndices;
    String currentPackage;
    /**
     * One holder shared by the whole activity; getView overwrites it on every call before using
     * it, so it always refers to the row being bound.
     */
    ViewHolder holder;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread,
     * where views may be touched, even though the messages are sent from the background task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Empty when fetchApps added nothing or the fetch stopped early, in which case
                    // the list view is left without an adapter.
                    if (shuffledList.size() > 0) {
                        showList(shuffledList);
                    }
                    break;
                case 99:

                    break;
            }
        }
    };
    /**
     * Process-wide loader; onCreate initialises it before the task can reach showList, and getView
     * relies on that order.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Builds a new adapter over the given list on every call; the adapter keeps that list, so
     * positions in its click handlers match the order shown.
     */
    private void showList(ArrayList<AlbumStore.Album> apps) {
        if (apps.size() >= 0) {
            listView = (ListView) findViewById(R.id.listView_exit);
            int layoutId = R.layout.access_exit_listitem;
            AppListAdapter adapter = new AppListAdapter(this, layoutId, apps);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Runs the fetch and the shuffle off the main thread; results reach the UI only through
     * handler messages, and the post-execute methods just call through to the superclass.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        protected Void loadAndShuffle(Void... param) {
            try {

                fetchApps();

                // Shuffles by rejection: each pass draws an index in 0..size-1 and keeps it only
                // if it was not drawn before, and x counts the kept ones. With three apps, draws
                // 2, 2, 0, 1 reject the second 2 and give the order 2, 0, 1. The expected number
                // of draws is about n times the n-th harmonic number, 5.5 for three apps.
                if (appList.size() > 0) {
                    Random rand = new Random();
                    shuffledList = new ArrayList<AlbumStore.Album>(appList.size());
                    shuffledIndices = new ArrayList<Integer>(appList.size());
                    int x = 0;
                    int index = 0;
                    while (x < appList.size()) {
                        index = rand.nextInt(appList.size());

                        if (shuffledIndices.contains(index)) {
                            //find a new random number if this one is already present
                            continue;
                        } else {
                            shuffledIndices.add(index);
                        }

                        shuffledList.add(appList.get(index));

                        x++;

                    }
                }
                // Sent even when appList is empty; the handler then finds shuffledList empty and
                // shows nothing.
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception exception) {
                // Any exception escaping fetchApps or the shuffle ends here, and message 99 leaves
                // the screen without a list.
                handler.sendMessage(handler.obtainMessage(99));
            }
            return null;
        }

        protected void onPostResult(Void result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
            return loadAndShuffle(param);
        }

        @Override
        protected void onPostExecute(Void result) {
            onPostResult(result);
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated; it
     * travels with the row as its tag.
     */
    static class ViewHolder {
        RelativeLayout container;
        TextView nameView;
        TextView descriptionView;
        TextView ratingView;
        ImageView icon;
    }

    /**
     * Keeps its own reference to the list so the click handlers can read the app at a position
     * when the row is tapped.
     */
    private class AppListAdapter extends ArrayAdapter<AlbumStore.Album> {
        ArrayList<AlbumStore.Album> items = new ArrayList<AlbumStore.Album>();
        int layoutId;
        Context context;

        public AppListAdapter(Context mContext, int layoutId, ArrayList<AlbumStore.Album> alist) {
            super(mContext, layoutId, alist);
            this.layoutId = layoutId;
            this.context = mContext;
            items = alist;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows already carry a holder in their tag; only new rows are inflated and
            // searched for their children.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();


                holder.icon = (ImageView) convertView.findViewById(R.id.exit_page_appicon);
                holder.nameView = (TextView) convertView.findViewById(R.id.exit_page_appname);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.exit_page_description);
                holder.ratingView = (TextView) convertView.findViewById(R.id.exit_page_rating);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.exit_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlbumStore.Album thisApp = items.get(position);

            // The icon URL is the one fetchApps read from AppIcon.
            imageLoader.displayImage(thisApp.getIconUrl(), holder.icon);
            // The rating view is made visible, but its text is not set here.
            holder.ratingView.setVisibility(View.VISIBLE);

            holder.nameView.setText(thisApp.getAppName());
            holder.nameView.setTextSize(18);

            holder.descriptionView.setText(thisApp.getDescription());
            holder.descriptionView.setTextSize(15);

            // The listener captures position and reads items at click time, so a recycled row
            // always gets a listener for the item it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    new AlertDialog.Builder(Activity_Exit.this, R.style.CustomDialogTheme)
                            .setTitle(items.get(position).getAppName())
                            .setMessage("Do you want to open " + items.get(position).getAppName() + " in Google Play Store?")

                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The market scheme opens an installed store app; when no
                                        // activity handles it, the catch retries with the web page
                                        // for the same package id.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + items.get(position).getPackageName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + items.get(position).getPackageName())));
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }
            });

            return convertView;
        }
    }

    /**
     * Runs on the background thread. Posts one form field, packagename, set to this app's package
     * name, and expects a JSON object whose data array holds objects with AppName, PkgName,
     * AppDescreption and AppIcon strings. A JSONException or IOException stops parsing silently,
     * so appList keeps whatever entries were added before it.
     */
    private void fetchApps() {

        if (!exitUrl.equals("")) {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(exitUrl);

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // A failed request is swallowed here, jsonResponse keeps its previous value, and
                // parsing goes on with that value.
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    jsonResponse = EntityUtils.toString(entity);

                } catch (Exception e) {
                }

                JSONObject json = new JSONObject(jsonResponse);

                JSONArray array = json.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject c = array.getJSONObject(i);
                    String AppName = c.getString("AppName");
                    String AppPkg = c.getString("PkgName");
                    String AppDescription = c.getString("AppDescreption");
                    String AppIcon = c.getString("AppIcon");

                    // Recomputed for every entry; the comparison below is exact, so a PkgName that
                    // differs only in case or by spaces is kept.
                    currentPackage = getApplicationContext().getPackageName().trim();

                    // skip this app itself
                    if (!AppPkg.equals(currentPackage)) {
                        AlbumStore.Album thisApp = new AlbumStore.Album();
                        thisApp.setAppName(AppName);
                        thisApp.setPackageName(AppPkg);
                        thisApp.setDescription(AppDescription);
                        thisApp.setIconUrl(AppIcon);

                        appList.add(thisApp);
                        // Passes the same growing list after each added entry, so the last call
                        // hands over the full list.
                        AlbumStore.Album.setExitApps(appList);
                    }

                }

            } catch (JSONException e) {
            } catch (IOException e) {
            }

        } else {
            return;
        }

    }

    /**
     * Builds a dialog that only its OK button can close, because setCancelable(false) disables
     * back and outside taps.
     */
    public void showAlert(String text) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Alert !");
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True only when an active network exists and reports connecting-or-connected, available and
     * connected; the later checks query the active network again instead of reusing ni.
     */
    public boolean isNetworkAvailable() {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

        if ((ni != null && ni.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())) {

            return true;

        } else {
            return false;
        }

    }

    /**
     * The superclass call finishes this activity; Main_Activity is then started as a new screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),Main_Activity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and the order here keeps that.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.access_exit_layout);
        // Must be set before the task starts, since fetchApps reads the package name through it.
        context = this;

        yesButton = (Button) findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background, then ends this app's process.
                Activity_Exit.this.moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
            }
        });
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Uses one placeholder drawable for loading, for an empty URI and for failure, caches in
        // memory and on disk, and decodes with RGB_565 at two bytes per pixel.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // When offline, no task runs and the list stays empty behind the alert.
        if (isNetworkAvailable()) {

            LoadAppsTask appTask = new LoadAppsTask();
            appTask.execute();
        } else {
            showAlert("Please Connect Internet !!!!");
        }
    }
}
