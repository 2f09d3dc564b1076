/*
 * Shows one subscription plan as a card built from a JSON string in the fragment arguments, and
 * posts an invoice request when its join button is tapped. getInstance stores the plan JSON and a
 * coupon code; onCreateView parses the plan, fills the title, total, period, device count and
 * options list, and keeps PlanId for the click. addInvoice sends the plan, coupon and session user
 * id with Volley, shows a progress dialog until a response or error arrives, and on success opens
 * ProgramsActivity for free plans or otherwise the returned URL.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.fenrinix.kw.adalaapplication.Addapters.CardAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment {
  private CardView cardView;
  /**
   * Argument key under which the plan JSON string is stored and read back.
   */
  public static String itemKey = "PlanKey";
  Helper helper;
  ProgressDialog dialog;
  String PlanId;
  String InputCoupone;

  public static Fragment getInstance(int position, String key, String code) {
    Fragment fragment = new CardFragment();
    Bundle b = new Bundle();
    b.putInt("position", position);
    b.putString(itemKey, key);
    // This write replaces the putString above under the same key; getString still reads it back
    // because the stored value is a String, and the coupon below is read the same way.
    b.putSerializable(itemKey, key);
    b.putSerializable("inputCoupone", code);

    fragment.setArguments(b);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    helper = new Helper();
    View view = inflater.inflate(R.layout.item_plan, container, false);
    String key = getArguments().getString(itemKey);
    InputCoupone = getArguments().getString("inputCoupone");
    // Any missing plan field throws here and is only logged, so the card keeps whatever was filled
    // before the failure, and the join button gets no listener if the failure comes earlier.
    try {
      JSONObject plan = parsePlan(key);
      System.out.println("Plans:" + plan);
      cardView = view.findViewById(R.id.cardView);
      // The maximum elevation is the card's current elevation scaled by the adapter's factor.
      cardView.setMaxCardElevation(cardView.getCardElevation() * CardAdapter.MAX_ELEVATION_FACTOR);

      TextView title = view.findViewById(R.id.title);
      title.setText(plan.getString("Title"));

      TextView amount = view.findViewById(R.id.amount);
      amount.setText(plan.getString("Total"));

      TextView period = view.findViewById(R.id.period);
      period.setText(plan.getString("Period"));

      TextView devices = view.findViewById(R.id.devices_num);
      devices.setText(plan.getString("devices_num"));
      PlanId = plan.getString("PlanId");
      //////options///////
      JSONArray mArray = plan.getJSONArray("options");
      List<String> myList = new ArrayList<String>();
      ListView lv;
      lv = view.findViewById(R.id.Options);
      // Each option must carry a string "Topic"; for example [{"Topic":"A"},{"Topic":"B"}] gives
      // two rows.
      for (int i = 0; i < mArray.length(); i++) {
        JSONObject mJsonObject = mArray.getJSONObject(i);
        String op = mJsonObject.getString("Topic");
        myList.add(op);
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), R.layout.option_item, myList);
      lv.setAdapter(adapter);

      Button join = view.findViewById(R.id.join);
      // The user id is read from the session when the button is tapped, falling back to an empty
      // string when none is stored.
      join.setOnClickListener(v -> addInvoice(v, PlanId, InputCoupone, helper.getSession(v.getContext(), "USERID", "")));


    } catch (JSONException e) {
      e.printStackTrace();
    }


    return view;
  }

  public CardView getCardView() {
    return cardView;
  }

  private JSONObject parsePlan(String json) throws JSONException {
    return new JSONObject(json);
  }

  protected void addInvoice(View v, String planId, String couponcode, String userid) {
    dialog = ProgressDialog.show(v.getContext(), "", "Loading. Please wait...", true);
    if (!dialog.isShowing()) {
      dialog.show();
    }
    // Every click uses the app's one request queue.
    RequestQueue queue = ApiRequest.queue(v.getContext());
    // Posts to Config.AppUrl followed by "addinvoice", with the form fields built in getParams
    // below.
    StringRequest sr = new StringRequest(Request.Method.POST, Config.AppUrl + "addinvoice", response -> {
      try {
        try {

          JSONObject jsonObj = new JSONObject(response);
          String status = jsonObj.getString("status");
          String message = jsonObj.getString("message");

          // Only a status of "1" counts as success; any other status just shows the server's
          // message.
          if (status.equals("1")) {
            JSONObject mJsonObject = jsonObj.getJSONObject("data");
            String url = mJsonObject.getString("url");
            String type = mJsonObject.getString("type");
            // A "free" plan goes straight to ProgramsActivity; any other type opens the returned
            // url in an external viewer.
            if (type.equals("free")) {
              Toast.makeText(v.getContext(), message, Toast.LENGTH_LONG).show();
              Intent openActivity = new Intent(v.getContext(), ProgramsActivity.class);
              v.getContext().startActivity(openActivity);
            } else {
              Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              v.getContext().startActivity(openUrl);
            }


          } else {
            Toast.makeText(v.getContext(), message, Toast.LENGTH_LONG).show();
          }


        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(v.getContext(), v.getContext().getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }
      } finally {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
      }


    }, error -> {
      // A network or server error only dismisses the dialog and logs the error; the user gets no
      // toast.
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      Log.d("Error.Response", String.valueOf(error));
    }
    ) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", Config.AppKey);
        params.put("type", "json");
        params.put("planid", planId);
        params.put("couponcode", couponcode);
        params.put("userid", userid);
        return params;
      }
    };

    // The timeout comes from Config, while retry count and backoff use Volley's defaults.
    sr.setRetryPolicy(new DefaultRetryPolicy(Config.timeout,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    queue.add(sr);
  }
}
