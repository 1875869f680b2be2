package com.velsanix.zaipin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.main.LauncherActivity;

import org.junit.Test;

/**
 * The README's start: the app from its launcher in Robolectric, against the backend stand-in with
 * its demo data; prints each screen it reaches and the texts on it. Not part of `mvn test`.
 */
public class Launch extends AppTestBase {

    @Test
    public void run() {
        server.seedDemo();
        Activity launcher = start(LauncherActivity.class);
        show(launcher);
        idleFor(1600);
        show(follow(launcher));
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
