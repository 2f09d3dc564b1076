package com.fenrinix.kw.adalaapplication;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A new message to the support team: subject and text, sent to sendmessage.
 */
public class SendMessageActivity extends AppCompatActivity {

    Helper helper = new Helper();
    EditText subject, text;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.new_message);
        subject = findViewById(R.id.subject);
        text = findViewById(R.id.text);
    }

    public void doSend(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        params.put("subject", subject.getText().toString());
        params.put("text", text.getText().toString());
        ApiRequest.post(this, "sendmessage", params, null, response -> {
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
