// Stand-in for the alarm-clock library's receiver: when an hour's alarm comes, it reports that hour,
// spoken through SpeechHelper, or as the ring raw/in_call_alarm when the music type is "6".
package com.loonggg.lib.alarmmanager.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.liubowang.timereport.R;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("6".equals(AlarmManagerUtil.getMusicType())) {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.in_call_alarm);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        } else {
            SpeechHelper.getInstance().speak("现在时间" + intent.getStringExtra("msg") + "点整");
        }
    }
}
