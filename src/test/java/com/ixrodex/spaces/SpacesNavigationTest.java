package com.ixrodex.spaces;

import static com.ixrodex.spaces.SpacesRun.click;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.pack.CampusActivity;
import com.ixrodex.spaces.booked.BookedFragment;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The campus's Spaces as Ada reaches them: log-in, the campus from her meetings, Spaces from its slide menu. */
@RunWith(AppRunner.class)
public class SpacesNavigationTest {

    private static CampusActivity openSpaces() throws Exception {
        CampusActivity campus = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Campus", CampusActivity.class);
        Meetings.openDrawer(campus, campus.findViewById(R.id.campus_menu_button));
        ViewGroup menu = campus.findViewById(R.id.slide_menu_body);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof TextView && "Spaces".contentEquals(((TextView) item).getText())) item.performClick();
        }
        AppRun.waitFor("the spaces", () -> SpacesRun.row(campus, "Orion") != null);
        return campus;
    }

    /** Whether [campus] shows [text] once its frames have run. */
    private static boolean shows(CampusActivity campus, String text) {
        SpacesRun.later(20);
        return AppRun.texts(campus.getWindow().getDecorView()).contains(text);
    }

    /** S4, S5: tomorrow's first free tech-cafe slot booked; closing the "booked" popup opens my appointments, which list it at once. */
    @Test
    public void closingTheBookedPopupOpensMyAppointmentsWithTheBooking() throws Exception {
        CampusActivity campus = openSpaces();
        click(campus, R.id.spaces_tech_cafe);
        AppRun.waitFor("the tech cafe", () -> campus.findViewById(R.id.spaces_book_tech_cafe_book) != null);
        click(campus, R.id.spaces_book_tech_cafe_date);
        SpacesRun.pick(1);
        AppRun.waitFor("the slots", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(campus, R.id.spaces_book_tech_cafe_time);
        SpacesRun.pick(0);
        click(campus, R.id.spaces_book_tech_cafe_book);
        AppRun.waitFor("the booked popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.spaces_book_tech_cafe_succeeded_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.spaces_book_tech_cafe_succeeded_close).performClick();
        AppRun.waitFor("my appointments", () -> campus.getTopFragment() instanceof BookedFragment);
        AppRun.waitFor("the appointment", () -> shows(campus, campus.getString(R.string.spaces_book_tech_cafe_summary)));
    }
}
