/*
 * Starts the ID server and builds MainActivity through Robolectric's full lifecycle. It then
 * prints the URL the WebView loaded, followed by the view tree as an indented outline.
 */
package com.bratetra.couponregist;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import idserver.IdServer;

/** The README's start (mvn test -Dtest=Launch): MainActivity in its host, with the ID-server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // The server is started before the activity is built, so it is already running when
        // setup() drives onCreate.
        IdServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity open on " + shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());
        print(main.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Only views with an id are looked up, since getResourceEntryName would throw for NO_ID.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Each level of recursion adds two spaces, and the walk stops at a WebView, so its
        // internal children are never listed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
