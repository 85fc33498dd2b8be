package com.ralvoza.quoteoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import quoteserver.QuoteServer;

public class MainActivityTest extends AppTestCase {

    @Test
    public void firstStartFetchesShowsAndSavesTodaysQuote() {
        MainActivity activity = launch();

        assertEquals(TODAY_QUOTE + "\n - " + TODAY_AUTHOR, shown(activity));
        assertEquals(today(), prefs().getString("lastData", null));
        assertTrue(prefs().getString("fullFeed", "").contains(TODAY_QUOTE));
    }

    @Test
    public void sameDayStartReadsSavedFeedAndRefreshFetchesAgain() {
        saveFeed(80, today(), "Saved today", "Someone");

        MainActivity activity = launch();
        assertEquals("Saved today\n - Someone", shown(activity));

        click(activity, "Refresh");
        settle();
        assertEquals(TODAY_QUOTE + "\n - " + TODAY_AUTHOR, shown(activity));
    }

    @Test
    public void noServerAndNothingSavedShowsParsingErrorAndTheNextStartFetchesAgain() throws Exception {
        server.stop();

        launch();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Data parsing error"));
        server = QuoteServer.start();
        assertEquals(TODAY_QUOTE + "\n - " + TODAY_AUTHOR, shown(launch()));
    }

    @Test
    public void previousAndNextBrowseDaysWithinTheFeed() {
        MainActivity activity = launch();

        click(activity, "Next");
        assertEquals(TODAY_QUOTE + "\n - " + TODAY_AUTHOR, shown(activity));
        click(activity, "Previous");
        assertEquals("The only thing we have to fear is fear itself.\n - Franklin D. Roosevelt", shown(activity));
        for (int i = 0; i < 30; i++) {
            click(activity, "Previous");
        }
        assertEquals("Well begun is half done.\n - Aristotle", shown(activity));
    }

    @Test
    public void copyAndSharePassOnTheDaysQuote() {
        MainActivity activity = launch();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        click(activity, "Copy");
        assertEquals(TODAY_QUOTE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The message has been copied"));

        click(activity, "Previous");
        click(activity, "Share");
        String quote = "The only thing we have to fear is fear itself.";
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(quote + "\nDownload:  https://goo.gl/y347Fg", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void websiteOpensTheSite() {
        MainActivity activity = launch();

        click(activity, "Website");

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://android.quotes.example/quoteoftheday.php?ref=qotdapp"), view.getData());
    }

    @Test
    public void noticeViewGetsItsPageAndTheAdBannerIsAdded() {
        MainActivity activity = launch();

        assertEquals("https://quoteoftheday.quotes.example/wv_ver.php",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        LinearLayout layout = activity.findViewById(R.id.linearLayout);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
    }
}
