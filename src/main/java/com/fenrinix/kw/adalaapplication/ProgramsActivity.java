/*
 * Loads the programs for the session user, lists them, and on a tap starts the form activity that
 * matches the program's form code. The form receives the program's id, name, years, dates and
 * field captions as extras. programs and programLabels are filled in the same loop, so one index
 * names one program in both. openForm depends on that pairing and on list positions matching
 * adapter positions.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrinix.kw.adalaapplication.Addapters.ProramsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.Program;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The programs of the library; a tap opens the search form of the program.
 */
public class ProgramsActivity extends ScreenActivity {

    Helper helper = new Helper();
    ListView programsList;
    ArrayList<Program> programs = new ArrayList<>();
    /**
     * Each program's "labels" object, stored at the same index as its Program in programs.
     */
    ArrayList<JSONObject> programLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_programs, getString(R.string.programs));
        programsList = findViewById(R.id.programsList);
        // The tapped position is used as an index into programs, which holds because the adapter
        // is built from that same list.
        programsList.setOnItemClickListener((parent, view, position, id) -> openForm(position));
        getPrograms();
    }

    protected void getPrograms() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        // Rows are appended to both lists, and neither list is cleared here.
        ApiRequest.post(this, "programs", params, dialog, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                programs.add(new Program(jo.getString("TopicId"), jo.getString("name"), jo.getString("form"), jo.getString("icon"),
                        jo.getString("YearStrat"), jo.getString("YearEnd"), jo.getString("DateStrat"), jo.getString("DateEnd")));
                // Added right after its Program in the same pass, so both lists share indices.
                programLabels.add(jo.getJSONObject("labels"));
            }
            programsList.setAdapter(new ProramsAdapter(this, programs));
        });
    }

    /** Opens the search form the program names, with its years and field captions. */
    protected void openForm(int position) {
        Program program = programs.get(position);
        JSONObject labels = programLabels.get(position);
        Class<?> form;
        // For example, form "3" opens FormThreeActivity. A code with no case, such as "2", reaches
        // default, and the tap does nothing.
        switch (program.getForm()) {
            case "1": form = FormOneActivity.class; break;
            case "3": form = FormThreeActivity.class; break;
            case "4": form = FormFourActivity.class; break;
            case "5": form = FormFiveActivity.class; break;
            case "6": form = FormSixActivity.class; break;
            case "7": form = FormSevenActivity.class; break;
            case "8": form = FormEightActivity.class; break;
            default: return;
        }
        Intent intent = new Intent(this, form);
        intent.putExtra(Config.ProgramId, program.getTopicId());
        intent.putExtra(Config.ProgramName, program.getName());
        intent.putExtra(Config.YearStrat, program.getYearStrat());
        intent.putExtra(Config.YearEnd, program.getYearEnd());
        intent.putExtra(Config.DateStrat, program.getDateStrat());
        intent.putExtra(Config.DateEnd, program.getDateEnd());
        // optString gives "" when a caption key is absent, so a missing caption becomes an empty
        // extra. The getString calls used when loading would throw instead.
        intent.putExtra(Config.FormLabelNumber, labels.optString("Number"));
        intent.putExtra(Config.FormLabelYearTo, labels.optString("YearTo"));
        intent.putExtra(Config.FormLabelTopicId, labels.optString("TopicId"));
        intent.putExtra(Config.FormLabelDocumentTypeId, labels.optString("DocumentTypeId"));
        intent.putExtra(Config.FormLabelKeyword, labels.optString("Keyword"));
        intent.putExtra(Config.FormLabelWordChoice, labels.optString("WordChoice"));
        intent.putExtra(Config.FormLabelSearchtype, labels.optString("SearchType"));
        intent.putExtra(Config.FormLabelDate, labels.optString("Date"));
        startActivity(intent);
    }
}
