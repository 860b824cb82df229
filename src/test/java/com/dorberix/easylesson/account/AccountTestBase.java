package com.dorberix.easylesson.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The base of this area's tests, with their small helpers. */
abstract class AccountTestBase extends AppTestBase {

    /** What the server stand-in keeps for the user, read through its test-only address. */
    static JSONObject stored(String loginid) {
        // The test address is made by swapping the "/v2/" part of the server property, so the
        // property must contain "/v2/". Without it, replace leaves the URL unchanged.
        String url = System.getProperty("easylesson.server").replace("/v2/", "/_test/user?loginid=" + loginid);
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes next() return the whole body as one token. An empty body
            // makes next() throw, which surfaces below as a RuntimeException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // Checked failures are wrapped so callers, waitFor lambdas among them, need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /** The view in the activity's window, or under the view, showing this text; null if none. */
    static View withText(Object in, String text) {
        // Anything that is not an Activity must be a View, or the cast throws.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        View found = null;
        // The search is depth-first and stops at the first match, so when texts repeat, the
        // earliest view in tree order wins.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, which must open the given screen. */
    static Intent tap(Activity on, int id, Class<?> screen) {
        click(on, id);
        return opened(on, screen);
    }

    /** The next activity the given one started, which must be this screen. */
    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
