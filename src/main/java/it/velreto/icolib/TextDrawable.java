/*
 * Draws text as a Drawable through a StaticLayout whose width is the text's desired width. Changes
 * to text, size, scale or typeface rebuild the layout and reset the intrinsic size from it; color,
 * alpha and color filter only redraw. Setting the drawable's bounds overwrites the same rectangle,
 * so the intrinsic size follows whichever of the two happened last.
 */
package it.velreto.icolib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    private StaticLayout layout;
    private CharSequence text = "";
    private int textColor = Color.BLACK;
    /**
     * Kept as given; the font itself is applied through IcoApp.iMain_SetFont().
     */
    private String fontName = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private Resources resources;
    private Rect bounds;
    private TextPaint paint;

    public TextDrawable(Context context) {
        resources = context.getResources();
        bounds = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);
    }

    private void rebuildLayout() {
        // The ceiling keeps the layout from being narrower than the text, so the text does not
        // wrap early; a desired width of 120.3 px gives 121.
        int maxWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder =
                    StaticLayout.Builder.obtain(text, 0, text.length(), paint, maxWidth);
            // API 23 and up always use ALIGN_NORMAL here; older versions pass the alignment field,
            // which this class never changes from ALIGN_NORMAL.
            builder = builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            builder = builder.setLineSpacing(0.0f, 1.0f);
            builder = builder.setIncludePad(false);
            layout = builder.build();
        } else {
            layout = new StaticLayout(text, paint, maxWidth, alignment, 1.0f, 0.0f, false);
        }

        // The intrinsic size becomes the layout's size. Empty text gives width 0 and an empty
        // Rect, so both intrinsic getters return -1.
        bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        invalidateSelf();
    }

    private void setTextSizePx(float size) {
        // An equal size skips the rebuild.
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            rebuildLayout();
        }
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        IcoApp.iMain_SetFont(this, fontName);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        rebuildLayout();
    }

    public void setPaintColor(int paintColor) {
        this.textColor = paintColor;
        // Color doesn't change the text metrics, so no rebuild is done, only a redraw.
        paint.setColor(paintColor);
        invalidateSelf();
    }

    public void setTextSizeSp(float size) {
        // Sp are scaled by the display's scaledDensity; at 2.0, 14 sp becomes 28 px.
        setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // save/restoreToCount keeps the translation from leaking into the caller's canvas.
        int restoreCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        layout.draw(canvas);
        canvas.restoreToCount(restoreCount);
    }

    public void setTextScaleX(float scaleX) {
        if (scaleX != paint.getTextScaleX()) {
            paint.setTextScaleX(scaleX);
            rebuildLayout();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (paint.getColorFilter() != colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        // The text covers only part of its bounds, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.isEmpty() ? -1 : bounds.bottom - bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
    }

    public void setTypefaceValue(Typeface typeface) {
        if (paint.getTypeface() != typeface) {
            paint.setTypeface(typeface);
            rebuildLayout();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Overwrites the layout size, so getIntrinsicWidth/Height report the host's bounds until
        // the next rebuild.
        this.bounds.set(bounds);
    }
}
