package androidx.appcompat.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the androidx.appcompat text view that TextLabelView extends. androidx.appcompat is
 * an AAR, which Maven can't put on a class path, so this hands on to android.widget.TextView.
 */
public class d0_2 extends TextView {
    public d0_2(Context context) {
        super(context);
    }
}
