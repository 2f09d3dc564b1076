/*
 * Shows a note form titled by the Title extra. doSave sends the signed-in user id from the
 * session, the document and program extras and the typed text to the addnote endpoint through
 * ApiRequest.post, which also adds the app key and type. On status 1 it shows the server's message
 * and closes the screen.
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
 * A note of the user on a document (extras DocumentId, Title, ProgramId), sent to addnote.
 */
public class AddNoteActivity extends ScreenActivity {

    Helper helper = new Helper();
    EditText note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_add_note, getIntent().getStringExtra(Config.Title));
        note = findViewById(R.id.note);
    }

    public void doSave(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        params.put("documentid", getIntent().getStringExtra(Config.DocumentId));
        // String.valueOf turns a missing ProgramId extra into the text "null", not a null value.
        params.put("programid", String.valueOf(getIntent().getStringExtra(Config.ProgramId)));
        params.put("note", note.getText().toString());
        // No progress dialog is passed. On any status other than 1, ApiRequest shows the message,
        // finish is not called, and the typed note stays for another try.
        ApiRequest.post(this, "addnote", params, null, response -> {
            Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
