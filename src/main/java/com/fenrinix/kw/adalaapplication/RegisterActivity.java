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

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A new account: name, username, e-mail and password, sent to register; then back to login.
 */
public class RegisterActivity extends AppCompatActivity {

    EditText name, username, email, password;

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
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.register);
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
    }

    public void doRegister(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name.getText().toString());
        params.put("username", username.getText().toString());
        params.put("email", email.getText().toString());
        params.put("password", password.getText().toString());
        ApiRequest.post(this, "register", params, null, response -> {
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
