package com.ralvoza.quoteoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SubmitFormTest extends AppTestCase {

    private submitForm open() {
        MainActivity main = launch();
        click(main, "Submit a quote");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(submitForm.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(submitForm.class, intent).setup().get();
    }

    private static void type(submitForm form, String quote, String author) {
        ((EditText) form.findViewById(R.id.quoteIsText)).setText(quote);
        ((EditText) form.findViewById(R.id.authorIsText)).setText(author);
        ((EditText) form.findViewById(R.id.attrIsText)).setText("Notebook");
    }

    private static String log(submitForm form) {
        return ((TextView) form.findViewById(R.id.ServerStuff)).getText().toString();
    }

    @Test
    public void submittedQuoteReachesTheServerAndItsAnswerTheLog() {
        submitForm form = open();
        type(form, "Simple & plain beats clever.", "Ada Example");

        click(form, "Submit");
        settle();

        assertEquals("> Messages appear here\n> Submitting Form\n> Stored quote 8 by Ada Example", log(form));
        assertEquals("", ((EditText) form.findViewById(R.id.quoteIsText)).getText().toString());
        assertEquals("Anonymous", ((EditText) form.findViewById(R.id.authorIsText)).getText().toString());
        String feed = new HttpHandler().makeServiceCall(MainActivity.currnetURL, 1, null);
        assertTrue(feed.contains("Simple & plain beats clever."));
    }

    @Test
    public void emptyQuoteOrAuthorIsRefusedBeforeSending() {
        submitForm form = open();

        type(form, "", "Ada Example");
        click(form, "Submit");
        settle();
        assertEquals("> \n> Messages appear here\n> Please enter a quote", log(form));

        type(form, "A quote", "");
        click(form, "Submit");
        settle();
        assertEquals("> Messages appear here\n> Please enter a quote\n> Please enter an author", log(form));
        assertEquals("A quote", ((EditText) form.findViewById(R.id.quoteIsText)).getText().toString());
    }
}
