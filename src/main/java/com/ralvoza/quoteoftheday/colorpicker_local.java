package com.ralvoza.quoteoftheday;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity for picking the widget background from 20 preset swatches plus a transparency flag, all
 * stored in the "qotdPrefs" file that the widget reads.
 */
public class colorpicker_local extends AppCompatActivity {
String ColorIs = "";
int colorIndex = 0;
public String[] colorsAre;
{
    // Only indexes 0 to 19 are filled by initColors, so colorIndex must stay in that range for
    // submitForm to get a colour string.
    colorsAre = new String[50];
}
String useTrans = "0";

@Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.colorpicker_local);
    // Must run before anything reads colorsAre; LoadPreferences comes after setContentView because
    // it looks up the buttons.
    initColors();
    LoadPreferences();
}


public void setcolor(View v) {
  //set the button colors
    String btnTag = (String) v.getTag();
    //shorten the path to the colors
    View colorButtons = findViewById(R.id.colorbuttons);
    //clear all the checkmarks from all the buttons
    for (int i=0; i<= 19; i++) {
        // Every tag from "0" to "19" must exist under colorbuttons, or findViewWithTag returns
        // null and this throws.
        Button b = colorButtons.findViewWithTag(""+i);
        b.setText(" ");
    }
    //set the selected button to have a checkmark
    Button b =  colorButtons.findViewWithTag(btnTag);
    // The button tag doubles as the index into colorsAre used on submit.
    colorIndex = Integer.parseInt(btnTag);
    //highlight the color buttons that the user selected.
    b.setTextColor(Color.WHITE);
    b.setText("\u2713"); // this adds a checkmark
}

private void SavePreferences(String key, String value){
    //initialize the shared preferences file
    SharedPreferences sharedPreferences = getSharedPreferences("qotdPrefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    //save something
    editor.putString(key, value);
    // commit writes synchronously, so the values are stored before submitForm broadcasts the
    // update that makes the widget read them.
    editor.commit();
}

public void LoadPreferences(){
    //initialize the shared preferences file
    SharedPreferences sharedPreferences = getSharedPreferences("qotdPrefs", Context.MODE_PRIVATE);
    //load stuff from file
    ColorIs = sharedPreferences.getString("colorIs", "#1F7678");
    // The default index 19 matches the default colour, since colorsAre[19] is "#1F7678".
    String tempColorIndex = sharedPreferences.getString("colorIndex", "19");
    colorIndex = Integer.parseInt(tempColorIndex);
    //shorten the path to the colors
    View colorButtons = findViewById(R.id.colorbuttons);
    //set the checkmark for that icon on the main button
    Button b =  colorButtons.findViewWithTag(tempColorIndex);
    b.setText("\u2713"); // this adds a checkmark

    useTrans = sharedPreferences.getString("useTrans", "0");
    ImageView CheckView = this.findViewById(R.id.transCheckImg);
    //if the checkbox is selected on then put the checkmark, otherwise clear the checkmark
    if (useTrans.equals("1")) {
        CheckView.setImageResource(R.drawable.checkon);
    } else {
        CheckView.setImageResource(R.drawable.checkoff);
    }
}

public void toggleTrans(View v) {
//set the transparency checkbox to checked or unchecked based on which way it is currently set
    ImageView CheckView = this.findViewById(R.id.transCheckImg);
    if (useTrans.equals("1")) {
        useTrans = "0";
        CheckView.setImageResource(R.drawable.checkoff);
    } else {
        useTrans = "1";
        CheckView.setImageResource(R.drawable.checkon);
    }
}

public void cancelForm(View v) {
  finish();
}

public void submitForm(View v) {
  //take values from the form and store them in preferences
    String colorString = colorsAre[colorIndex];
    if (useTrans.equals("1")) {
        //alter the color string to have an alpha channel for partial transparency
        colorString = colorsAre[colorIndex].replace("#", "#A6");
    }
    SavePreferences("colorIs", colorString);
    // The index is saved separately because colorIs may carry the alpha prefix, and the picker
    // needs the index to restore its checkmark.
    SavePreferences("colorIndex", "" + colorIndex);
    SavePreferences("useTrans", useTrans);
    //tell the widgets to update
    Intent intent = new Intent(this, qotdwidget.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    // qotdwidget.onUpdate redraws every instance through its ComponentName, so the id listed here
    // does not choose which widget changes.
    int[] ids = {14};
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    sendBroadcast(intent);
    finish();
}

public void initColors() {
    colorsAre[0]  = "#F6402C"; //red
    colorsAre[1]  = "#EB1460"; //pink
    colorsAre[2]  = "#9C1AB1"; //purple
    colorsAre[3]  = "#6633B9"; //deep purple
    colorsAre[4]  = "#3D4DB7"; //indigo
    colorsAre[5]  = "#1093F5"; //blue
    colorsAre[6]  = "#00A6F6"; //light blue
    colorsAre[7]  = "#00BBD5"; //aqua
    colorsAre[8]  = "#009687"; //Teal
    colorsAre[9]  = "#46AF4A"; //green
    colorsAre[10]  = "#88C440"; //light green
    colorsAre[11]  = "#CCDD1E"; //lime
    colorsAre[12]  = "#FFEC16"; //yellow
    colorsAre[13]  = "#FFC100"; //amber
    colorsAre[14]  = "#FF9800"; //orange
    colorsAre[15]  = "#FF5505"; //deep orange
    colorsAre[16] = "#7A5547"; //brown
    colorsAre[17] = "#9D9D9D"; //grey
    colorsAre[18] = "#5E7C8B"; //blue grey
    colorsAre[19] = "#1F7678"; //dark teal
}

}
