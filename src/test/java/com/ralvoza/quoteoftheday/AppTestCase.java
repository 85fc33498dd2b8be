package com.ralvoza.quoteoftheday;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quoteserver.QuoteServer;

/** Runs each test with the quote server stand-in up and the app's AsyncTasks run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The stand-in's feed puts the store's third quote on today, the last of its 31 days. */
    static final String TODAY_QUOTE = "Knowing is not enough; we must apply.";
    static final String TODAY_AUTHOR = "Johann Wolfgang von Goethe";

    QuoteServer server;
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        server = QuoteServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        background.shutdownNow();
    }

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Clicks the main screen's button with this word and opens the activity that it starts. */
    <T extends Activity> T openFromMain(String word, Class<T> type) {
        MainActivity main = launch();
        click(main, word);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String shown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("qotdPrefs", Context.MODE_PRIVATE);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Saves, as fetched today, a feed that holds this quote on the given date this many times. */
    static void saveFeed(int entries, String date, String quote, String author) {
        String entry = new JSONArray(Arrays.asList("1", quote, author, "", "", "", "", date, "", "Test")).toString();
        String feed = "{\"quote\":" + new JSONArray(Collections.nCopies(entries, entry)) + "}";
        prefs().edit().putString("fullFeed", feed).putString("lastData", today()).commit();
    }

    /** Lets the app's background work finish and its results reach the screen. */
    void settle() {
        while (background.runAll() > 0 || !shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Clicks the button that shows this word, as a user would. */
    static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(word)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No button " + word);
    }
}
