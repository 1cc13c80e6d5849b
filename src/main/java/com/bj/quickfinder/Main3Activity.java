/*
 * Displays an error text, passed in under the "mapping_a_b_c" extra, on the dark background.
 */
package com.bj.quickfinder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Main3Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main3ActId);
        linearLayout.setBackgroundResource(R.drawable.background_more_info_dark);
        String errMsg = getIntent().getStringExtra("mapping_a_b_c");
        TextView textView = (TextView) findViewById(R.id.main3TextId);
        // If the extra is absent the string is null, and the text view shows nothing.
        textView.setText(errMsg);
    }
}
