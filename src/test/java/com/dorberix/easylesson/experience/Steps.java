package com.dorberix.easylesson.experience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorberix.easylesson.AppTestBase;
import com.dorberix.easylesson.LoginActivity;
import com.dorberix.easylesson.R;

import static org.junit.Assert.assertEquals;

/** Steps shared by this area's tests. */
final class Steps {

    private Steps() {
    }

    /** Logs in through the login screen as the given user (the users differ in their trial state). */
    static void loginAs(String account, String password) {
        LoginActivity login = AppTestBase.start(LoginActivity.class);
        AppTestBase.type(login, R.id.login_account_edt, account);
        AppTestBase.type(login, R.id.login_password_edt, password);
        AppTestBase.click(login, R.id.login_btn);
        // Takes the screen the login started, without checking its class, so the next started() or
        // follow() sees only later intents.
        AppTestBase.nextStarted(login);
    }

    /** The extras of the next screen the given one started, checking its class. */
    static Bundle started(Activity from, Class<?> cls) {
        Intent next = AppTestBase.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // An intent without extras yields an empty Bundle, so callers can call getString and
        // receive null.
        return next.getExtras() == null ? new Bundle() : next.getExtras();
    }

    /** Opens the next screen the given one started, as it was started, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = AppTestBase.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is started with the same intent, so its extras reach the new activity.
        return AppTestBase.start(cls, next);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
