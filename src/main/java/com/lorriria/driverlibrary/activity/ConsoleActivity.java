/*
 * Shows the in-app console log in a selectable, scrollable text view that is built in code, with
 * no layout resource.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;

/**
 * 应用内控制台：显示 ConsoleLogUtil 记下的日志。
 */
public class ConsoleActivity extends Activity {

    /**
     * Starts the console from any activity and passes the type value as the "type" extra.
     */
    public static void open(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ConsoleActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        // The lines are copied once here, so entries logged while the screen is open only appear
        // after it is recreated.
        textView.setText(TextUtils.join("\n", ConsoleLogUtil.getLines()));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
