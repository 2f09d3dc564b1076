package com.fenrinix.kw.adalaapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Waiting for the stand-in's answers, direct calls to it for a test's setup, and reading screens. */
public class AppTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (Volley answers arrive on it), for at most 15 s. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** POSTs to the stand-in as the app does and returns its answer. */
    static JSONObject api(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("key=" + Config.AppKey + "&type=json");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Config.AppUrl + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new user of the stand-in, logged in on this device; subscribed when asked. */
    static String newUser(boolean subscribed) throws Exception {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        api("register", "name", name, "username", name, "email", name + "@test", "password", "pw");
        String id = api("login", "username", name, "password", "pw").getJSONObject("data").getString("id");
        if (subscribed) api("addinvoice", "planid", "1", "couponcode", "", "userid", id);
        Helper helper = new Helper();
        helper.setSession(context(), "USERID", id);
        helper.setSession(context(), "ISLOGIN", true);
        return id;
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static Intent intent(Class<?> activity, String... extras) {
        Intent intent = new Intent(context(), activity);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** The next activity the app started, checked against the expected class (null: any intent). */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf((android.app.Application) context()).getNextStartedActivity();
        if (next == null || expected != null && !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but was " + next);
        }
        return next;
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the visible view that shows text (a button as a user sees it). */
    static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** Runs the steps with the API out of reach, as on a device that is offline. */
    static void offline(Runnable steps) throws Exception {
        String api = Config.AppUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.AppUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        try {
            steps.run();
        } finally {
            Config.AppUrl = api;
        }
    }

    /** Holds the app's requests back while the steps run, as on a slow network; they go out after. */
    static void slowNetwork(Runnable steps) {
        RequestQueue queue = ApiRequest.queue(context());
        queue.stop();
        try {
            steps.run();
        } finally {
            queue.start();
        }
    }

    /** Binds row first, then row then, to one holder, as a list does when it reuses a row; returns its view. */
    @SuppressWarnings("unchecked")
    static View rebound(RecyclerView.Adapter adapter, int first, int then) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context()), 0);
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }
}
