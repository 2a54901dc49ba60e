/*
 * Lets the user pick one of seven announcement sounds from a list and remembers the choice in the
 * shared "save" preferences. A tap at position p (0 to 6) passes the digit string of p to
 * AlarmManagerUtil.setMusicType and rewrites "musicName" as that string, which MainActivity checks
 * against "6". It also stores p as the int "selectMusic", which onCreate reads back to preselect a
 * row.
 */
package www.wm.com.houralarmclock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;
import com.liubowang.timereport.R;
import com.loonggg.lib.alarmmanager.clock.AlarmManagerUtil;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity {
    private ListView musicList;
    private ArrayList<String> musicNames;
    private LinearLayout bannerView;
    private SharedPreferences prefs;
    /**
     * Shows the tick image on the tapped row, saves id as "selectMusic", then replaces the list
     * adapter with a new one built for id.
     */
    public void onMusicSelected(int id,View view) {
        ImageView selectImg = (ImageView)view.findViewById(R.id.MusicListView_Item_imageView);
        selectImg.setVisibility(View.VISIBLE);

        prefs.edit().putInt("selectMusic", id).commit();

        MusicListAdapter adapter = new MusicListAdapter(musicNames,id);
        musicList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    //保存音乐名称
    public void saveMusicName(String musicName){
        prefs.edit().putString("musicName",musicName).commit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // Must be assigned before any listener or helper runs, since every preference method in
        // this class uses this field.
        prefs = getSharedPreferences("save", MODE_PRIVATE);
        Button back = (Button)findViewById(R.id.back_MusicToMain);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView back_text = (TextView)findViewById(R.id.back_MusicToMain_text);
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        musicList = (ListView)findViewById(R.id.music_ListView);
        musicNames =new ArrayList<String>();
        musicNames.add("普通女声");
        musicNames.add("普通男声");
        musicNames.add("特别男声");
        musicNames.add("情感男声");
        musicNames.add("特别女声");
        musicNames.add("情感女声");
        musicNames.add("闹铃");

        // The default 0 preselects the first row when nothing has been chosen yet.
        int id = prefs.getInt("selectMusic",0);
        MusicListAdapter musicListAdapter = new MusicListAdapter(musicNames,id);
        musicList.setAdapter(musicListAdapter);
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("NMP", "id=" + position);
                // Each branch maps position p to the string "p". For example, the last row,
                // position 6, stores "6", which makes MainActivity play its raw clip instead of
                // speech. Positions outside 0 to 6 change nothing here but still reach
                // onMusicSelected.
                if(position == 0) {
                    AlarmManagerUtil.setMusicType("0");
                    clearMusicName();
                    saveMusicName("0");
                } else if(position == 1) {
                    AlarmManagerUtil.setMusicType("1");
                    clearMusicName();
                    saveMusicName("1");
                } else if(position == 2) {
                    clearMusicName();
                    saveMusicName("2");
                    AlarmManagerUtil.setMusicType("2");
                } else if(position == 3) {
                    AlarmManagerUtil.setMusicType("3");
                    clearMusicName();
                    saveMusicName("3");
                } else if(position == 4) {
                    AlarmManagerUtil.setMusicType("4");
                    clearMusicName();
                    saveMusicName("4");
                } else if(position == 5) {
                    AlarmManagerUtil.setMusicType("5");
                    clearMusicName();
                    saveMusicName("5");
                } else if(position == 6) {
                    AlarmManagerUtil.setMusicType("6");
                    clearMusicName();
                    saveMusicName("6");
                }

                onMusicSelected(position,view);
            }
        });

    }


    @Override
    public ViewGroup getBannerViewContainer() {
        return getBannerView();
    }

    /**
     * Drops the "musicName" entry. Each tap calls this just before saveMusicName writes the new
     * value.
     */
    public void clearMusicName(){
        prefs.edit().remove("musicName").commit();
    }
    /**
     * Finds and caches the banner layout on first use.
     */
    public LinearLayout getBannerView(){
        if(bannerView == null){
            bannerView = (LinearLayout) findViewById(R.id.banner);
        }
        return bannerView;
    }
}
