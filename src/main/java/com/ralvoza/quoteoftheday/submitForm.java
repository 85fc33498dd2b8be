/*
 * Collects a quote, author and attribution, checks that quote and author are filled, then sends
 * them to a server on a background task and shows the last three status lines in one text view.
 * Creating a SendQuote runs readForm at once, which copies the fields into the shared s_ strings,
 * clears the form and builds the encoded URL. doInBackground then posts to that URL and returns
 * the first response line. On failure onPostExecute puts the saved text back into the form.
 */
package com.ralvoza.quoteoftheday;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class submitForm extends AppCompatActivity {
public String fullURL= "";
public String s_quoteIs, s_authorIs, s_attIs, s_attLIs;
public String[] messageQ;
{
  messageQ = new String[4];
}

//returns an error message, or an empty string if the form is valid
public String validateForm(){
  String retString = "";
  if (((EditText)findViewById(R.id.quoteIsText)).getText().toString().length() == 0) {
      retString = "Please enter a quote";
  }
  // This check runs second, so when both fields are empty the author message is the one returned.
  if (((EditText)findViewById(R.id.authorIsText)).getText().toString().length() == 0) {
      // EditText is empty
      retString = "Please enter an author";
  }
  return retString;
}

/**
 * Keeps a rolling window of three messages: after "a", "b", "c", "d" the view shows b, c and d.
 */
public void addMessage(String m){
  messageQ[0] = messageQ[1];
  messageQ[1] = messageQ[2];
  messageQ[2] = m;
  TextView tv = findViewById(R.id.ServerStuff);
  tv.setText("> " + messageQ[0] + "\n> " + messageQ[1] + "\n> " + messageQ[2]);
}

public void submitData(View v) {
  Log.e("Sending to server: ", "> ");
  //check the form
  String errstr = validateForm();
  if (errstr.length() == 0){
    //if the form is correct, read and submit it
    new SendQuote().execute();
    addMessage( "Submitting Form");

  } else {
    addMessage(errstr);
  }
}


@Override
protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.submit_form);
  addMessage("Server Response shows here");
  // Clears every slot, so the next call shows "> \n> \n> Messages appear here" and the earlier
  // placeholder is gone.
  for ( int e = 0; e < messageQ.length; e++) {
    messageQ[e] = "";
  }
  addMessage("Messages appear here");

}





private class SendQuote extends AsyncTask<Object, Object, String> {
    HttpHandler sh = new HttpHandler();
    private ProgressDialog pDialog;
    /**
     * Field initializer: link and the s_ strings are set when the task is built, before
     * doInBackground reads them.
     */
    String link = readForm();
    String failure;

    //encode a query parameter value so user text cannot alter the URL
    private String encodeParam(String value) {
      try {
        // UTF-8 support is required on every Java platform, so the catch only satisfies the
        // checked exception.
        return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return value;
      }
    }

    public String readForm() {
      EditText quoteET = findViewById(R.id.quoteIsText);
      s_quoteIs = quoteET.getText().toString();
      quoteET.setText("");
      EditText authorET = findViewById(R.id.authorIsText);
      s_authorIs  = authorET.getText().toString();
      // After a submit the author field is reset to "Anonymous" rather than left empty.
      authorET.setText("Anonymous");
      EditText attET = findViewById(R.id.attrIsText);
      s_attIs  = attET.getText().toString();
      attET.setText("");
      s_attLIs  = "";
      // Each value is URL-encoded, so a quote such as "a&b" is sent as "a%26b" and cannot start a
      // new parameter.
      fullURL = "https://app.example/quotes/submitnew_and.php?s_quoteIs=" + encodeParam(s_quoteIs)
                        +"&s_authorIs=" + encodeParam(s_authorIs)+"&s_attIs=" +encodeParam(s_attIs)
                        + "&s_attLIs=" +encodeParam(s_attLIs)
                        + "&catIs=undetermined&s_submitting=1";
      return fullURL;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object... arg0) {
      try {
        // specify encoding for special characters like &
        String data = URLEncoder.encode("s_quoteIs", "UTF-8") + "="
                + URLEncoder.encode(s_quoteIs, "UTF-8");
        data += "&" + URLEncoder.encode("s_authorIs", "UTF-8") + "="
                + URLEncoder.encode(s_authorIs, "UTF-8");

        // Send a post request
        URL url = new URL(link);
        URLConnection conn = url.openConnection();
        // Enabling output makes the connection send a body, which turns an HTTP request into a
        // POST.
        conn.setDoOutput(true);
        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write( data );
        wr.flush();
        wr.close();

        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        StringBuilder sb = new StringBuilder();
        String line = null;

        // Uses if, not while, so only the first line of the response is kept.
        if((line = reader.readLine()) != null)
        {
            sb.append(line);
        }
        reader.close();
        return sb.toString();

      }
      catch (Exception e) {
          // Any failure yields null; onPostExecute then shows this reason and refills the form.
          failure = "Not sent: " + e;
          return null;
      }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("Response: ", "> " + result);
        if (result == null) {
          ((EditText) findViewById(R.id.quoteIsText)).setText(s_quoteIs);
          ((EditText) findViewById(R.id.authorIsText)).setText(s_authorIs);
          ((EditText) findViewById(R.id.attrIsText)).setText(s_attIs);
          result = failure;
        }
        addMessage(result);
    }
}

}
