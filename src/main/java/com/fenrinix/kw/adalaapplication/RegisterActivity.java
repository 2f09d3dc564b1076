/*
 * Sends the four typed fields to the "register" endpoint as entered, with no local checks. When
 * the response callback runs, it shows the server's message and closes this screen, returning to
 * the one that opened it.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A new account: name, username, e-mail and password, sent to register; then back to login.
 */
public class RegisterActivity extends ScreenActivity {

    EditText name, username, email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_register, getString(R.string.register));
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
    }

    /**
     * The screen closes only inside the response callback, so the typed fields stay in place until
     * a reply reaches it.
     */
    public void doRegister(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name.getText().toString());
        params.put("username", username.getText().toString());
        params.put("email", email.getText().toString());
        params.put("password", password.getText().toString());
        ApiRequest.post(this, "register", params, null, response -> {
            // The message text comes from the server, so the toast wording depends entirely on the
            // reply.
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
