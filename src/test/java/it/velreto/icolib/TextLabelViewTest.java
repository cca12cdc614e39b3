/*
 * Builds labels in the root of a freshly started IcoApp and checks how the params string shapes
 * them: padding, line mode, gravity and ellipsizing come from flags, and size and margins come
 * from the constructor. It also covers measured text size, colours, visibility, font, gesture
 * handling and the handle kept in IcoApp.objects.
 */
package it.velreto.icolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextLabelViewTest {
    private IcoApp app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(IcoApp.class).setup().get();
    }

    private TextLabelView label(String params) {
        // Left 10, top 20, width 100 and height 40, read back later as the RelativeLayout margins
        // and size.
        return new TextLabelView(app, 0, IcoApp.rootHandle, 10, 20, 100, 40, params);
    }

    private boolean touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Point 5,5 lies inside the 100x40 label; onTouchEvent is called directly, so its result
        // says whether the view took the event.
        return view.onTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void paramsPlaceAndShapeTheLabel() {
        String params = "$PADDINGTOP=1|||$PADDINGLEFT=2|||$PADDINGBOTTOM=3|||$PADDINGRIGHT=4|||"
                + "$MULTILINE=1|||$VCENTER=1|||$CENTER=1|||$ELLIPSIZE=1|||";
        TextLabelView label = label(params);

        assertSame(IcoApp.objects.get(IcoApp.rootHandle), label.getParent());
        assertSame(label, IcoApp.objects.get(label.getViewHandle()));
        assertEquals(params, label.getNativeString());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        assertEquals(100, lp.width);
        assertEquals(40, lp.height);
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(1, label.getPaddingTop());
        assertEquals(2, label.getPaddingLeft());
        assertEquals(3, label.getPaddingBottom());
        assertEquals(4, label.getPaddingRight());
        assertFalse(label.isSingleLine());
        // VCENTER together with CENTER gives Gravity.CENTER, centred on both axes.
        assertEquals(Gravity.CENTER, label.getGravity());
        assertEquals(TextUtils.TruncateAt.END, label.getEllipsize());
    }

    @Test
    public void gravityFollowsTheLastMatchingFlag() {
        TextLabelView plain = label("");
        assertTrue(plain.isSingleLine());
        assertNull(plain.getEllipsize());

        // Worked case: CENTER then RIGHT leaves RIGHT with the default TOP, so the later
        // horizontal flag wins. In the next case LEFT after RIGHT wins the same way, while VCENTER
        // still sets the vertical part.
        assertEquals(Gravity.RIGHT | Gravity.TOP, label("$CENTER=1|||$RIGHT=1|||").getGravity());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL,
                label("$VCENTER=1|||$RIGHT=1|||$LEFT=1|||").getGravity());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, label("$CENTER=1|||").getGravity());
    }

    @Test
    public void textColoursVisibilityAndFont() {
        TextLabelView label = label("$MULTILINE=1|||");
        // Text set through TextView's own setText is not measured; the text size stays 0 until
        // setTextWithLineSeparator is used.
        label.setText("set as a TextView");
        assertEquals(0, label.getTextWidth());
        assertEquals(0, label.getTextHeight());

        label.setTextWithLineSeparator("one\ntwo");
        // The newline is stored as the line.separator property, so the expected text follows the
        // JVM the test runs on.
        assertEquals("one" + System.getProperty("line.separator") + "two", label.getTextString());
        assertTrue(label.getTextWidth() > 0);
        assertTrue(label.getTextHeight() > 0);

        label.setTextColorValue(0xFFFF0000);
        assertEquals(0xFFFF0000, label.getCurrentTextColor());
        label.setBackgroundColorValue(0xFF00FF00);
        assertEquals(0xFF00FF00, ((ColorDrawable) label.getBackground()).getColor());

        // 0 gives INVISIBLE, which keeps the label's space, and -1 gives VISIBLE.
        label.setVisible(0);
        assertEquals(View.INVISIBLE, label.getVisibility());
        label.setVisible(-1);
        assertEquals(View.VISIBLE, label.getVisibility());

        label.setFont("monospace");
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), label.getTypeface());
    }

    @Test
    public void gesturesReachTheClickListenerOnlyWhenManaged() {
        TextLabelView managed = label("$MANAGEGESTURE=1|||");
        int[] clicks = {0};
        managed.setOnClickListener(v -> clicks[0]++);
        // With MANAGEGESTURE the down event is expected to be taken, which lets the following up
        // end as a tap that performs the click.
        assertTrue(touch(managed, MotionEvent.ACTION_DOWN));
        touch(managed, MotionEvent.ACTION_UP);
        assertEquals(1, clicks[0]);

        // TextView's own handling: a label that isn't clickable takes no touch
        assertFalse(touch(label(""), MotionEvent.ACTION_DOWN));
    }

    @Test
    public void releaseDropsTheHandle() {
        TextLabelView label = label("");
        int handle = label.getViewHandle();

        // iMain_AddJavaObj takes handles from a counter that only grows, so the freed handle is
        // not given out again.
        label.release();

        assertNull(IcoApp.objects.get(handle));
    }
}
