/*
 * Checks that starting IcoApp sets a RelativeLayout as the content root, registered under
 * rootHandle, and that the activity finishes once the core's loop ends. Also checks the params
 * parsing helpers. idleUntil is shared with the other tests so they can wait for answers posted to
 * the main looper.
 */
package it.velreto.icolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcoAppTest {
    /**
     * Runs the main looper until done holds, as the app's answers come later on the main thread.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; it then returns without failing, which is why
        // callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The sleep gives the loop thread time to post; idle() then runs what is queued on the
            // main looper, such as the finish from iMain_ExitApp.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startRunsTheCoreAndFinishesWhenItsLoopEnds() throws Exception {
        IcoApp app = Robolectric.buildActivity(IcoApp.class).setup().get();

        ViewGroup content = app.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RelativeLayout);
        assertSame(content.getChildAt(0), IcoApp.objects.get(IcoApp.rootHandle));
        assertSame(app, IcoApp.iMain_GetActivity());
        idleUntil(app::isFinishing);
        assertTrue(app.isFinishing());
    }

    @Test
    public void paramsGiveTheNamedValueOrTheDefault() {
        String params = "$PADDINGTOP=4|||$MULTILINE=1|||$NAME=a b|||";

        assertEquals(4, IcoApp.iMain_ParseStringGetInt(params, "PADDINGTOP", 0));
        assertEquals("1", IcoApp.iMain_ParseStringGetString(params, "MULTILINE", "0"));
        assertEquals("a b", IcoApp.iMain_ParseStringGetString(params, "NAME", ""));
        // absent, though another name ends with it
        assertEquals(7, IcoApp.iMain_ParseStringGetInt(params, "TOP", 7));
        assertEquals("0", IcoApp.iMain_ParseStringGetString(params, "LINE", "0"));
        // not a number
        assertEquals(7, IcoApp.iMain_ParseStringGetInt(params, "NAME", 7));
    }
}
