/*
 * Static values for the API address, app key, request timeout and support contacts, plus the
 * string keys screens use for intent extras. setRtlDreiction returns an Arabic, right-to-left
 * context. FenrinixShowAlertDialog shows a simple message dialog. The instance methods wire a
 * screen's DrawerLayout and NavigationView: menu items open screens, and the fingerprint and
 * logout items change session values through Helper.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

/**
 * App settings, intent-extra keys and the helpers every screen shares (RTL, alert dialog, side menu).
 */
public class Config {

    // The API and the site; the host's port is the setting "stub.port" (a system property), 8080 by default.
    static final String Host = "http://127.0.0.1:" + System.getProperty("stub.port", "8080") + "/";
    public static String AppUrl = Host + "api/";
    public static String SiteUrl = Host + "site/";
    public static String AppKey = "adala-app-key";
    /**
     * Milliseconds. ApiRequest passes this to DefaultRetryPolicy with one retry and a backoff
     * multiplier of 1.
     */
    public static int timeout = 30000;
    public static String HiglightColor = "#FFEB3B";
    public static String SupportNumber = "96500000000";
    public static String SupportEmail = "support@adala.example";

    // Intent-extra keys
    public static String DocumentId = "DocumentId";
    public static String Title = "Title";
    public static String baseData = "baseData";
    public static String DocumentInfo = "DocumentInfo";
    public static String DocumentLabel = "DocumentLabel";
    public static String filesData = "filesData";
    public static String DocumentItemId = "DocumentItemId";
    public static String PdfUrl = "PdfUrl";
    public static String Url = "Url";
    public static String ProgramId = "ProgramId";
    public static String ProgramName = "ProgramName";
    public static String UserId = "UserId";
    public static String Number = "Number";
    public static String Year = "Year";
    public static String YearFrom = "YearFrom";
    public static String YearTo = "YearTo";
    public static String Keyword = "Keyword";
    public static String Wordchoice = "Wordchoice";
    public static String Searchtype = "Searchtype";
    public static String TopicId = "TopicId";
    public static String Documenttypeid = "Documenttypeid";
    public static String YearStrat = "YearStrat";
    public static String YearEnd = "YearEnd";
    public static String DateStrat = "DateStrat";
    public static String DateEnd = "DateEnd";
    public static String FormLabelYearTo = "FormLabelYearTo";
    public static String FormLabelTopicId = "FormLabelTopicId";
    public static String FormLabelDocumentTypeId = "FormLabelDocumentTypeId";
    public static String FormLabelNumber = "FormLabelNumber";
    public static String FormLabelKeyword = "FormLabelKeyword";
    public static String FormLabelWordChoice = "FormLabelWordChoice";
    public static String FormLabelSearchtype = "FormLabelSearchtype";
    public static String FormLabelDate = "FormLabelDate";
    public static String TopicIDS = "TopicIDS";
    public static String TopicNameS = "TopicNameS";
    public static String LabelId = "LabelId";
    public static String LabelTitle = "LabelTitle";
    public static String invoiceNumber = "invoiceNumber";
    public static String invoiceAmmount = "invoiceAmmount";
    public static String invoiceDevicesNum = "invoiceDevicesNum";
    public static String invoiceDiscount = "invoiceDiscount";
    public static String invoiceEnddate = "invoiceEnddate";
    public static String invoicePaymentid = "invoicePaymentid";
    public static String invoicePlanTitle = "invoicePlanTitle";
    public static String invoiceTotal = "invoiceTotal";
    public static String invoiceStatus = "invoiceStatus";
    public static String invoicePaymentType = "invoicePaymentType";

    /**
     * sideMenu uses this helper, so the menu methods need a Config instance while everything else
     * is static.
     */
    final Helper helper = new Helper();

    public Config() {
    }

    /** Arabic locale, right to left. */
    public static Context setRtlDreiction(Context context) {
        // A copy of the current configuration is changed, so the context passed in keeps its own
        // locale. Only views and strings loaded through the returned context are Arabic and right
        // to left.
        Locale locale = new Locale("ar");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static void FenrinixShowAlertDialog(Context context, String title, String message) {
        // The dialog's only button dismisses it. Nothing else is called when it closes.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** The drawer toggle and the side menu (NavigationView nav_view) of a screen. */
    public void sideMenu(View rootView, DrawerLayout drawer, Activity activity, int open, int close) {
        // open and close are string resource ids that the toggle uses for accessibility. syncState
        // sets the indicator to match whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, open, close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // nav_view is looked up inside the drawer, so the drawer's layout must contain it.
        NavigationView navigationView = drawer.findViewById(R.id.nav_view);
        // The drawer closes before any item is handled. Returning true marks the item as handled.
        // Ids not listed return false and start nothing.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);
            Context context = rootView.getContext();
            Intent intent;
            switch (item.getItemId()) {
                case R.id.nav_programs:
                    intent = new Intent(activity, ProgramsActivity.class);
                    break;
                case R.id.nav_favorites:
                    intent = new Intent(activity, FavoriteLabelsActivity.class);
                    break;
                case R.id.nav_inbox:
                    intent = new Intent(activity, InboxActivity.class);
                    break;
                case R.id.nav_invoices:
                    intent = new Intent(activity, InvoicesActivity.class);
                    break;
                case R.id.nav_plans:
                    intent = new Intent(activity, PlansActivity.class);
                    break;
                case R.id.nav_support:
                    intent = new Intent(activity, FaqCategoryActivity.class);
                    break;
                case R.id.nav_about:
                    // About and privacy share one screen and are told apart only by the PAGETYPE
                    // extra.
                    intent = new Intent(activity, WebPageActivity.class).putExtra("PAGETYPE", "about");
                    break;
                case R.id.nav_privacy:
                    intent = new Intent(activity, WebPageActivity.class).putExtra("PAGETYPE", "privacy");
                    break;
                case R.id.nav_fingerprint:
                    // Enabling fingerprint login saves the current USERID as FINGER_USER_ID. It
                    // then returns without starting a screen, so the user stays where they are.
                    helper.setSession(context, "ISFINGERPRINT", true);
                    helper.setSession(context, "FINGER_USER_ID", helper.getSession(context, "USERID", ""));
                    Toast.makeText(context, R.string.fingerprint_enabled, Toast.LENGTH_LONG).show();
                    return true;
                case R.id.nav_logout:
                    // The session is cleared before LoginActivity starts. NEW_TASK with CLEAR_TASK
                    // removes every earlier screen from the task, so Back cannot return to them.
                    helper.setSession(context, "ISLOGIN", false);
                    helper.setSession(context, "USERID", "");
                    intent = new Intent(activity, LoginActivity.class)
                            .putExtra("LOGOUTMESAGE", activity.getString(R.string.logout_message))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    break;
                default:
                    return false;
            }
            activity.startActivity(intent);
            return true;
        });
    }

    /**
     * This opens or closes the same START-side drawer that sideMenu's items close.
     */
    public void toggleSideMenu(DrawerLayout drawer) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
