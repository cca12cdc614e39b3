/*
 * Prints what each step gives instead of asserting: the label's handle and measured text, the
 * drawable's intrinsic size, the product-details report and whether the activity is finishing.
 */
package it.velreto.icolib;

import android.graphics.Color;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app, then does what the native core would do through JNI: a label in the root, a
 * drawn text and a product-details request. Run it with mvn -B test -Dtest=IcoAppExample.
 */
@RunWith(RobolectricTestRunner.class)
public class IcoAppExample {
    @Test
    public void run() throws Exception {
        IcoApp app = Robolectric.buildActivity(IcoApp.class).setup().get();

        // After the parent handle, the four numbers become the left and top margins and then the
        // width and height in the root RelativeLayout, as TextLabelViewTest checks.
        TextLabelView label = new TextLabelView(app, 0, IcoApp.rootHandle, 10, 10, 300, 60,
                "$PADDINGLEFT=4|||$VCENTER=1|||$MANAGEGESTURE=1|||");
        label.setTextWithLineSeparator("Hello from icolib");
        System.out.println("label: handle " + label.getViewHandle() + ", text \"" + label.getTextString()
                + "\", size " + label.getTextWidth() + "x" + label.getTextHeight());

        TextDrawable drawable = new TextDrawable(app);
        drawable.setText("Drawn text");
        drawable.setTextSizeSp(18);
        drawable.setPaintColor(Color.BLUE);
        System.out.println("drawable: size " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());

        a_2.products.add(new SkuDetails("it.velreto.icolib.pro", "Pro", "Every feature", "1,99"));
        BillingManager mgr = new BillingManager("example", 1);
        mgr.setPendingProductId("it.velreto.icolib.pro");
        mgr.connect();
        // a_2 posts its answers to the main looper, so this waits as the tests do, for up to 500
        // rounds of 10 ms.
        IcoAppTest.idleUntil(() -> mgr.getResult() == 0);
        System.out.println("billing: " + BillingManager.getReport("example"));
        // iMain_ExitApp finishes the activity through runOnUiThread, so this reads true only once
        // that post has run on the main looper.
        System.out.println("activity finishing after the core's loop: " + app.isFinishing());
    }
}
