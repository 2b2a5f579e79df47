/*
 * Shows the meeting held in GlobalHelper, and finishes at once when there is none. While open, it
 * publishes itself through a weak static reference, and publishes the meeting and venue ids in
 * statics, so other code (such as MainPage) can reach it. The side drawer hosts Drawer2Fragment,
 * whose list gets a MenuAdapter over the meeting's home icons. openMenu sends each icon's action
 * through SimpleRouter into main_container. The back key closes the drawer first, then goes to the
 * top page's BackEvent, and only then to the default handling.
 */
package com.cyrozo.ixrodex.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.infrastructure.widget.title.TitleBar;
import com.ixrodex.main.source.meetings.entities.HomeIcons;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.redirect.SimpleRouter;
import com.ixrodex.utils.GlobalHelper;
import com.v6.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;

/**
 * The screen of a meeting that is not a campus (GlobalHelper.meeting): its pages behind a side menu.
 */
public class MainActivity extends BaseActivity {
    /**
     * Weak, so this static never keeps a destroyed screen alive. It starts empty, so
     * getmActivityRef returns null until a screen with a meeting has opened.
     */
    private static WeakReference<MainActivity> mActivityRef = new WeakReference<>(null);
    /**
     * Empty until onCreate finds a meeting; public, so other code can also write it.
     */
    public static String meetingId = "";
    private static String vId = "";
    /**
     * Set by the page on top; while it is null, the back key gets the default handling.
     */
    private BackEvent backEvent;

    /** The open meeting. */
    public Meeting v62Meeting;
    private DrawerLayout drawer;
    private TitleBar titleBar;
    private Drawer2Fragment menu;
    private MenuAdapter adapter;
    /**
     * Makes sure the adapter is handed to the menu only once, not on every onStart.
     */
    private boolean menuSetUp;

    /** What the page on top does with the back key; true when it took care of it. */
    public interface BackEvent {
        boolean onBack();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static MainActivity getmActivityRef() {
        return mActivityRef.get();
    }

    public static String getMeetingId() {
        return meetingId;
    }

    /** The venue of the open meeting. */
    public static String getVId() {
        return vId;
    }

    public static User getCurrentUser() {
        return OldIxroDex.getApplication().getCurrentUser();
    }

    public void setBackListener(BackEvent backEvent) {
        this.backEvent = backEvent;
    }

    @Override
    public String getPageCode() {
        return "p_main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v62Meeting = GlobalHelper.INSTANCE.getMeeting();
        if (v62Meeting == null) {
            // Returns before the reference and the ids are set, so they keep pointing at whatever
            // screen set them before.
            finish();
            return;
        }
        mActivityRef = new WeakReference<>(this);
        meetingId = v62Meeting.getId();
        vId = v62Meeting.getVenueId();
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.main_drawer_layout);
        titleBar = findViewById(R.id.main_title_bar);
        titleBar.setMMinorTitle(v62Meeting.getName());
        TextView menuButton = new TextView(this);
        menuButton.setId(R.id.main_menu_button);
        menuButton.setText(R.string.main_menu);
        menuButton.setTextColor(getColor(R.color.white));
        // These values are pixels, not dp.
        menuButton.setPadding(32, 0, 32, 0);
        menuButton.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        ((LinearLayout) titleBar.findViewById(com.infrastructure.R.id.left_container)).addView(menuButton);

        menu = Drawer2Fragment.Companion.newInstance();
        menu.setOnViewAgendaClick(v -> {
            closeToggle();
            SimpleRouter.INSTANCE.analysisUrl(this, v62Meeting.getAgenda());
        });
        // commitNow attaches the menu fragment right away, so it is in place when onStart gives it
        // the adapter.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_drawer, menu).commitNow();
        // The Kotlin callback expects Unit, so the Java lambda returns Unit.INSTANCE.
        adapter = new MenuAdapter(v62Meeting.getHomeIcons(), icon -> {
            openMenu(icon);
            return Unit.INSTANCE;
        });
        List<HomeIcons> icons = v62Meeting.getHomeIcons();
        // Opens the first icon's page on start. An empty icon list leaves the container empty. The
        // selection made here is stored in the adapter and shows once onStart attaches it.
        if (!icons.isEmpty()) openMenu(icons.get(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The menu's list exists once the drawer fragment has its view.
        if (!menuSetUp && menu != null) {
            menu.setUpAdapter(adapter);
            menuSetUp = true;
        }
    }

    /** Opens a menu item's page as the screen's page, or its web page in the browser. */
    public void openMenu(HomeIcons icon) {
        closeToggle();
        // indexOf picks the first equal icon; an icon not in the list gives -1, which marks no
        // row.
        adapter.setSelected(v62Meeting.getHomeIcons().indexOf(icon));
        // A web URL opens outside this screen, so the current title is kept for it.
        if (!SimpleRouter.INSTANCE.isWebUrl(icon.getAction())) setPageTitle(icon.getName());
        SimpleRouter.INSTANCE.openRoot(this, R.id.main_container, icon.getAction(), icon.getName());
    }

    public void setPageTitle(String title) {
        titleBar.setMMainTitle(title);
    }

    /** Closes the side menu. */
    public void closeToggle() {
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            closeToggle();
        } else if (backEvent == null || !backEvent.onBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer MainActivity that has already taken
        // the reference keeps it.
        if (mActivityRef.get() == this) mActivityRef = new WeakReference<>(null);
        super.onDestroy();
    }
}
