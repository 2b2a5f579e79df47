/*
 * Hosts one attendee's profile and picks which fragment draws it. Callers start it through the
 * static helpers, which set the attendee ID and the extras for hiding messaging and follow and for
 * the map or requesting view. In onCreate the title bar text is resolved, then one of two
 * fragments is loaded into the container. AttendeeFragment is used only for campus meetings when
 * both messaging and follow are hidden; every other case gets AttendeeProfileFragment.
 */
package com.v6.ui.attendee.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrodex.attendees.ui.detail.AttendeeFragment;
import com.ixrodex.main.source.meetings.entities.MeetingKt;
import com.ixrodex.utils.GlobalHelper;
import com.infrastructure.common.base.BasicActivity;
import com.infrastructure.widget.title.TitleBar;
import com.v6.utils.CXGlobalTools;
import com.cyrozo.ixrodex.ui.main.RemoteTitlePatchKt;

public class AttendeeProfileActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyrozo.ixrodex.R.layout.activity_attendee_profile);
        String attendeeId = getIntent().getStringExtra("attendeeId");
        boolean isHideMessage = getIntent().getBooleanExtra("isHideMessage",false);
        boolean isHideFollow = getIntent().getBooleanExtra("isHideFollow",false);
        boolean isToMapPage = getIntent().getBooleanExtra("toMap",false);
        boolean isToRequestAppointPage = getIntent().getBooleanExtra("toRequesting",false);
        // Title order: the meeting's partners page label, then the string resource when that label
        // is empty. A non-null remote title for "p_attendees" overrides both. The resolved local
        // title is also passed to the fragment.
        String title = CXGlobalTools.INSTANCE.getCurrentMeeting().getPartnersPageTitleLabel();
        if (TextUtils.isEmpty(title)){
            title = getResources().getString(com.cyrozo.ixrodex.R.string.attendees);
        }
        TitleBar titleBar = findViewById(com.cyrozo.ixrodex.R.id.attendee_profile_title);
        String key = RemoteTitlePatchKt.getRemoteTitle("p_attendees");
        titleBar.setMMainTitle(key != null ? key : title);

        Boolean isCampus = MeetingKt.isCampus(GlobalHelper.INSTANCE.getMeeting());

        // All three must hold. For example, toMap hides both, so a campus meeting opens
        // AttendeeFragment.toMap, while a non-campus meeting falls through to
        // AttendeeProfileFragment with both buttons hidden.
        if(isHideFollow && isHideMessage && isCampus) {
            // toMap wins over toRequesting when both extras are set; with neither, the plain
            // instance is opened with false.
            if (isToMapPage) {
                loadRootFragment(com.cyrozo.ixrodex.R.id.attendee_profile_container,
                        AttendeeFragment.Companion.toMap(attendeeId));
            } else if (isToRequestAppointPage) {
                loadRootFragment(com.cyrozo.ixrodex.R.id.attendee_profile_container,
                        AttendeeFragment.Companion.instance(attendeeId, true));
            } else {
                loadRootFragment(com.cyrozo.ixrodex.R.id.attendee_profile_container,
                        AttendeeFragment.Companion.instance(attendeeId, false));
            }
        }else{
            loadRootFragment(com.cyrozo.ixrodex.R.id.attendee_profile_container,
                    AttendeeProfileFragment.newInstance(attendeeId, title, isHideMessage, isHideFollow));
        }
    }

    /**
     * Always hides messaging and follow, so a campus meeting gets the map view of
     * AttendeeFragment.
     */
    public static void toMap(Context context, String attendeeId) {
        Intent intent = new Intent(context, AttendeeProfileActivity.class);
        intent.putExtra("attendeeId", attendeeId);
        intent.putExtra("isHideMessage", true);
        intent.putExtra("isHideFollow", true);
        intent.putExtra("toMap", true);
        context.startActivity(intent);
    }

    /**
     * Follow is always hidden, but messaging is hidden only when the meeting has showMessage off.
     * With showMessage on, this ends in AttendeeProfileFragment even on campus.
     */
    public static void toRequesting(Context context, String attendeeId) {
        Intent intent = new Intent(context, AttendeeProfileActivity.class);
        intent.putExtra("attendeeId", attendeeId);
        intent.putExtra("isHideMessage", !GlobalHelper.INSTANCE.getMeeting().getShowMessage());
        intent.putExtra("isHideFollow", true);
        intent.putExtra("toRequesting", true);
        context.startActivity(intent);
    }

    /**
     * No map or requesting extra is set, so on campus with messaging hidden this opens
     * AttendeeFragment.instance(id, false).
     */
    public static void toAttendee(Context context, String attendeeId) {
        Intent intent = new Intent(context, AttendeeProfileActivity.class);
        intent.putExtra("attendeeId", attendeeId);
        intent.putExtra("isHideMessage", !GlobalHelper.INSTANCE.getMeeting().getShowMessage());
        intent.putExtra("isHideFollow", true);
        context.startActivity(intent);
    }

    public static void toAttendee(Context context, String attendeeId, Boolean isHideMessage, Boolean isHideFollow) {
        Intent intent = new Intent(context, AttendeeProfileActivity.class);
        intent.putExtra("attendeeId", attendeeId);
        Boolean isCommunity = MeetingKt.isCommunity(GlobalHelper.INSTANCE.getMeeting());
        // Community meetings always keep messaging visible. Other meetings hide it when the
        // meeting's showMessage is false. Follow visibility comes from the caller.
        intent.putExtra("isHideMessage", isCommunity? false :!GlobalHelper.INSTANCE.getMeeting().getShowMessage());
        intent.putExtra("isHideFollow", isHideFollow);
        context.startActivity(intent);
    }
}
