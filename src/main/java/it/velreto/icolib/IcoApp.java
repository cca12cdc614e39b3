package it.velreto.icolib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The app's start. The native core runs on an AppLoopThread and reaches the Java side through the
 * static iMain_* helpers; the Java objects it works with are kept in a table under int handles.
 */
public class IcoApp extends Activity {
    static {
        System.loadLibrary("icocore");
    }

    private static IcoApp activity = null;
    static final SparseArray<Object> objects = new SparseArray<>();
    private static int nextHandle = 1;
    /**
     * The handle of the root layout, to which the core adds its views.
     */
    public static int rootHandle = 0;

    public static native void IcoCAppInitializeJNI();

    public static native void IcoCAppInitialize();

    public static native void IcoCAppLoop();

    public static native void IcoCAppDestroy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        RelativeLayout root = new RelativeLayout(this);
        setContentView(root);
        rootHandle = iMain_AddJavaObj(root);

        AppLoopThread loop = new AppLoopThread();
        loop.start();
        loop.waitForSignal();
    }

    public static Activity iMain_GetActivity() {
        return activity;
    }

    public static Context iMain_GetApplicationContext() {
        return activity.getApplicationContext();
    }

    public static int iMain_AddJavaObj(Object obj) {
        int handle = nextHandle++;
        objects.put(handle, obj);
        return handle;
    }

    public static void iMain_AddToParent(View view, int parentHandle) {
        ((ViewGroup) objects.get(parentHandle)).addView(view);
    }

    /**
     * Reads "$NAME=value|||" from params; def when the name is absent.
     */
    public static String iMain_ParseStringGetString(String params, String name, String def) {
        String key = "$" + name + "=";
        for (String field : params.split("\\|\\|\\|")) {
            if (field.startsWith(key)) {
                return field.substring(key.length());
            }
        }
        return def;
    }

    /**
     * def also when the value is not a number.
     */
    public static int iMain_ParseStringGetInt(String params, String name, int def) {
        try {
            return Integer.parseInt(iMain_ParseStringGetString(params, name, Integer.toString(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void iMain_SetFont(Object obj, String fontName) {
        Typeface typeface = Typeface.create(fontName, Typeface.NORMAL);
        if (obj instanceof TextDrawable) {
            ((TextDrawable) obj).setTypefaceValue(typeface);
        } else if (obj instanceof TextLabelView) {
            ((TextLabelView) obj).applyTypeface(typeface);
        }
    }

    /**
     * Called on the loop thread once the core has ended.
     */
    public static void iMain_ExitApp(int code) {
        activity.runOnUiThread(activity::finish);
    }
}
