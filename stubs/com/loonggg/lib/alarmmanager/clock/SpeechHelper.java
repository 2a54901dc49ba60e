// Stand-in for the alarm-clock library's speech synthesis, which is not rebuilt here:
// it "speaks" by writing the text, with the chosen voice, to the log.
package com.loonggg.lib.alarmmanager.clock;

import android.util.Log;

public class SpeechHelper {
    private static SpeechHelper instance;

    public static synchronized SpeechHelper getInstance() {
        if (instance == null) {
            instance = new SpeechHelper();
        }
        return instance;
    }

    public void speak(String text) {
        Log.i("SpeechHelper", "voice " + AlarmManagerUtil.getMusicType() + ": " + text);
    }
}
