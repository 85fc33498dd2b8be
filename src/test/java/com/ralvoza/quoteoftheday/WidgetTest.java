package com.ralvoza.quoteoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = ShadowHomeScreen.class)
public class WidgetTest extends AppTestCase {
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void bindWidget() {
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgetId = widgets.createWidget(qotdwidget.class, R.layout.qotdwidget);
    }

    private String widgetText() {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.title)).getText().toString();
    }

    private colorpicker_local openPicker() {
        return openFromMain("Widget colour", colorpicker_local.class);
    }

    private static Button swatch(colorpicker_local picker, int index) {
        return picker.findViewById(R.id.colorbuttons).findViewWithTag("" + index);
    }

    private static int transImage(colorpicker_local picker) {
        ImageView check = picker.findViewById(R.id.transCheckImg);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedColourAndTransparencyReachTheWidgetAndThePickerKeepsThem() {
        colorpicker_local picker = openPicker();
        assertEquals("\u2713", swatch(picker, 19).getText().toString());
        assertEquals(R.drawable.checkoff, transImage(picker));

        swatch(picker, 0).performClick();
        swatch(picker, 5).performClick();
        assertEquals(" ", swatch(picker, 0).getText().toString());
        picker.findViewById(R.id.transCheckImg).performClick();
        click(picker, "Save");
        settle();

        assertTrue(picker.isFinishing());
        View background = widgets.getViewFor(widgetId).findViewById(R.id.LinearLayoutLg01);
        assertEquals(Color.parseColor("#A61093F5"), ((ColorDrawable) background.getBackground()).getColor());

        picker = openPicker();
        assertEquals("\u2713", swatch(picker, 5).getText().toString());
        assertEquals(R.drawable.checkon, transImage(picker));
        swatch(picker, 1).performClick();
        click(picker, "Cancel");
        assertTrue(picker.isFinishing());
        assertEquals("5", prefs().getString("colorIndex", null));
    }

    @Test
    public void widgetShowsTodaysQuoteAfterCloseOrItsNoticeAndOpensTheApp() {
        assertTrue(widgetText().startsWith("Data feed has not be run yet."));

        MainActivity main = launch();
        click(main, "Close");
        settle();
        assertTrue(main.isFinishing());
        assertEquals(TODAY_QUOTE + "\n - " + TODAY_AUTHOR, widgetText());

        widgets.getViewFor(widgetId).findViewById(R.id.LinearLayoutLg01).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        saveFeed(80, "2001-01-01", "Old news", "Someone");
        main = launch();
        main.onBackPressed();
        settle();
        assertTrue(main.isFinishing());
        assertTrue(widgetText().startsWith("Data feed has expired."));
    }
}
