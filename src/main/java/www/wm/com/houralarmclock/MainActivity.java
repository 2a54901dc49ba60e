/*
 * Shows an analog clock and four grids of hour cells labelled 1 to 24, and lets each hour be
 * switched on or off as an hourly announcement. A Handler loop re-reads the time each second and
 * turns the three hand images to matching angles, and onWindowFocusChanged does the same on focus
 * changes. Grid taps go through toggleAlarm, which keeps the on/off state in the private "save"
 * preferences with the hour label as key, calls AlarmManagerUtil, and plays a sample of the chosen
 * sound. The sound choice is the "musicName" entry written by MusicActivity: "6" selects a raw
 * alarm clip, and anything else selects speech.
 */
package www.wm.com.houralarmclock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;
import com.liubowang.timereport.R;
import com.loonggg.lib.alarmmanager.clock.AlarmManagerUtil;
import com.loonggg.lib.alarmmanager.clock.SpeechHelper;

import java.util.ArrayList;
import java.util.Calendar;

import www.wm.com.houralarmclock.util.SystemBarHelper;

public class MainActivity extends BaseActivity {
    private LinearLayout bannerView;
    /**
     * Shared "save" preferences. It is assigned in getView and toggleAlarm and read by
     * getMusicName, so getMusicName relies on one of those having run first.
     */
    private SharedPreferences prefs;

    private GridView gridAm,gridAm2;
    private GridView gridPm,gridPm2;
    private Calendar calendar;
    /**
     * Filled by updateTime. hour is the 12-hour Calendar.HOUR field, 0 to 11.
     */
    private int second, minute, hour;
    /**
     * Angles in degrees. rotateHands reads these fields as the start angle of each rotation and
     * its parameters as the end angle.
     */
    private int secondAngle, minuteAngle, hourAngle;


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS by bit mask: on ORs the bit in, off ANDs with its
     * complement, and every other window flag is kept. It is only called on API 19 and above.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Collects each listed permission not yet granted and asks for just those in one request with
     * code 123. onRequestPermissionsResult ignores the answer, so the screen carries on either
     * way.
     */
    private void requestPermissions() {
        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.CHANGE_WIFI_STATE};
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);

            }
        }
        if(!toApplyList.isEmpty()) { //未授予的权限为空，表示都授予了
            ActivityCompat.requestPermissions(this, toApplyList.toArray(new String[toApplyList.size()]), 123);
        }

    }

    /**
     * Grid adapter whose cells show an hour label over a background that reflects whether that
     * hour is stored as on.
     */
    public class TimeGridAdapter extends BaseAdapter {
        private ArrayList<String> labels;
        private ArrayList<String> states;
        public TimeGridAdapter(ArrayList<String> labels, ArrayList<String> states){
            this.labels = labels;
            this.states = states;
        }
        @Override
        public int getCount() {
            return labels.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        /**
         * Inflates a fresh cell on every call. The label is both the shown text and the
         * preferences key: a non-empty stored value draws orange (on), and a missing or empty one
         * draws grey (off). For example, label "7" with "save" holding "7" under key "7" draws
         * orange.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gritbview_layout, null );
            TextView time = (TextView)contentView.findViewById(R.id.gritView_Item_text);
            time.setText(labels.get(i));

            ImageView backImage = (ImageView)contentView.findViewById(R.id.gridView_Item_backImage);
            String hour = labels.get(i);
            Log.v("hour=", hour);
            prefs=getSharedPreferences("save", MODE_PRIVATE);
            if (TextUtils.isEmpty(prefs.getString(hour, ""))) {
                backImage.setImageResource(R.drawable.grey);
            }else {
                backImage.setImageResource(R.drawable.orange);
            }
            return contentView;
        }
    }


    /**
     * Sets each hand with a zero-length RotateAnimation from the field angle to the given angle,
     * repeated forever so the image rests at the end angle. The pivot is half the measured width
     * and height, i.e. the image centre. Measured sizes are zero until layout has run, so a call
     * made before that pivots about the top-left corner.
     */
    public void rotateHands(int secondAngle,int minuteAngle,int hourAngle) {
        ImageView secondImage = (ImageView)findViewById(R.id.secondView);
        RotateAnimation secondAnim = new RotateAnimation(this.secondAngle,secondAngle, secondImage.getMeasuredWidth()/2,secondImage.getMeasuredHeight()/2);
        secondAnim.setDuration(0);
        secondAnim.setRepeatCount(Animation.INFINITE);
        secondImage.setAnimation(secondAnim);

        ImageView minuteImage = (ImageView)findViewById(R.id.minuteView);
        RotateAnimation minuteAnim = new RotateAnimation(this.minuteAngle,minuteAngle, minuteImage.getMeasuredWidth()/2,minuteImage.getMeasuredHeight()/2);
        minuteAnim.setDuration(0);
        minuteAnim.setRepeatCount(Animation.INFINITE);
        minuteImage.setAnimation(minuteAnim);

        ImageView hourImage = (ImageView)findViewById(R.id.hourView);
        RotateAnimation hourAnim = new RotateAnimation(this.hourAngle,hourAngle, hourImage.getMeasuredWidth()/2,hourImage.getMeasuredHeight()/2);
        hourAnim.setDuration(0);
        hourAnim.setRepeatCount(Animation.INFINITE);
        hourImage.setAnimation(hourAnim);
    }


    /**
     * Delay in milliseconds between clock refreshes.
     */
    private int refreshPeriod = 1000;
    Handler handler = new Handler();

    /**
     * Self-rescheduling tick: it refreshes the time, converts it to angles, turns the hands and
     * posts itself again after refreshPeriod, until onDestroy removes it from handler.
     */
    Runnable refreshTask = new Runnable() {
        public void run() {


            updateTime();

            // Seconds and minutes get 6 degrees each (60 × 6 = 360) and hours get 30 (12 × 30 =
            // 360). At 3:15:45 this gives 270, 90 and 90 degrees. Minutes are not added to the
            // hour angle, so the hour hand moves in whole-hour steps.
            secondAngle = second * 6;
            minuteAngle = minute * 6;
            hourAngle = hour * 30;

            rotateHands(secondAngle,minuteAngle,hourAngle);

            handler.postDelayed(this, refreshPeriod);
        }
    };

    // alarm toggle
    public void toggleAlarm(final  CharSequence time, final int hour, final int index, final int i, GridView grid){
        // Flips the alarm for one hour. time is the cell label and the preferences key, hour and
        // index go to AlarmManagerUtil, and i is the child position in grid whose background is
        // recoloured. prefs is reassigned here before getMusicName reads it.
        Log.v("存储","存储");
        prefs=getSharedPreferences("save", MODE_PRIVATE);
        String saved = prefs.getString(time.toString(), "");
        // No stored value means the hour is off, so this branch turns it on. It stores the label
        // under itself, passes hour and index to AlarmManagerUtil.setAlarm, and plays an audible
        // sample of the chosen sound.
        if (TextUtils.isEmpty(saved)) {
            prefs.edit().putString(time.toString(), time.toString()).commit();
            AlarmManagerUtil.setAlarm(MainActivity.this, 1, hour, 0, index, 0, time.toString(), 1);
            // "6" is the clip option chosen in MusicActivity. Any other value, including "" when
            // nothing was chosen, speaks a phrase containing the hour.
            if (getMusicName().equals("6")) {
                final MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.in_call_alarm);
                mp.start();
                // Stops and releases the player after 2000 ms, so the clip plays as a two-second
                // sample and the MediaPlayer does not keep its resources.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mp.stop();
                        mp.release();
                    }
                },2000);
            } else {
                SpeechHelper.getInstance().speak("报时时间" + hour + "点整");
            }
            ((ImageView)grid.getChildAt(i).findViewById(R.id.gridView_Item_backImage)).setImageResource(R.drawable.orange);
        } else {
            // Turning off removes the key, so getView draws this cell grey on its next bind, and
            // cancels with the same index that was used when setting.
            prefs.edit().remove(time.toString()).commit();
            AlarmManagerUtil.cancelAlarm(MainActivity.this, "cancel", index);
            ((ImageView)grid.getChildAt(i).findViewById(R.id.gridView_Item_backImage)).setImageResource(R.drawable.grey);
        }
    }

    /**
     * Binds two grids for one half of the day. "AM" fills gridAm with 1 to 6 and gridAm2 with 7 to
     * 12; "PM" fills gridPm with 13 to 18 and gridPm2 with 19 to 24; any other value matches
     * neither branch. Each click listener reads the tapped cell's label, parses it, and passes
     * that number as both hour and index, so each of the 24 hours gets its own alarm index.
     */
    public void setupGrids(String timePeriod){

        if(timePeriod == "AM"){
            gridAm = (GridView)findViewById(R.id.gridView_AM);
            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<String> states = new ArrayList<String>();
            for (int i =1;i<=6;i++){
                labels.add(String.valueOf(i));
                states.add("1");
            }
            TimeGridAdapter timeGridAdapter = new TimeGridAdapter(labels,states);
            gridAm.setAdapter(timeGridAdapter);
            //开启自动闹钟
            gridAm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                    Log.v("NMP", "id=" + i);
                    //点击效果 --> 闹钟开关
                    TextView tv = (TextView)gridAm.getChildAt(i).findViewById(R.id.gritView_Item_text);
                    CharSequence time = tv.getText();
                    // The label came from String.valueOf in the loop above, so it parses back to
                    // the same hour number.
                    int hour = Integer.parseInt(time.toString());
                    toggleAlarm(time, hour, hour, i,gridAm);
                }
            });
            gridAm2 = (GridView)findViewById(R.id.gridView_AM2);
            labels = new ArrayList<String>();
            states = new ArrayList<String>();
            for (int i =7;i<=12;i++){
                labels.add(String.valueOf(i));
                states.add("1");
            }
            timeGridAdapter = new TimeGridAdapter(labels,states);
            gridAm2.setAdapter(timeGridAdapter);
            //开启自动闹钟
            gridAm2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                        Log.v("NMP", "id=" + i);
                        //点击效果 --> 闹钟开关
                        TextView tv = (TextView)gridAm2.getChildAt(i).findViewById(R.id.gritView_Item_text);
                        CharSequence time = tv.getText();
                        int hour = Integer.parseInt(time.toString());
                        toggleAlarm(time, hour, hour, i,gridAm2);
                    }
                });
        }else if (timePeriod == "PM"){
            gridPm = (GridView)findViewById(R.id.gridView_PM);
            ArrayList<String> labels = new ArrayList<String>();
            ArrayList<String> states = new ArrayList<String>();
            for (int i =13;i<=18;i++){
                labels.add(String.valueOf(i));
                states.add("1");
            }
            TimeGridAdapter timeGridAdapter = new TimeGridAdapter(labels,states);
            gridPm.setAdapter(timeGridAdapter);
            //开启自动闹钟
            gridPm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                    Log.v("NMP", "id=" + i);
                    //点击效果 --> 闹钟开关
                    TextView tv = (TextView)gridPm.getChildAt(i).findViewById(R.id.gritView_Item_text);
                    CharSequence time = tv.getText();
                    // For example, tapping the first cell of gridPm gives label "13", so
                    // toggleAlarm gets hour 13, index 13 and child position 0.
                    int hour = Integer.parseInt(time.toString());
                    toggleAlarm(time, hour, hour, i,gridPm);
                }
            });
            gridPm2 = (GridView)findViewById(R.id.gridView_PM2);
            labels = new ArrayList<String>();
            states = new ArrayList<String>();
            for (int i =19;i<=24;i++){
                labels.add(String.valueOf(i));
                states.add("1");
            }
            timeGridAdapter = new TimeGridAdapter(labels,states);
            gridPm2.setAdapter(timeGridAdapter);
            //开启自动闹钟
            gridPm2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                    Log.v("NMP", "id=" + i);
                    //点击效果 --> 闹钟开关
                    TextView tv = (TextView)gridPm2.getChildAt(i).findViewById(R.id.gritView_Item_text);
                    CharSequence time = tv.getText();
                    int hour = Integer.parseInt(time.toString());
                    toggleAlarm(time, hour, hour, i,gridPm2);
                }
            });
        }

    }
    /**
     * Order matters here. setContentView must precede every findViewById. Both grid halves are
     * bound before the hands are set and the first tick is posted one period out. Permissions and
     * the tinted translucent status bar (API 19+) follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //首页按钮
        Button music = (Button)findViewById(R.id.musicButton);
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MusicActivity.class);
                startActivity(intent);
            }
        });
        Button setting = (Button)findViewById(R.id.settingButton);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        setupGrids("AM");
        setupGrids("PM");

        //指针
        updateTime();
        rotateHands(secondAngle,minuteAngle,hourAngle);
        // Starts the tick loop; refreshTask reposts itself from then on.
        handler.postDelayed(refreshTask, refreshPeriod);
        requestPermissions();
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarHelper tintManager = new SystemBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the loop stops and the handler's queue no longer references
        // this activity.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

    }


    /**
     * Recomputes the angles and redraws the hands whenever window focus changes, in either
     * direction, without waiting for the next tick.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateTime();

        secondAngle = second * 6;
        minuteAngle = minute * 6;
        hourAngle = hour * 30;
        rotateHands(secondAngle,minuteAngle,hourAngle);
    }

    /**
     * Takes a fresh Calendar on each call. HOUR runs 0 to 11, so 15:00 yields 3, and noon or
     * midnight yields 0, which puts the hour hand at 0 degrees.
     */
    public void updateTime(){
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }


    /**
     * Looks up the banner container on first use and caches it.
     */
    public LinearLayout getBannerView(){
        if(bannerView == null){
            bannerView = (LinearLayout) findViewById(R.id.bannerMainView);
        }
        return bannerView;
    }


    /**
     * Supplies the banner layout as the container BaseActivity asks for.
     */
    @Override
    public ViewGroup getBannerViewContainer() {
        return getBannerView();
    }


    /**
     * Returns "" when no sound has been chosen. It needs prefs to be assigned already, which
     * toggleAlarm does before calling it.
     */
    public String getMusicName() {
        return prefs.getString("musicName","");
    }

}
