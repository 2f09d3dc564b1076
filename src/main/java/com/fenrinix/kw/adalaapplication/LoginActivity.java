/*
 * Lets a user sign in either by posting the typed username and password or, after a successful
 * biometric or device-credential check, by posting a user id kept in the session. Both paths send
 * a form POST through the shared Volley queue and handle the reply the same way. On status "1" the
 * returned profile fields and a logged-in flag are written to the session through Helper, and
 * ProgramsActivity is started. Otherwise the flag is cleared and the server message is toasted.
 * onCreate must run first: it creates the reusable progress dialog, reads the fingerprint flag
 * and, when the prompt is enabled, sets the executor and builds the BiometricPrompt that
 * loginFingerPrint later opens.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    //Init Helper Class
    final Helper helper = new Helper();
    /**
     * Main-thread executor on which the BiometricPrompt callbacks run; it is assigned only in
     * onCreate when the prompt is enabled, and must be set before defineFinger passes it to the
     * prompt.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    /**
     * Rebuilt on every loginFingerPrint call, while the prompt itself is built once in
     * defineFinger.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    //Init variables
    ProgressDialog dialog;
    Intent launchIntent;
    TextView inputalertMessage;
    String alertMessage = null;
    /**
     * Read from the session key ISFINGERPRINT and false when never stored; it decides whether the
     * fingerprint button is shown and, below API 30, whether the prompt is built at all.
     */
    boolean isFingerActive;
    ImageButton FingerPrint;
    /**
     * Shared between the authentication success callback, which sets it, and the getParams of the
     * login_by_id request, which sends it as user_id.
     */
    String Finger_USER_ID;
    //define variables
    EditText username;
    EditText password;
    String TAG = "LoginActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is passed through Config.setRtlDreiction and the returned context
        // becomes the base, so it applies before any resources or layouts are loaded.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FingerPrint = findViewById(R.id.btn_finger_print);
        // Read before the prompt setup below, which depends on it.
        isFingerActive = helper.getSession(getBaseContext(), "ISFINGERPRINT", false);

        //Define progress dialog
        dialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.loading), true);
        // ProgressDialog.show creates and displays the dialog at once, so it is dismissed right
        // away; this keeps one instance ready for the requests to show and for their handlers to
        // dismiss.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        //set fields
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);

        launchIntent = getIntent();
        if(launchIntent != null) {
            inputalertMessage = findViewById(R.id.inputalertMessage);

            // The logout message extra is assigned and tested in one step; the alert text view is
            // revealed only when that extra is present, otherwise it keeps its layout visibility.
            if((alertMessage = launchIntent.getStringExtra("LOGOUTMESAGE")) != null) {
                inputalertMessage.setVisibility(View.VISIBLE);
                inputalertMessage.setText(alertMessage);
            }
        }

        // The prompt is set up on Android 11 (API 30) and above, or on older versions only when
        // the fingerprint flag is set; the executor must be assigned before defineFinger runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || isFingerActive == true) {
            executor = ContextCompat.getMainExecutor(this);

            // With the flag off on API 30+ the prompt exists but the button keeps its layout
            // visibility.
            if(isFingerActive == true)
                FingerPrint.setVisibility(View.VISIBLE);

            defineFinger();
        }

    }


    /****
     * Do login
     */
    public void doLogin(View view) {
        // Hides the keyboard using the clicked view's window token; the flag 2 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);

        // Reuses the dialog created in onCreate; the finally block of the response handler and the
        // error handler both dismiss it, so each completed request hides it.
        dialog.show();

        // Instantiate the RequestQueue.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        String Url = Config.AppUrl + "login";


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                response -> {
                    try {
                        // The body must be a JSON object with status and message; getString also
                        // turns a number into text, so a numeric 1 still matches "1".
                        JSONObject responseObject = new JSONObject(response);
                        // get status and message from json object
                        String status = responseObject.getString("status");
                        String message = responseObject.getString("message");

                        if (status.equals("1")) {
                            //extract data from json and convert it to string
                            JSONObject data = responseObject.getJSONObject("data");
                            //save session
                            helper.setSession(getBaseContext(), "USERID", data.getString("id"));
                            helper.setSession(getBaseContext(), "USERNAME", data.getString("username"));
                            helper.setSession(getBaseContext(), "EMAIL", data.getString("email"));
                            helper.setSession(getBaseContext(), "NAME", data.getString("name"));
                            helper.setSession(getBaseContext(), "AVATAR", data.getString("avatar"));
                            // ISLOGIN is the flag MainActivity reads at start to choose between
                            // ProgramsActivity and LoginActivity.
                            helper.setSession(getBaseContext(), "ISLOGIN", true);

                            //go to main page after login
                            Intent intent = new Intent(getBaseContext(), ProgramsActivity.class);
                            // This activity is not finished, so it stays on the back stack below
                            // ProgramsActivity.
                            startActivity(intent);
                        } else {
                            // Any status other than "1" clears the logged-in flag and shows the
                            // server's message.
                            helper.setSession(getBaseContext(), "ISLOGIN", false);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            Log.d("Status", status);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing status, message or data field, ends here
                        // with a generic error toast.
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();

                    } finally {
                        //Stop progress dialog
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, error -> {
            //Stop progress dialog
            if (dialog.isShowing()) {
                // Runs for network failures, timeouts after the retry and error HTTP responses;
                // the body is not parsed here.
                dialog.dismiss();
            }
            System.out.println("ErrorHassApper" + error);
            Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, so the username and
                // password are read at send time, not when doLogin starts.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("username", username.getText().toString());
                params.put("password", password.getText().toString());
                params.put("os", "android");
                params.put("pcname", android.os.Build.MODEL);
                // DeviceToken is the value MyFirebaseInstanceIDService stores on token refresh; an
                // empty string is sent when none has been stored.
                params.put("devicetoken", helper.getSession(getBaseContext(), "DeviceToken", ""));
                return params;
            }
        };
        // Config.timeout milliseconds for the first try, one retry and backoff multiplier 1, which
        // doubles the timeout for the retry: with 10000 ms the first attempt waits 10 s and the
        // retry 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /****
     * Do login by the saved fingerprint user id
     */
    public void doLoginById(Context view) {
        // Same flow as doLogin but posting to login_by_id with user_id instead of credentials; the
        // Context argument only reaches the INPUT_METHOD_SERVICE constant, and the decor view
        // supplies the window token since no clicked view is passed.
        InputMethodManager imm = (InputMethodManager) getSystemService(view.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);

        dialog.show();

        // Instantiate the RequestQueue.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        String Url = Config.AppUrl + "login_by_id";


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                response -> {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // get status and message from json object
                        String status = responseObject.getString("status");
                        String message = responseObject.getString("message");

                        if (status.equals("1")) {
                            //extract data from json and convert it to string
                            JSONObject data = responseObject.getJSONObject("data");
                            //save session
                            helper.setSession(getBaseContext(), "USERID", data.getString("id"));
                            helper.setSession(getBaseContext(), "USERNAME", data.getString("username"));
                            helper.setSession(getBaseContext(), "EMAIL", data.getString("email"));
                            helper.setSession(getBaseContext(), "NAME", data.getString("name"));
                            helper.setSession(getBaseContext(), "AVATAR", data.getString("avatar"));
                            helper.setSession(getBaseContext(), "ISLOGIN", true);

                            //go to main page after login
                            Intent intent = new Intent(getBaseContext(), ProgramsActivity.class);
                            startActivity(intent);
                        } else {
                            helper.setSession(getBaseContext(), "ISLOGIN", false);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            Log.d("Status", status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();

                    } finally {
                        //Stop progress dialog
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, error -> {
            //Stop progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            System.out.println("ErrorHassApper" + error);
            Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                // Set by onAuthenticationSucceeded just before this request is queued; an empty
                // string is sent if the session had no FINGER_USER_ID.
                params.put("user_id", Finger_USER_ID);
                params.put("os", "android");
                params.put("pcname", android.os.Build.MODEL);
                params.put("devicetoken", helper.getSession(getBaseContext(), "DeviceToken", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /*****
     * Go to register page
     ******/
    public void goToRegister(View view) {
        Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void newUser(View view) {
        Intent intent = new Intent(getApplication(), FenrinixWebActivity.class);
        // Opens the in-app web screen on the site signup page; the Config.Url and Config.Title
        // extras carry the address and a fixed toolbar title.
        intent.putExtra(Config.Url, Config.SiteUrl + "signup");
        intent.putExtra(Config.Title, "مستخدم جديد");
        startActivity(intent);
    }

    public void forgetPassword(View view) {
        Intent intent = new Intent(getApplication(), FenrinixWebActivity.class);
        // Same web screen, pointed at the password-reset page.
        intent.putExtra(Config.Url, Config.SiteUrl + "request-password-reset");
        intent.putExtra(Config.Title, "استعادة كلمة السر");
        startActivity(intent);
    }

    public void goToFaqCat(View view) {
        Intent intent = new Intent(view.getContext(), FaqCategoryActivity.class);
        // The activity is started from the clicked view's context; FLAG_ACTIVITY_NEW_TASK lets
        // this work even when that context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }

    private void defineFinger()
    {
        // The prompt is bound to this activity and runs its callbacks on the main executor, so the
        // callbacks can show toasts and queue requests directly.
        biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errCode, CharSequence errString) {
                super.onAuthenticationError(errCode, errString);
                // Fires when the prompt closes without success, for example on cancel, lockout or
                // missing enrolment; the platform's text is shown as is.
                Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // Defaults to an empty string when no fingerprint user id was stored.
                String USER_ID = helper.getSession(getBaseContext(), "FINGER_USER_ID", "");
                Finger_USER_ID = USER_ID;

                // getBaseContext is passed only to fill the Context parameter.
                doLoginById(getBaseContext());
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

                // Called for each rejected attempt while the prompt stays open, so the user can
                // try again; a fixed message is shown.
                Toast.makeText(getApplicationContext(), "فشلت العملية", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the prompt built in defineFinger with newly built prompt info, so defineFinger must
     * have run in onCreate.
     */
    public void loginFingerPrint(View view)
    {
        // Strong biometrics on Android 11+, weak below; device credential is always allowed
        int authenticators = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                BiometricManager.Authenticators.BIOMETRIC_STRONG
                :
                BiometricManager.Authenticators.BIOMETRIC_WEAK)
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

        try {
            // No negative button text is set; BiometricPrompt accepts that only because
            // DEVICE_CREDENTIAL is among the authenticators, otherwise build() throws
            // IllegalArgumentException.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("تسجيل الدخول عن طريق البصمة")
                    .setAllowedAuthenticators(authenticators)
                    .build();

            biometricPrompt.authenticate(promptInfo);
        }
        catch (Exception exception)
        {
            // Any exception from building the prompt info or from authenticate is shown as a toast
            // instead of ending the activity.
            Toast.makeText(view.getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
