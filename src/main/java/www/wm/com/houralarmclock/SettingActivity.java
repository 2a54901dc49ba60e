/*
 * Settings screen with a title bar and a list of feedback, rating and survey entries, sized and
 * offset as fractions of the screen. The survey entry opens WenjuanActivity. Its submit callback,
 * run on the main looper, stores "IsFinish_WenJuan" as true in the "save" preferences, reloads
 * wenjuanFinished and refreshes the adapter. The adapter reads that flag: it shows three rows with
 * a red survey icon while the survey is outstanding, and two rows once it is finished, so the
 * survey row disappears.
 */
package www.wm.com.houralarmclock;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liubowang.timereport.R;
import com.netpower.rb_common.WenJuan.WenjuanActivity;

import www.wm.com.houralarmclock.util.SystemBarHelper;

public class SettingActivity extends AppCompatActivity {
    private SharedPreferences preferences;
    private ListView settingList;
    private Context context;
    /**
     * Cached copy of the stored survey flag. loadWenjuanState must run after the stored value
     * changes for the adapter to see the change.
     */
    private boolean wenjuanFinished;



    //获取屏幕大小
    private int[] getScreenSize(Context context) {
        // Reads the full display size in pixels and returns it as {width, height}.
        WindowManager wm = (WindowManager) context.getApplicationContext()  //获取上下文
                .getSystemService(Context.WINDOW_SERVICE);  //获取窗口管理器，从而获取屏幕的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /**
     * Sets or clears only the translucent-status bit of the window flags and keeps the others.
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
     * Configures the title bar: only the left back button and its text stay visible, and both
     * finish the activity.
     */
    private void initTitleBar() {
        ImageButton leftButton = (ImageButton) findViewById(R.id.barLeftButton);
        ImageButton rightButton = (ImageButton) findViewById(R.id.barRightButton);

        TextView leftTextView = (TextView) findViewById(R.id.barLeftTextView);
        TextView rightTextView = (TextView) findViewById(R.id.barRightTextView);
        TextView bartitleText = (TextView) findViewById(R.id.bartitleText);
        bartitleText.setText("设置");
        leftButton.setImageResource(R.drawable.back);
        rightButton.setVisibility(View.GONE);

        leftTextView.setText("返回");
        leftTextView.setTextColor(Color.WHITE);
        rightTextView.setVisibility(View.GONE);

        bartitleText.setText("设置");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Sizes the background panel and the list as fractions of the screen. On a 1080 × 1920 display
     * the panel is roughly 940 × 1410 pixels and is shifted down 90, and the list is shifted about
     * 110 right and 280 down.
     */
    private void initSettingList() {
        final RelativeLayout backgroundloayout_set = (RelativeLayout)findViewById(R.id.backgroundloayout_set);
        LinearLayout.LayoutParams params_backgroundloayout = new LinearLayout.LayoutParams((int) (getScreenSize(context)[0]*0.8703704f), (int) (getScreenSize(context)[1]*0.734375f));
        backgroundloayout_set.setLayoutParams(params_backgroundloayout);

        // Rebuilds the params from the ones just set, keeping their width and height, so
        // horizontal centring can be added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(backgroundloayout_set.getLayoutParams());
        params.gravity = Gravity.CENTER_HORIZONTAL;
        backgroundloayout_set.setLayoutParams(params);

        // Posted to the main thread's queue, so the translation is applied after onCreate has
        // returned rather than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backgroundloayout_set.setTranslationY(getScreenSize(context)[1]*0.046875f);
            }
        }, 1);


        settingList = (ListView)findViewById(R.id.listView_setting);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingList.setTranslationX(getScreenSize(context)[0]*0.10185185f);
                settingList.setTranslationY(getScreenSize(context)[1]*0.14583333f);
            }
        }, 1);

        SettingListAdapter settingListAdapter = new SettingListAdapter();
        settingList.setAdapter(settingListAdapter);
        // Positions follow getView's order: 0 opens feedback, 1 the store page, and 2 the survey.
        // Once the survey is finished, only positions 0 and 1 exist.
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                    {
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, FeesBackActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1:
                        //评分
                        openMarket();
                        break;
                    case 2:
                    {
                        WenjuanActivity.start(context, "https://survey.example/s/feedback/");
                        // The submit work is posted to the main looper, so the toast, preference
                        // write and adapter refresh run on the UI thread whichever thread calls
                        // onSubmit.
                        WenjuanActivity.setOnSubmitListener(new WenjuanActivity.OnSubmitListener() {
                            @Override
                            public void onSubmit(WenjuanActivity activity) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                                        // The order is persist, reload, notify. getCount reads
                                        // wenjuanFinished, so the list shrinks to two rows only
                                        // after the reload.
                                        setWenjuanFinished(true);
                                        loadWenjuanState();
                                        settingListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
            }
        });
    }

    /**
     * Opens the store page for this package through a market: URI. If no app handles the URI, a
     * short toast is shown instead of letting ActivityNotFoundException escape.
     */
    private void openMarket() {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "您没有安装任何应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the flag synchronously with commit, so a loadWenjuanState call right after reads the
     * new value.
     */
    public void setWenjuanFinished(boolean isFinish) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsFinish_WenJuan",isFinish).commit();
    }


    /**
     * Defaults to false, so a fresh install shows three rows.
     */
    public void loadWenjuanState() {
        wenjuanFinished = preferences.getBoolean("IsFinish_WenJuan",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // preferences must exist before loadWenjuanState, and context must be set before
        // initSettingList passes it to getScreenSize.
        preferences = getSharedPreferences("save", MODE_PRIVATE);
        loadWenjuanState();
        context = this;
        initTitleBar();
        initSettingList();
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarHelper tintManager = new SystemBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }


    /**
     * Builds each row from scratch: a title, a hidden trailing image, and a leading icon chosen by
     * position.
     */
    private class SettingListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (wenjuanFinished) {
                return  2;
            } else {
                return 3;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_setting, null );
            TextView title = (TextView)contentView.findViewById(R.id.item_textview_subTitle_setting);
            ImageView imageView = (ImageView)contentView.findViewById(R.id.item_imageview_gengduo_setting);
            imageView.setVisibility(View.GONE);
            ImageView imageView2 = (ImageView)contentView.findViewById(R.id.item_imageview_setting);
            title.setTextColor(0xff333333);

            switch (i) {
                case 0:
                {
                    title.setText("意见反馈");
                    imageView.setImageResource(R.drawable.set);
                    imageView2.setImageResource(R.drawable.icon1);
                }
                break;
                case 1:
                    title.setText("给我评分");
                    imageView.setImageResource(R.drawable.set);
                    imageView2.setImageResource(R.drawable.icon2);
                    break;
                case 2:
                {
                    title.setText("问卷调查");
                    imageView.setImageResource(R.drawable.set);
                    // The survey icon is red only while the flag is false. When the flag is true,
                    // getCount returns 2, so the list never asks for this position.
                    if(wenjuanFinished) {
                        imageView2.setImageResource(R.drawable.icon3);
                    } else {
                        imageView2.setImageResource(R.drawable.icon3red);
                    }
                }

                break;
            }

            return contentView;
        }
    }
}
