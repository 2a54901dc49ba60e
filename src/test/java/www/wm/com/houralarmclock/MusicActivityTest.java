/*
 * Tests the voice picker reached from the main screen's music button: its seven rows, which row is
 * checked, that a choice is saved and then used for speech, and that both back controls close the
 * screen. MusicActivity is started with the very intent that MainActivity fired, so the test
 * follows what the main screen actually passes.
 */
package www.wm.com.houralarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.liubowang.timereport.R;
import com.loonggg.lib.alarmmanager.clock.SpeechHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private static MusicActivity open(Intent intent) {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<Integer> checkedRows(MusicActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.music_ListView);
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as checked when its check image is visible; only rows currently laid
            // out as children are seen.
            if (list.getChildAt(i).findViewById(R.id.MusicListView_Item_imageView).getVisibility() == View.VISIBLE) {
                checked.add(i);
            }
        }
        return checked;
    }

    @Test
    public void theChosenVoiceIsCheckedSavedAndUsed() {
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.musicButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MusicActivity music = open(intent);
        ListView list = (ListView) music.findViewById(R.id.music_ListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.MusicListView_Item_text)).getText().toString());
        }
        assertEquals(Arrays.asList("普通女声", "普通男声", "特别男声", "情感男声", "特别女声", "情感女声", "闹铃"), names);
        // With nothing saved yet, the first row is the checked one.
        assertEquals(Arrays.asList(0), checkedRows(music));

        list.performItemClick(list.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = music.getSharedPreferences("save", Context.MODE_PRIVATE);
        // A choice is stored twice: the row index as an int and the same index as the musicName
        // string.
        assertEquals(3, prefs.getInt("selectMusic", -1));
        assertEquals("3", prefs.getString("musicName", null));
        assertEquals(Arrays.asList(3), checkedRows(music));
        SpeechHelper.getInstance().speak("8点");
        // Speech then uses voice 3, read back from the first SpeechHelper log line.
        assertEquals("voice 3: 8点", ShadowLog.getLogsForTag("SpeechHelper").get(0).msg);

        music.findViewById(R.id.back_MusicToMain).performClick();
        assertTrue(music.isFinishing());
        // Reopening with the same intent must restore the saved check from preferences.
        MusicActivity again = open(intent);
        assertEquals(Arrays.asList(3), checkedRows(again));
        ListView scrolled = (ListView) again.findViewById(R.id.music_ListView);
        // Shrinking the list to 60 px makes it scroll, so the last row is reached with
        // setSelection; its child index is its position minus the first visible position, which is
        // 0 when row 6 is first.
        scrolled.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
        scrolled.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        int last = 6 - scrolled.getFirstVisiblePosition();
        scrolled.performItemClick(scrolled.getChildAt(last), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", prefs.getString("musicName", null));
        assertEquals(6, prefs.getInt("selectMusic", -1));
        // The back text label closes the screen just as the back button did.
        again.findViewById(R.id.back_MusicToMain_text).performClick();
        assertTrue(again.isFinishing());
    }
}
