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
 * A note of the user on a document (extras DocumentId, Title, ProgramId), sent to addnote.
 */
public class AddNoteActivity extends AppCompatActivity {

    Helper helper = new Helper();
    EditText note;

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
        setContentView(R.layout.activity_add_note);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Config.Title));
        note = findViewById(R.id.note);
    }

    public void doSave(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        params.put("documentid", getIntent().getStringExtra(Config.DocumentId));
        params.put("programid", String.valueOf(getIntent().getStringExtra(Config.ProgramId)));
        params.put("note", note.getText().toString());
        ApiRequest.post(this, "addnote", params, null, response -> {
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
