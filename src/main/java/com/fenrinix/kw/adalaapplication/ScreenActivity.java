/*
 * Base for the app's screens. It wraps the base context through Config.setRtlDreiction before it
 * is attached. Subclasses call showScreen from onCreate after super.onCreate to set the layout,
 * make the toolbar the action bar with a title and home button, and set up the side menu when the
 * layout has a nav_view. The drawer field that step sets decides what the home button does.
 */
package com.fenrinix.kw.adalaapplication;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Objects;

/**
 * What several screens share: right to left, a toolbar with a title, and either
 * the side menu (layouts with a nav_view, home toggles it) or home going back.
 */
public abstract class ScreenActivity extends AppCompatActivity {

    Config conf = new Config();
    /**
     * Non-null only when the layout had a nav_view. onOptionsItemSelected uses this to choose
     * between toggling the drawer and finishing.
     */
    DrawerLayout mDrawerLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    protected void showScreen(int layout, CharSequence title) {
        setContentView(layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull throws NullPointerException when no support action bar exists after
        // setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        if (findViewById(R.id.nav_view) != null) {
            mDrawerLayout = findViewById(R.id.drawer_layout);
            // The content root is passed so the menu setup can work with views across the whole
            // screen.
            conf.sideMenu(findViewById(android.R.id.content), mDrawerLayout, this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout != null) conf.toggleSideMenu(mDrawerLayout);
                else finish();
                return true;
            // A separate menu item that always finishes, even on screens with a drawer.
            case R.id.meu_back:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
