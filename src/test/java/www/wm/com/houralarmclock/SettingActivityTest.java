/*
 * Tests the settings screen opened from the main screen's setting button: its title and three
 * rows, the back controls, the rate row's market intent and its toast when no market app is found,
 * the feedback screen, and the survey row that disappears once submitted. Each open() builds a
 * fresh main screen first and starts settings with the intent that screen fired. tapRow returns
 * the intent the tap started.
 */
package www.wm.com.houralarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.liubowang.timereport.R;
import com.netpower.rb_common.WenJuan.WenjuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static SettingActivity open() {
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.settingButton).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rows(SettingActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView_setting);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_textview_subTitle_setting)).getText().toString());
        }
        return rows;
    }

    private static Intent tapRow(SettingActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.listView_setting);
        list.performItemClick(list.getChildAt(row), row, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void titleBarAndRowsWork() {
        SettingActivity activity = open();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.bartitleText)).getText().toString());
        assertEquals(Arrays.asList("意见反馈", "给我评分", "问卷调查"), rows(activity));

        // A separate settings screen is closed through the back text, so the first one stays open
        // for the row taps.
        SettingActivity again = open();
        again.findViewById(R.id.barLeftTextView).performClick();
        assertTrue(again.isFinishing());

        Intent market = tapRow(activity, 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.liubowang.timereport"), market.getData());
        // With activity checks on, an intent that no installed app resolves fails to start, so the
        // second tap should show the no-market toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(activity, 1);
        assertEquals("您没有安装任何应用市场", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.barLeftButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        Intent intent = tapRow(open(), 0);
        FeesBackActivity feedback = Robolectric.buildActivity(FeesBackActivity.class, intent).setup().get();
        feedback.findViewById(R.id.feesBack_send).performClick();
        // An empty field only shows a toast and leaves the screen open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feesBack_text)).setText("太吵了");
        feedback.findViewById(R.id.feesBack_send).performClick();
        // The started intent is the chooser, and the real send intent sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("太吵了", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void submittingTheSurveyRemovesItsRow() {
        SettingActivity activity = open();
        Intent intent = tapRow(activity, 2);
        // The survey row passes the survey's address as the url extra.
        assertEquals("https://survey.example/s/feedback/", intent.getStringExtra("url"));
        WenjuanActivity survey = Robolectric.buildActivity(WenjuanActivity.class, intent).setup().get();
        // The survey screen builds its layout in code, so its submit button is the second child of
        // the content layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) activity.findViewById(R.id.listView_setting);
        List<Integer> notified = new ArrayList<>();
        // The observer records the adapter's count at each change notification, so the test can
        // check that the list is told exactly once and shrinks to two rows.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified.add(list.getAdapter().getCount());
            }
        });
        layout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), notified);

        assertTrue(survey.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Submission is saved under IsFinish_WenJuan, which is why a freshly opened settings
        // screen also leaves out the survey row.
        assertTrue(activity.getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("IsFinish_WenJuan", false));
        assertEquals(Arrays.asList("意见反馈", "给我评分"), rows(activity));
        assertEquals(Arrays.asList("意见反馈", "给我评分"), rows(open()));
    }
}
