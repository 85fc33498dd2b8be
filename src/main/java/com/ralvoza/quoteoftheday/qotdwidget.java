/*
 * Renders the home-screen widget from saved preferences: the background colour comes from the
 * stored "colorIs" value and the text from the stored JSON feed. onUpdate parses the feed's
 * "quote" array, in which each entry is itself a JSON array string, and fills the four parallel
 * arrays by position. It then shows the quote whose date field equals today's date. A tap anywhere
 * on the widget's layout opens MainActivity. Each update targets every instance of this provider
 * through its ComponentName.
 */
package com.ralvoza.quoteoftheday;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class qotdwidget extends AppWidgetProvider {
	String qotdIs = "Loading...";
	String authorIs = "";
	String fullFeed = "";
	//storage for the quotes parsed from the saved feed
	public int numQuotes = 70;
	/**
	 * Hold 71 entries; onUpdate grows them to fit a longer feed.
	 */
	String[] quotesAre = new String[numQuotes+1];
	String[] authorsAre = new String[numQuotes +1];
	String[] datesAre = new String[numQuotes +1];
	String[] catsAre = new String[numQuotes +1];

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.qotdwidget);
	ComponentName qotdwidget = new ComponentName(context, qotdwidget.class);

	SharedPreferences sharedPreferences = context.getSharedPreferences("qotdPrefs", Context.MODE_PRIVATE);
	String tempColorIs = sharedPreferences.getString("colorIs", "#1F7678");
	fullFeed = sharedPreferences.getString("fullFeed", "empty");
	// Color.parseColor accepts both the #RRGGBB form and the #AARRGGBB form that is stored when
	// transparency is chosen.
	remoteViews.setInt(R.id.LinearLayoutLg01, "setBackgroundColor", Color.parseColor(tempColorIs));

	//select the quote for the day.
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String todayIs = df.format(c.getTime());

	String qtoday;

	if (fullFeed != "empty") {
		//convert to JSON object.
		JSONObject jsonObj = null;
		// Preset so that a parse failure and a feed with no entry for today both leave this
		// message on screen.
		qtoday = "Data feed has expired.  Please click here to grab data.";
		try {
			jsonObj = new JSONObject(fullFeed);
			//let's populate some arrays
			JSONArray arrayQs = jsonObj.getJSONArray("quote");
			// The arrays only ever grow: a feed of 100 entries makes all four length 100, while a
			// feed of 30 leaves them at 71.
			quotesAre = Arrays.copyOf(quotesAre, Math.max(quotesAre.length, arrayQs.length()));
			authorsAre = Arrays.copyOf(authorsAre, Math.max(authorsAre.length, arrayQs.length()));
			datesAre = Arrays.copyOf(datesAre, Math.max(datesAre.length, arrayQs.length()));
			catsAre = Arrays.copyOf(catsAre, Math.max(catsAre.length, arrayQs.length()));
			boolean foundToday = false;
			for (int i = 0; i < arrayQs.length(); ++i) {
					//convert the quoteString into JSON
					String jsonCalString = arrayQs.getString(i);
					JSONArray quoteArray = new JSONArray(jsonCalString);
					//load the various elements
					quotesAre[i] = quoteArray.getString(1);
					authorsAre[i] = quoteArray.getString(2);
					datesAre[i] = quoteArray.getString(7);
					catsAre[i] = quoteArray.getString(9);
					// If several entries carry today's date, the last one in the feed wins.
					if (datesAre[i].equals(todayIs)) {
							qotdIs = quotesAre[i];
							authorIs = " - " +authorsAre[i];
							foundToday = true;
					}
			}
			//keep the expired message when the feed has no quote for today
			if (foundToday) {
				qtoday = qotdIs + "\n" +authorIs;
			}
		} catch (JSONException e) {
		}


	} else {
	qtoday = "Data feed has not be run yet.  Please click here to grab data.";
	}


	remoteViews.setTextViewText(R.id.title, qtoday);
	//SetUp Widget onCLick
	Intent widgetIntent = new Intent(context, MainActivity.class);
	PendingIntent widgetPIntent = PendingIntent.getActivity(context, 0, widgetIntent, 0);
	remoteViews.setOnClickPendingIntent(R.id.LinearLayoutLg01, widgetPIntent);
	// Updating by ComponentName refreshes every instance of this widget, so the appWidgetIds
	// argument is not consulted.
	appWidgetManager.updateAppWidget(qotdwidget, remoteViews);
	}

	protected void onCreate(Context context) {
	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.qotdwidget);
	remoteViews.setTextViewText(R.id.title, "loading...");
	}
}
