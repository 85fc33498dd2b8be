/*
 * Drives the quote submission screen end to end: each test opens it from the main screen, fills
 * the three fields, presses Submit and then reads the message log and the fields. One test covers
 * a stored quote and then a failed send after the server stops; the other covers refusal of empty
 * fields.
 */
package com.ralvoza.quoteoftheday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class SubmitFormTest extends AppTestCase {

    private submitForm open() {
        return openFromMain("Submit a quote", submitForm.class);
    }

    /** Fills the form, presses Submit and waits for the server's answer, if any was asked for. */
    private void submit(submitForm form, String quote, String author) {
        ((EditText) form.findViewById(R.id.quoteIsText)).setText(quote);
        ((EditText) form.findViewById(R.id.authorIsText)).setText(author);
        ((EditText) form.findViewById(R.id.attrIsText)).setText("Notebook");
        click(form, "Submit");
        settle();
    }

    private static String log(submitForm form) {
        return ((TextView) form.findViewById(R.id.ServerStuff)).getText().toString();
    }

    @Test
    public void submittedQuoteReachesTheServerAndItsAnswerTheLog() throws Exception {
        submitForm form = open();
        submit(form, "Simple & plain beats clever.", "Ada Example");

        // The log shows only its last three lines, and each new message pushes the oldest one out,
        // as the later assertions show.
        assertEquals("> Messages appear here\n> Submitting Form\n> Stored quote 8 by Ada Example", log(form));
        assertEquals("", ((EditText) form.findViewById(R.id.quoteIsText)).getText().toString());
        // After a stored quote, the quote field is cleared and the author field falls back to
        // Anonymous.
        assertEquals("Anonymous", ((EditText) form.findViewById(R.id.authorIsText)).getText().toString());
        String feed = new HttpHandler().makeServiceCall(MainActivity.currentURL, 1, null);
        assertTrue(feed.contains("Simple & plain beats clever."));

        // With the server stopped, the send fails, but the typed quote stays in its field for
        // another try.
        server.stop();
        submit(form, "Sent while offline.", "Ada Example");
        assertTrue(log(form), log(form).startsWith("> Stored quote 8 by Ada Example\n> Submitting Form\n> Not sent: "));
        assertEquals("Sent while offline.", ((EditText) form.findViewById(R.id.quoteIsText)).getText().toString());
    }

    @Test
    public void emptyQuoteOrAuthorIsRefusedBeforeSending() {
        submitForm form = open();

        submit(form, "", "Ada Example");
        // The quote is checked before the author, and a refusal adds one line to the log without
        // sending anything.
        assertEquals("> \n> Messages appear here\n> Please enter a quote", log(form));

        submit(form, "A quote", "");
        assertEquals("> Messages appear here\n> Please enter a quote\n> Please enter an author", log(form));
        assertEquals("A quote", ((EditText) form.findViewById(R.id.quoteIsText)).getText().toString());
    }
}
