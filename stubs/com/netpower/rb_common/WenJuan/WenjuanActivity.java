// Stand-in for the maker's survey screen, which shows a web survey of the maker's survey service;
// neither can be had here. It shows the survey's address and a submit button that reports to the listener.
package com.netpower.rb_common.WenJuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WenjuanActivity extends Activity {
    public interface OnSubmitListener {
        void onSubmit(WenjuanActivity activity);
    }

    private static OnSubmitListener onSubmitListener;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WenjuanActivity.class).putExtra("url", url));
    }

    public static void setOnSubmitListener(OnSubmitListener listener) {
        onSubmitListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView address = new TextView(this);
        address.setText(getIntent().getStringExtra("url"));
        layout.addView(address);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(WenjuanActivity.this);
                }
                finish();
            }
        });
        layout.addView(submit);
        setContentView(layout);
    }
}
