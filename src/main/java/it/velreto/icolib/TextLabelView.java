/*
 * A TextView label registered with IcoApp and configured from a params string. initView() gets a
 * handle from iMain_AddJavaObj, stores the parent handle and params in a NativeHolder, adds the
 * view to its parent, then reads padding, alignment, line, ellipsis and gesture options from the
 * params. Position and size are kept in RelativeLayout margins and dimensions. When MANAGEGESTURE
 * is 1, touches go only to a GestureDetector with a ViewGestureListener. release() drops the
 * holder, so the handle and params getters must not be called after it.
 */
package it.velreto.icolib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextLabelView extends TextView {
    private NativeHolder nativeHolder = null;
    private int mode = 0;

    private ViewGestureListener gestureListener = null;
    private GestureDetector gestureDetector = null;

    /**
     * Set only by setTextWithLineSeparator(); the size getters treat null as no text.
     */
    private String text = null;

    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;

    public TextLabelView(Context context, int idx, int parentHandle, int x, int y, int w, int h, String params) {
        super(context);
        initView(context, idx, parentHandle, x, y, w, h, params);
    }

    public int getViewHandle() {
        return nativeHolder.handle;
    }

    public int getTextHeight() {
        if (text != null) {
            // UNSPECIFIED gives the natural size. The field is set only by
            // setTextWithLineSeparator(), so text set any other way measures 0.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            return getMeasuredHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return super.getSuggestedMinimumWidth();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return super.getSuggestedMinimumHeight();
    }

    public int getTextWidth() {
        if (text != null) {
            // Uses the same natural-size measure as getTextHeight(); both overwrite the view's
            // measured size until the next layout pass.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            return getMeasuredWidth();
        } else {
            return 0;
        }
    }

    public String getNativeString() {
        return nativeHolder.getParams();
    }

    /**
     * Reads the TextView's own text, so it also returns text that was set through setText()
     * directly.
     */
    public String getTextString() {
        return getText().toString();
    }

    public void release() {
        if (nativeHolder != null) {
            nativeHolder.release();
            nativeHolder = null;
        }
    }

    public void initView(Context context, int idx, int parentHandle, int x, int y, int w, int h, String params) {
        nativeHolder = new NativeHolder();
        // The handle comes from registering this object with IcoApp; the parent and container
        // handles both start as parentHandle.
        nativeHolder.handle = IcoApp.iMain_AddJavaObj(this);
        nativeHolder.parentHandle = parentHandle;
        nativeHolder.containerHandle = parentHandle;
        nativeHolder.setName(toString());
        nativeHolder.setParams(params);

        // The view is added to the parent before setSize() and setMargins(), which reuse whatever
        // layout params it already has.
        IcoApp.iMain_AddToParent(this, nativeHolder.parentHandle);
        setSize(w, h);
        setMargins(x, y);
        setMode(mode);

        // A missing padding key defaults to 0.
        paddingTop = IcoApp.iMain_ParseStringGetInt(nativeHolder.getParams(), "PADDINGTOP", 0);
        paddingLeft = IcoApp.iMain_ParseStringGetInt(nativeHolder.getParams(), "PADDINGLEFT", 0);
        paddingBottom = IcoApp.iMain_ParseStringGetInt(nativeHolder.getParams(), "PADDINGBOTTOM", 0);
        paddingRight = IcoApp.iMain_ParseStringGetInt(nativeHolder.getParams(), "PADDINGRIGHT", 0);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // -1 means visible
        setVisible(-1);
        setAlpha(1.0f);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.BLACK);

        // Only the value 0, or a missing key, keeps the label on a single line; any other value
        // allows several lines.
        if (IcoApp.iMain_ParseStringGetString(params, "MULTILINE", "0").equals("0")) {
            setSingleLine(true);
        } else {
            setSingleLine(false);
        }
        // The gravity checks run in the order VCENTER, CENTER, RIGHT, LEFT, and each match
        // replaces the one before; with CENTER=1, LEFT=1 and VCENTER=1 the result is
        // LEFT|CENTER_VERTICAL.
        if (IcoApp.iMain_ParseStringGetString(params, "VCENTER", "0").equals("1")) {
            setGravity(Gravity.CENTER_VERTICAL);
        }
        if (IcoApp.iMain_ParseStringGetString(params, "CENTER", "0").equals("1")) {
            if (IcoApp.iMain_ParseStringGetString(params, "VCENTER", "0").equals("1")) {
                setGravity(Gravity.CENTER);
            } else {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        if (IcoApp.iMain_ParseStringGetString(params, "RIGHT", "0").equals("1")) {
            if (IcoApp.iMain_ParseStringGetString(params, "VCENTER", "0").equals("1")) {
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                setGravity(Gravity.RIGHT);
            }
        }
        if (IcoApp.iMain_ParseStringGetString(params, "LEFT", "0").equals("1")) {
            if (IcoApp.iMain_ParseStringGetString(params, "VCENTER", "0").equals("1")) {
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                setGravity(Gravity.LEFT);
            }
        }
        if (IcoApp.iMain_ParseStringGetString(params, "ELLIPSIZE", "0").equals("1")) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // Only the value 1 enables the detector; any other value, or no key, keeps the normal
        // TextView touch handling.
        String manageGesture = IcoApp.iMain_ParseStringGetString(nativeHolder.getParams(), "MANAGEGESTURE", "");
        if (manageGesture.equals("1")) {
            gestureListener = new ViewGestureListener(this);
            gestureDetector = new GestureDetector(context, gestureListener);
        }
    }

    public void setBackgroundColorValue(int value) {
        setBackgroundColor(value);
    }

    public void setMode(int modeValue) {
        mode = modeValue;
    }

    public void setFont(String fontName) {
        IcoApp.iMain_SetFont(this, fontName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchResult;
        // With a detector, the TextView's own touch handling is skipped and the detector's result
        // is returned as it is.
        if (gestureDetector != null) {
            touchResult = gestureDetector.onTouchEvent(event);
        } else {
            touchResult = super.onTouchEvent(event);
        }

        return touchResult;
    }

    public void setMargins(int left, int top) {
        // Both setters cast to RelativeLayout.LayoutParams and edit the same object, so size and
        // margins keep each other's values; without params they start from 0 x 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();

        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(0, 0);
        }
        lp.leftMargin = left;
        lp.topMargin = top;

        setLayoutParams(lp);
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();

        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(0, 0);
        }

        lp.width = width;
        lp.height = height;

        setLayoutParams(lp);
    }

    /**
     * newText must be non-null while the line.separator property is set, since replace() runs on
     * it.
     */
    public void setTextWithLineSeparator(String newText) {
        text = newText;
        if (System.getProperty("line.separator") != null) {
            text = text.replace("\n", System.getProperty("line.separator"));
        }

        setText(text);
    }

    public void setTextColorValue(int value) {
        setTextColor(value);
    }

    public void applyTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * Any value other than -1 gives INVISIBLE, which keeps the view's space in the layout.
     */
    public void setVisible(int value) {
        if (value == -1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }
}
