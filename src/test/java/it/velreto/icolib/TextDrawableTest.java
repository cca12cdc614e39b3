/*
 * Checks that TextDrawable's intrinsic size follows its text, text size, horizontal scale and
 * font. It also checks that draw paints in the set colour, by looking for red in a bitmap of that
 * size.
 */
package it.velreto.icolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableTest {
    @Test
    public void sizeFollowsTheTextAndDrawPaintsIt() {
        IcoApp app = Robolectric.buildActivity(IcoApp.class).setup().get();
        TextDrawable drawable = new TextDrawable(app);

        drawable.setText("");
        // Empty text reports -1 for both sizes, which is how a Drawable says it has no intrinsic
        // size.
        assertEquals(-1, drawable.getIntrinsicWidth());
        assertEquals(-1, drawable.getIntrinsicHeight());

        drawable.setText("iiii");
        drawable.setTextSizeSp(20);
        int width = drawable.getIntrinsicWidth();
        assertTrue(width > 0);
        assertTrue(drawable.getIntrinsicHeight() > 0);
        drawable.setTextScaleX(2f);
        assertTrue(drawable.getIntrinsicWidth() > width);
        drawable.setTextScaleX(1f);
        drawable.setFontName("monospace");
        // "iiii" is narrow in a proportional face, so switching to monospace is expected to change
        // the width.
        assertNotEquals(width, drawable.getIntrinsicWidth());

        drawable.setPaintColor(Color.RED);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // A Drawable's bounds start empty, so they are set to cover the whole bitmap before draw.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        boolean painted = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                painted |= Color.red(bitmap.getPixel(x, y)) > 0;
            }
        }
        assertTrue(painted);
    }
}
