/*
 * Builds MainActivity twice: with an empty session it must start LoginActivity, and once ISLOGIN
 * is true in the session a newly built MainActivity must start ProgramsActivity.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start routes to login, or to the programs when a session is open. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallOpensLoginAndOpenSessionOpensPrograms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main, LoginActivity.class);

        // The session value persists, so this must come after the first launch.
        new Helper().setSession(context(), "ISLOGIN", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main, ProgramsActivity.class);
    }
}
