// Replacement for the logging library's viewer, which no registry serves: shows the lines that Logger keeps.
package com.glory.bro.logs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

public class LoggerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        try {
            textView.setText(Logger.read(this));
        } catch (IOException e) {
            textView.setText(e.toString());
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
