package com.fenrinix.kw.adalaapplication.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrinix.kw.adalaapplication.Config;
import com.fenrinix.kw.adalaapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The POST every screen added here makes: key and type are added to the params; status 1 hands
 * the answer on, any other status shows the server's message, and a network error a retry hint.
 */
public class ApiRequest {

    private static RequestQueue queue;

    /** The app's one request queue: its worker threads are started once, not on every request. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    public interface OnSuccess {
        void onSuccess(JSONObject response) throws JSONException;
    }

    public static void post(Context context, String endpoint, Map<String, String> params, Dialog dialog, OnSuccess onSuccess) {
        params.put("key", Config.AppKey);
        params.put("type", "json");
        if (dialog != null) dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl + endpoint, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("1")) {
                    onSuccess.onSuccess(jsonObject);
                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (dialog != null) dialog.dismiss();
            }
        }, error -> {
            if (dialog != null) dialog.dismiss();
            Toast.makeText(context, context.getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));
        queue(context).add(request);
    }
}
