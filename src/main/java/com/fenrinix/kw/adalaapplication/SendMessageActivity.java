/*
 * Posts the session's user id together with the typed subject and text to the "sendmessage"
 * endpoint. When the response callback runs, it shows the server's message as a toast and closes
 * the screen.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import java.util.HashMap;
import java.util.Map;

/**
 * A new message to the support team: subject and text, sent to sendmessage.
 */
public class SendMessageActivity extends ScreenActivity {

    Helper helper = new Helper();
    EditText subject, text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_send_message, getString(R.string.new_message));
        subject = findViewById(R.id.subject);
        text = findViewById(R.id.text);
    }

    public void doSend(View view) {
        Map<String, String> params = new HashMap<>();
        // Sends "" when no USERID is stored in the session.
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        params.put("subject", subject.getText().toString());
        params.put("text", text.getText().toString());
        // finish runs only in the callback, so the typed text stays until a reply arrives.
        ApiRequest.post(this, "sendmessage", params, null, response -> {
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
