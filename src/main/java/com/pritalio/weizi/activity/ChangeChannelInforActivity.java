/*
 * Lets the user edit a channel's text, capped at 200 characters, and submit it to the server.
 * onCreate reads the channel id from the intent and wires the toolbar back arrow. It also adds a
 * text watcher that keeps the remaining-count label current and trims input past the limit. The
 * button wraps the text in a {"content": ...} JSON body and hands it to WeiziApi.updateChannel
 * with a handler and the code 735. When the handler sees 735 it shows a toast, publishes the text
 * through ChannelMessageActivity's static fields and finishes; the content field carries the
 * submitted text from the click to the handler.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritalio.weizi.R;
import com.pritalio.weizi.utils.WeiziApi;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeChannelInforActivity extends MyAppCompatActivity {


    @BindView(R.id.channel_change_toobar)
    Toolbar channelChangeToobar;
    @BindView(R.id.channel_change_content)
    EditText channelChangeContent;
    @BindView(R.id.channel_change_contentnum)
    TextView channelChangeContentnum;
    @BindView(R.id.channel_change_button)
    Button channelChangeButton;
    private String channelId;
    /**
     * Upper bound on the text length; the counter label writes its denominator as the literal
     * "200", so both must change together.
     */
    private int maxLength = 200;
    /**
     * Receives the update result; it reaches the activity only through a weak reference.
     */
    private UpdateHandler handler;
    /**
     * Written on each submit and read later by the handler, so it holds the most recently
     * submitted text.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_channel_infor);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        handler = new UpdateHandler(this);
        // If the extra is absent this stays null and the submit button does nothing.
        channelId = intent.getStringExtra("channelid");
        channelChangeToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        channelChangeContent.addTextChangedListener(new TextWatcher() {
            // Latest text from onTextChanged, compared against the limit in afterTextChanged.
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.text = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
                // Remaining characters, e.g. 150 typed gives "50/200"; one over the limit briefly
                // shows -1 before trimming.
                int number = maxLength - s.length();
                channelChangeContentnum.setText("" + number + "/" + "200");
                selectionStart = channelChangeContent.getSelectionStart();
                selectionEnd = channelChangeContent.getSelectionEnd();
                // Over the limit, this removes from one before the cursor to the selection end.
                // Typing a 201st character at the end gives start=end=201, so delete(200, 201)
                // drops just that character.
                if (text.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // Resetting the text fires the watcher again; with the length back at 200 the
                    // nested pass does not trim.
                    channelChangeContent.setText(s);
                    channelChangeContent.setSelection(s.length());//设置光标在最后
                }
			}
        });
    }


    @OnClick(R.id.channel_change_button)
    public void onClick() {
        content = channelChangeContent.getText().toString();
        if (content != null && channelId != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", content);
                // Encoding as UTF-8 keeps non-ASCII text intact in the request body.
                StringEntity jsonEnitiy = new StringEntity(jsonObject.toString(), "UTF-8");
                // 735 is the same code UpdateHandler switches on to recognise a finished update.
                WeiziApi.updateChannel(this, jsonEnitiy, channelId, handler, 735);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns the update result message into the success UI on the main thread.
     */
    private class UpdateHandler extends Handler {
        private WeakReference<ChangeChannelInforActivity> activityRef;

        public UpdateHandler(ChangeChannelInforActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            final ChangeChannelInforActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 735:
                        Toast.makeText(ChangeChannelInforActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // Leaves the submitted text and a pending flag in ChannelMessageActivity's
                        // static fields for that class to read.
                        ChannelMessageActivity.hasPendingName = true;
                        ChannelMessageActivity.pendingName = content;
                        finish();
                        break;
                    default:

                }
            }
        }
    }
}
