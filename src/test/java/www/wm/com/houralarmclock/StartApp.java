/*
 * Prints one line per hour with on or off, judged by whether the cell's background came from the
 * orange drawable, and then the three hand angles. It asserts nothing, so it fails only if the
 * main screen cannot be built.
 */
package www.wm.com.houralarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.liubowang.timereport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The host's part: starts MainActivity under Robolectric and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = MainActivityTest.start();
        // A second of looper time lets the clock refresh set the hand animations before their
        // angles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int hour = 1; hour <= 24; hour++) {
            View cell = MainActivityTest.cell(activity, hour);
            TextView label = (TextView) cell.findViewById(R.id.gritView_Item_text);
            boolean on = MainActivityTest.backImage(cell) == R.drawable.orange;
            System.out.println(label.getText() + "点: " + (on ? "on" : "off"));
        }
        System.out.println("hands: hour " + MainActivityTest.rotation(activity, R.id.hourView)
                + ", minute " + MainActivityTest.rotation(activity, R.id.minuteView)
                + ", second " + MainActivityTest.rotation(activity, R.id.secondView) + " degrees");
    }
}
