/*
 * Builds and shows a dialog listing a document's details. Each value comes from jsonObject and its
 * caption from jsonLabels under the same key. Six fields are hidden when their value is empty or
 * the text null, while the program name is always filled. The dialog view is inflated fresh on
 * each call, so hidden boxes never need to be shown again. A missing key stops the remaining
 * fills, but the dialog is still shown with what was set.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrinix.kw.adalaapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDocumentInfo {

    public static void showDocumentInfo(JSONObject jsonObject, JSONObject jsonLabels, Context context) {


        // With a null root, the layout's root layout params are ignored, which is usual for a
        // dialog body placed with setView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.document_info, null);

        // Close is the only button and just dismisses the dialog. setView is called after create
        // but before show, which AlertDialog still accepts.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        System.out.println("jsonObject:" + jsonObject);
        dialog.setView(dialogView);
        // Each field has a box holding its value and caption, and hiding the box removes both from
        // the dialog.
        LinearLayout BoxNumber = dialogView.findViewById(R.id.box_number);
        TextView InfoNumber = dialogView.findViewById(R.id.info_number);
        TextView LabelNumber = dialogView.findViewById(R.id.label_number);

        LinearLayout BoxYear = dialogView.findViewById(R.id.box_year);
        TextView InfoYear = dialogView.findViewById(R.id.info_year);
        TextView LabelYear = dialogView.findViewById(R.id.label_year);

        LinearLayout BoxDate = dialogView.findViewById(R.id.box_date);
        TextView InfoDate = dialogView.findViewById(R.id.info_date);
        TextView LabelDate = dialogView.findViewById(R.id.label_date);

        LinearLayout BoxTopic = dialogView.findViewById(R.id.box_topic);
        TextView InfoTopic = dialogView.findViewById(R.id.info_topic);
        TextView LabelTopic = dialogView.findViewById(R.id.label_topic);

        LinearLayout BoxDocumentType = dialogView.findViewById(R.id.box_documenttype);
        TextView InfoDocumentType = dialogView.findViewById(R.id.info_documenttype);
        TextView LableDocumentType = dialogView.findViewById(R.id.label_documenttype);

        LinearLayout BoxPublication = dialogView.findViewById(R.id.box_publication);
        TextView InfoPublication = dialogView.findViewById(R.id.info_publication);
        TextView LablePublication = dialogView.findViewById(R.id.label_publication);

        TextView InfoProgram = dialogView.findViewById(R.id.info_program);
        TextView LableProgram = dialogView.findViewById(R.id.label_program);

        // Hide each field whose value is empty or "null", otherwise show value and label
        try {
            // getString throws JSONException for a missing key, and org.json returns a JSON null
            // as the text null. That is why the text null counts as empty here.
            if (jsonObject.getString("Number").equals("null") || jsonObject.getString("Number").equals("")) {
                InfoNumber.setVisibility(View.GONE);
                BoxNumber.setVisibility(View.GONE);
            } else {
                InfoNumber.setText(jsonObject.getString("Number"));
                // A label is looked up only for a field that is shown, so jsonLabels may lack keys
                // for fields hidden by their value.
                LabelNumber.setText(jsonLabels.getString("Number"));
            }

            if (jsonObject.getString("Year").equals("null") || jsonObject.getString("Year").equals("")) {
                InfoYear.setVisibility(View.GONE);
                BoxYear.setVisibility(View.GONE);
            } else {
                InfoYear.setText(jsonObject.getString("Year"));
                LabelYear.setText(jsonLabels.getString("Year"));
            }

            if (jsonObject.getString("Date").equals("null") || jsonObject.getString("Date").equals("")) {
                InfoDate.setVisibility(View.GONE);
                BoxDate.setVisibility(View.GONE);
            } else {
                InfoDate.setText(jsonObject.getString("Date"));
                LabelDate.setText(jsonLabels.getString("Date"));
            }

            // Topic and document type are read under the keys TopicId and DocumentTypeId in both
            // objects, and whatever text those keys hold is shown as is.
            if (jsonObject.getString("TopicId").equals("null") || jsonObject.getString("TopicId").equals("")) {
                InfoTopic.setVisibility(View.GONE);
                BoxTopic.setVisibility(View.GONE);
            } else {
                InfoTopic.setText(jsonObject.getString("TopicId"));
                LabelTopic.setText(jsonLabels.getString("TopicId"));
            }

            if (jsonObject.getString("DocumentTypeId").equals("null") || jsonObject.getString("DocumentTypeId").equals("")) {
                InfoDocumentType.setVisibility(View.GONE);
                BoxDocumentType.setVisibility(View.GONE);
            } else {
                InfoDocumentType.setText(jsonObject.getString("DocumentTypeId"));
                LableDocumentType.setText(jsonLabels.getString("DocumentTypeId"));
            }

            if (jsonObject.getString("Publication").equals("null") || jsonObject.getString("Publication").equals("")) {
                InfoPublication.setVisibility(View.GONE);
                BoxPublication.setVisibility(View.GONE);
            } else {
                InfoPublication.setText(jsonObject.getString("Publication"));
                LablePublication.setText(jsonLabels.getString("Publication"));
            }

            // Program name has no empty check: its value and label are set whatever they contain,
            // and the key must exist in both objects.
            InfoProgram.setText(jsonObject.getString("ProgramName"));
            LableProgram.setText(jsonLabels.getString("ProgramName"));

        } catch (JSONException e) {
            // A JSONException anywhere skips every later field, leaving those fields with the
            // layout's default text and visibility.
            e.printStackTrace();
            System.out.println("getMessage: " + e.getMessage());
        }


        // Shown even after a JSON failure, so the user still sees the fields filled before it.
        dialog.show();

    }


}
