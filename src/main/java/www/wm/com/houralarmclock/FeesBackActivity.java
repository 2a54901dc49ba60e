/*
 * Feedback screen that takes the typed text and, when it is not blank, hands it as a plain-text
 * send to whichever app the user picks from a system chooser, then closes itself.
 */
package www.wm.com.houralarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.liubowang.timereport.R;

//意见反馈
public class FeesBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_back);
        final EditText text = (EditText) findViewById(R.id.feesBack_text);
        Button send = (Button) findViewById(R.id.feesBack_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input made only of spaces counts as empty, so it gets the
                // toast instead of a send.
                String content = text.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeesBackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                // The chooser wraps the send intent, so the started activity carries it under
                // EXTRA_INTENT; finishing right after returns to the previous screen without
                // waiting on the chosen app.
                startActivity(Intent.createChooser(intent, "意见反馈"));
                finish();
            }
        });
    }
}
