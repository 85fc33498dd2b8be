/*
 * Shows a daily quote from a JSON feed, with buttons to step through nearby days, copy or share
 * the quote, open other screens and close. onCreate loads the cached feed and its date from the
 * "qotdPrefs" preferences, then starts GetQuotes. GetQuotes fetches or reuses the feed off the UI
 * thread and fills four parallel arrays indexed by feed position. onPostExecute then shows today's
 * entry and saves the feed. Navigation only moves curDateIndex and re-reads the arrays, so it
 * shows the data of the last successful parse. Closing, by button or back, broadcasts a widget
 * update before finishing.
 */
package com.ralvoza.quoteoftheday;

import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    String qotdIs = "When someone says the word ''But'', everything they said before that means nothing.";
    String authorIs = " - Ned Stark";
    String catIs = "Humor";
    String displayDate = "2017-07-28";
    String fullFeed = "";
    boolean manualUpdate = false;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's key in the same yyyy-MM-dd form as the feed dates, for example "2017-07-28". It is
     * computed once when the activity object is built and is not refreshed while that instance
     * lives.
     */
    String formattedDate = df.format(c.getTime());
    String lastData = "";

    public int numQuotes = 70;
    /**
     * Each array has numQuotes + 1 slots, which is 71. initArrays only fills indices 0 to 69 with
     * empty strings. parseFeed grows them to fit a longer feed.
     */
    public String[] quotesAre = new String[numQuotes + 1];
    public String[] authorsAre = new String[numQuotes + 1];
    public String[] datesAre = new String[numQuotes + 1];
    public String[] catsAre = new String[numQuotes + 1];
    /**
     * curDateIndex is the entry on screen and moves with the prev/next buttons. todaysDateIndex
     * records where parseFeed found today's date.
     */
    public int curDateIndex = 0;
    public int todaysDateIndex = 0;

    /**
     * Feed endpoint read by GetQuotes when no usable cache exists or the user asks for a refresh.
     */
    public static String currentURL = "https://android.quotes.example/quotes/showquote.php?echoquote=3";

    /**
     * Holds background drawable ids filled by initbks. Only slots 0 to 32 are set and the rest
     * stay 0.
     */
    public int[] bks = new int[50];
    Random rn = new Random();
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order matters: arrays and cached preferences must be ready before GetQuotes starts,
        // because doInBackground reads lastData and fullFeed at once.
        initArrays();
        LoadPreferences();
        initbks();
        new GetQuotes().execute();
        WebView notificationView = findViewById(R.id.webview);
        notificationView.getSettings().setJavaScriptEnabled(true); // enable javascript
        notificationView.loadUrl("https://quoteoftheday.quotes.example/wv_ver.php");

        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        // Add the AdView to the view hierarchy.
        LinearLayout layout = findViewById(R.id.linearLayout);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }



    // method to initialize the arrays with empty values
    public void initArrays() {
        for (int i = 0; i < numQuotes; i++) {
            quotesAre[i] = "";
            authorsAre[i] = "";
            datesAre[i] = "";
            catsAre[i] = "";
        }
    }

    public void setPrevDate(View view) {
        // Clamped to the range 0 to 30. At 0, pressing prev keeps 0 and simply redisplays that
        // entry.
        if (curDateIndex > 0) {
            curDateIndex--;
        }
        pullQuotes();
    }

    public void setNextDate(View view) {
        if (curDateIndex < 30) {
            curDateIndex++;
        }
        pullQuotes();
    }

    private void pullQuotes() {
        // Reads whatever the last parse left at this index. Before any parse succeeds, these are
        // the empty strings from initArrays.
        displayDate = datesAre[curDateIndex];
        qotdIs = quotesAre[curDateIndex];
        authorIs = authorsAre[curDateIndex];
        catIs = catsAre[curDateIndex];
        TextView qotd = findViewById(R.id.text);
        // The raw author from the array gets its dash here, while parseFeed puts " - " into
        // authorIs itself for onPostExecute.
        qotd.setText(qotdIs + "\n - " + authorIs);
    }

    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("qotdPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller, which here is the UI thread in
        // onPostExecute.
        editor.commit();
    }

    public void LoadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("qotdPrefs", MODE_PRIVATE);
        // The "empty" default never equals a date, so a first run always goes to the network. If
        // that call then fails, parsing "empty" throws and nothing is cached.
        fullFeed = sharedPreferences.getString("fullFeed", "empty");
        lastData = sharedPreferences.getString("lastData", "empty");
    }

    public void copyMessage(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text label",
                quotesAre[curDateIndex]);
        clipboard.setPrimaryClip(clip);
        CharSequence text = "The message has been copied to the clipbaord so you can paste it.";
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(getApplicationContext(), text, duration);
        toast.show();
    }

    public void sendMessage(View view) {

        // The View argument is not used by copyMessage, so null is passed. The quote lands on the
        // clipboard and a toast shows before the share chooser opens.
        copyMessage(null);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String message = quotesAre[curDateIndex] + "\nDownload:  https://goo.gl/y347Fg";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Quote of the Day");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(sendIntent, "Quote of the Day"));
    }

    public void refreshData(View v) {
        // Forces doInBackground past the same-day cache check. The flag is cleared again after the
        // remote call.
        manualUpdate = true;
        new GetQuotes().execute();
    }

    public void initbks() {
        bks[0] = R.drawable.bk1;
        // Index 0 and index 1 both map to bk1, so each index n from 2 to 32 maps to bkn.
        bks[1] = R.drawable.bk1;
        bks[2] = R.drawable.bk2;
        bks[3] = R.drawable.bk3;
        bks[4] = R.drawable.bk4;
        bks[5] = R.drawable.bk5;
        bks[6] = R.drawable.bk6;
        bks[7] = R.drawable.bk7;
        bks[8] = R.drawable.bk8;
        bks[9] = R.drawable.bk9;
        bks[10] = R.drawable.bk10;
        bks[11] = R.drawable.bk11;
        bks[12] = R.drawable.bk12;
        bks[13] = R.drawable.bk13;
        bks[14] = R.drawable.bk14;
        bks[15] = R.drawable.bk15;
        bks[16] = R.drawable.bk16;
        bks[17] = R.drawable.bk17;
        bks[18] = R.drawable.bk18;
        bks[19] = R.drawable.bk19;
        bks[20] = R.drawable.bk20;
        bks[21] = R.drawable.bk21;
        bks[22] = R.drawable.bk22;
        bks[23] = R.drawable.bk23;
        bks[24] = R.drawable.bk24;
        bks[25] = R.drawable.bk25;
        bks[26] = R.drawable.bk26;
        bks[27] = R.drawable.bk27;
        bks[28] = R.drawable.bk28;
        bks[29] = R.drawable.bk29;
        bks[30] = R.drawable.bk30;
        bks[31] = R.drawable.bk31;
        bks[32] = R.drawable.bk32;
    }

    public void submitForm(View v) {
        Intent submitIntent = new Intent(MainActivity.this, submitForm.class);

        startActivity(submitIntent);
    }

    public void colorDialog(View v) {
        Intent colorDig = new Intent(MainActivity.this, colorpicker_local.class);
        startActivity(colorDig);
    }

    public void openBrowser(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://android.quotes.example/quoteoftheday.php?ref=qotdapp")));
    }

    public void closeView(View view) {
        Intent intent = new Intent(this, qotdwidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The broadcast carries this single fixed id in the widget id array, and qotdwidget
        // receives it as an update request.
        int wID = 14;
        int[] widgetIDs = new int[]{wID};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
        this.sendBroadcast(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeView, so leaving this way also triggers the widget update.
        closeView(null);
    }

    private class GetQuotes extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when parseFeed completes without a JSONException. onPostExecute relies on it to
         * avoid caching a feed that failed to parse.
         */
        boolean feedParsed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();

            String jsonStr = null;

            // A cache hit (fetched today and no manual refresh) leaves jsonStr null. That sends
            // control to the else branch below, which parses the stored fullFeed. So the failure
            // log there also appears on plain cache hits.
            if (lastData.equals(formattedDate)&&(manualUpdate==false)) {
                Log.e("Data from: ", "Local data");
            } else {
                jsonStr = sh.makeServiceCall(currentURL, 1, null);
                Log.e("Data from: ", "remote data");
                manualUpdate = false;
            }

            Log.e("jsonCall", "Response from url: " + jsonStr);

            if (jsonStr != null) {

                fullFeed = jsonStr;
                parseFeed(fullFeed);
            } else {
                Log.e("Fail:", "Couldn't get json from server.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                // Falls back to the cached feed. If a fetch fails and there is no cache, fullFeed
                // is "empty", the parse throws and the screen keeps its previous values.
                parseFeed(fullFeed);
            }

            return null;
        }

        private void parseFeed(String arg) {

            try {
                JSONObject jsonObj = new JSONObject(arg);

                JSONArray quoteArray = jsonObj.getJSONArray("quote");
                Log.e("Length:", "Quote array: " + quoteArray.length());
                // The arrays grow to fit the feed but never shrink. A 90-item feed grows them from
                // 71 to 90. A 40-item feed leaves them at 71, and slots 40 to 70 keep their
                // earlier contents.
                quotesAre = Arrays.copyOf(quotesAre, Math.max(quotesAre.length, quoteArray.length()));
                authorsAre = Arrays.copyOf(authorsAre, Math.max(authorsAre.length, quoteArray.length()));
                datesAre = Arrays.copyOf(datesAre, Math.max(datesAre.length, quoteArray.length()));
                catsAre = Arrays.copyOf(catsAre, Math.max(catsAre.length, quoteArray.length()));
                for (int i = 0; i < quoteArray.length(); i++) {
                    String thisQuote = quoteArray.getString(i);
                    // Each element of "quote" is itself a string holding a JSON array. Only
                    // positions 1, 2, 7 and 9 are read, as quote, author, date and category, and a
                    // shorter row throws JSONException.
                    JSONArray quoteJSON = new JSONArray(thisQuote);
                    quotesAre[i] = quoteJSON.getString(1);
                    authorsAre[i] = quoteJSON.getString(2);
                    datesAre[i] = quoteJSON.getString(7);
                    catsAre[i] = quoteJSON.getString(9);

                    // The loop does not stop on a match, so if several rows share today's date the
                    // last one wins. With no match, curDateIndex and the shown values stay as they
                    // were.
                    if (datesAre[i].equals(formattedDate)) {
                        qotdIs = quotesAre[i];
                        authorIs = " - " + authorsAre[i];
                        catIs = catsAre[i];
                        displayDate = datesAre[i];
                        curDateIndex = i;
                        todaysDateIndex = i;
                    }

                }
                feedParsed = true;


            } catch (final JSONException jse) {

                Log.e("After:", "Json parsing error: " + jse.getMessage());
                // This method runs on the background thread, and Toast must be shown from the UI
                // thread, so the error is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Data parsing error: " + jse.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        }

        /**
         * This runs on the UI thread after the fetch. Once the feed has parsed, storing it and
         * today's date as lastData makes the next launch on the same day use the cached feed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TextView qotd = findViewById(R.id.text);
            qotd.setText(qotdIs + "\n" + authorIs);
            // These two are saved even when parsing failed, in which case they hold the defaults
            // or earlier values.
            SavePreferences("qotdIs", qotdIs);
            SavePreferences("authorIs", authorIs);
            if (feedParsed) {
                SavePreferences("fullFeed", fullFeed);
                SavePreferences("lastData", formattedDate);
            }
        }

    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause and resumed after super.onResume. The null
            // checks cover lifecycle calls that arrive before onCreate has created the view.
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
