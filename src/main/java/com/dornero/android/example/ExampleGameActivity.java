package com.dornero.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The README's example game: not part of the SDK. It stands for the game that the splash screen
 * starts by the string resource g_class_name, and calls into the SDK as a game does.
 */
public class ExampleGameActivity extends Activity {
    TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = new TextView(this);
        setContentView(log);
        show("Example game started");
    }

    /** Appends a line to the screen and to standard output, so a start under Robolectric prints it. */
    public void show(String line) {
        log.append(line + "\n");
        System.out.println("[game] " + line);
    }
}
