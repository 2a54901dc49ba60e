/*
 * Robolectric tests for the main screen: the 24 hour cells and their saved on/off state, the clock
 * hands, the status-bar tint, and what tapping an hour does. A tap saves or removes the hour,
 * speaks or rings, and schedules or cancels a daily alarm. The static helpers start the activity
 * and locate cells by hour, and the other test classes reuse them. The checks read state from the
 * "save" shared preferences, the SpeechHelper log tag, the shadow AlarmManager and the shadow
 * MediaPlayer.
 */
package www.wm.com.houralarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.liubowang.timereport.R;
import com.loonggg.lib.alarmmanager.clock.AlarmManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final int[] GRIDS = {R.id.gridView_AM, R.id.gridView_AM2, R.id.gridView_PM, R.id.gridView_PM2};

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View cell(MainActivity activity, int hour) {
        // The 24 hours lie in four grids of six cells: hour 14 gives grid index (14-1)/6 = 2, the
        // first PM grid, and child (14-1)%6 = 1, its second cell.
        return ((GridView) activity.findViewById(GRIDS[(hour - 1) / 6])).getChildAt((hour - 1) % 6);
    }

    static void tap(MainActivity activity, int hour) {
        GridView grid = (GridView) activity.findViewById(GRIDS[(hour - 1) / 6]);
        grid.performItemClick(cell(activity, hour), (hour - 1) % 6, 0);
    }

    static int backImage(View cell) {
        // Returns the resource id the cell's background drawable was created from, so a cell can
        // be told on (orange) or off (grey).
        return shadowOf(((ImageView) cell.findViewById(R.id.gridView_Item_backImage)).getDrawable()).getCreatedFromResId();
    }

    static float rotation(MainActivity activity, int hand) {
        // Reads the end angle of the hand's current rotate animation by reflection on its private
        // mToDegrees field.
        return ReflectionHelpers.getField(activity.findViewById(hand).getAnimation(), "mToDegrees");
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE);
    }

    private static boolean spoke(String text) {
        // Speech is checked through the log lines under the SpeechHelper tag, matched on the end
        // of each message so the voice prefix is ignored.
        return ShadowLog.getLogsForTag("SpeechHelper").stream().anyMatch(log -> log.msg.endsWith(text));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static TreeSet<Integer> alarmHours() {
        TreeSet<Integer> hours = new TreeSet<>();
        // Each scheduled alarm must lie in the future, fall on the hour and repeat daily; the set
        // of their hours is returned, so two alarms at one hour would show as one.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(0, at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        return hours;
    }

    private static List<ShadowMediaPlayer> players() {
        // Every media source reports a 2000 ms duration so players can start and run to
        // completion; the create listener collects the shadow of each player made from then on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static float[] angles(Calendar time) {
        // Expected hand angles are 30 degrees per hour on the 12-hour face and 6 per minute or
        // second, so 3:15:40 gives 90, 90 and 240.
        return new float[] {time.get(Calendar.HOUR) * 30, time.get(Calendar.MINUTE) * 6, time.get(Calendar.SECOND) * 6};
    }

    @Test
    public void mainScreenShowsTheHoursAndTheClock() {
        // Each hour is stored under its own number as key and value, so presetting "9" should
        // leave only that cell orange.
        prefs().edit().putString("9", "9").commit();
        MainActivity activity = start();
        for (int hour = 1; hour <= 24; hour++) {
            View cell = cell(activity, hour);
            assertEquals(String.valueOf(hour), ((TextView) cell.findViewById(R.id.gritView_Item_text)).getText().toString());
            assertEquals(hour == 9 ? R.drawable.orange : R.drawable.grey, backImage(cell));
        }

        Calendar before = Calendar.getInstance();
        // A second of looper time lets the clock refresh run; the hands may match the time before
        // or after, since a second can tick over during the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float[] hands = {rotation(activity, R.id.hourView), rotation(activity, R.id.minuteView), rotation(activity, R.id.secondView)};
        assertTrue(Arrays.equals(hands, angles(before)) || Arrays.equals(hands, angles(Calendar.getInstance())));

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, tint.getVisibility());
        assertTrue(tint.getLayoutParams().height > 0);

        // A second activity is driven through to destroy to check that it leaves no pending
        // refreshTask on its handler.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.pause().stop().destroy();
        assertFalse(left.get().handler.hasCallbacks(left.get().refreshTask));
    }

    @Test
    public void tappingAnHourTurnsItsDailyReportOnAndOff() {
        MainActivity activity = start();
        // Tapping an hour stores it, turns its cell orange, speaks a confirmation and schedules
        // one alarm at that hour.
        tap(activity, 7);
        assertEquals("7", prefs().getString("7", null));
        assertEquals(R.drawable.orange, backImage(cell(activity, 7)));
        assertTrue(spoke("报时时间7点整"));
        assertEquals(new TreeSet<>(Arrays.asList(7)), alarmHours());

        tap(activity, 20);
        assertEquals(new TreeSet<>(Arrays.asList(7, 20)), alarmHours());

        // A second tap on the same hour removes its key and its alarm, while the other hour's
        // alarm stays.
        tap(activity, 7);
        assertFalse(prefs().contains("7"));
        assertEquals(R.drawable.grey, backImage(cell(activity, 7)));
        assertEquals(new TreeSet<>(Arrays.asList(20)), alarmHours());
    }

    @Test
    public void theAlarmVoiceRingsInsteadOfSpeaking() {
        // Music name "6" selects the alarm ring, so the tap plays raw/in_call_alarm instead of
        // speaking.
        prefs().edit().putString("musicName", "6").commit();
        List<ShadowMediaPlayer> players = players();
        MainActivity activity = start();
        tap(activity, 8);
        assertEquals(R.raw.in_call_alarm, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertFalse(spoke("报时时间8点整"));
        // Once the 2000 ms duration has passed, the player is expected to be released, which the
        // shadow reports as END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void theAlarmReportsItsHourWhenItGoesOff() {
        // The receiver reads the voice from AlarmManagerUtil rather than from preferences, so the
        // test sets it there; with type "0" the alarm speaks its hour.
        AlarmManagerUtil.setMusicType("0");
        tap(start(), 7);
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spoke("现在时间7点整"));

        // Firing the same alarm again with type "6" plays the ring instead.
        AlarmManagerUtil.setMusicType("6");
        List<ShadowMediaPlayer> players = players();
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.raw.in_call_alarm, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
