/*
 * Checks where the launcher sends the user: the protocol screen on a first run, login once the
 * first-run flag is cleared, and the main screen when a token is stored and read back at app
 * start. The Hawk values set in the test carry over across its three launches.
 */
package com.dorronor.shbstaff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorronor.shbstaff.activity.LauncherActivity;
import com.dorronor.shbstaff.activity.MainActivity;
import com.dorronor.shbstaff.activity.NewLoginActivity;
import com.dorronor.shbstaff.activity.ProtocolActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.reset();
    }

    /**
     * Builds a fresh launcher and returns the class name of the first activity it starts; if it
     * starts none, this throws a NullPointerException.
     */
    private String next() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void routesByFirstRunAndStoredToken() {
        assertEquals(ProtocolActivity.class.getName(), next());
        Hawk.put("is_first_enter", false);
        assertEquals(NewLoginActivity.class.getName(), next());
        Hawk.put("token", "t1");
        // the stored token is read back when the app starts
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(MainActivity.class.getName(), next());
    }
}
