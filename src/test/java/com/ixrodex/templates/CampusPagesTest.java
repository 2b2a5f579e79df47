/*
 * Drives campus template pages and the QR-code scanner by handing route strings to SimpleRouter
 * and building the RouterActivity it starts. Before each test the app is launched and a local user
 * carrying Ada's email and a token issued by the stub server is made current, with a meeting set
 * globally. open() turns a route into a set-up activity, tile() lays out the page's tile list and
 * finds a tile by title, and text() reads a TextView. The tests then assert on whichever fragment
 * is on top after taps, back presses, deep-link parameters or permission results.
 */
package com.ixrodex.templates;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.infrastructure.common.base.BasicActivity;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.qrcode.screen.ApacQrCodeFragment;
import com.ixrodex.redirect.RouterActivity;
import com.ixrodex.redirect.SimpleRouter;
import com.ixrodex.utils.GlobalHelper;
import com.v6.utils.CXGlobalTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campus template pages and the QR-code scan, opened through the router as the menus do. */
@RunWith(AppRunner.class)
public class CampusPagesTest {
    /**
     * The app's first activity: routes are analysed against it, so the intent each route starts is
     * read from its shadow.
     */
    private BasicActivity launcher;

    /**
     * Builds the local user from the stub server's record instead of logging in through the
     * screens, so each page opens already signed in with a token the server issued.
     */
    @Before
    public void signIn() throws Exception {
        launcher = (BasicActivity) AppRun.launch().get();
        server.User ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        User stored = new User();
        stored.setUseremail(ada.useremail);
        stored.setToken(AppRun.SERVER.store().issueToken(ada));
        CXGlobalTools.INSTANCE.setCurrentUser(stored);
        Meeting meeting = new Meeting();
        meeting.setId("campus-1");
        GlobalHelper.INSTANCE.setMeeting(meeting);
    }

    /**
     * Takes the intent the launcher just started and runs a RouterActivity built from it through
     * create, start and resume.
     */
    private RouterActivity open(String url) {
        SimpleRouter.INSTANCE.analysisUrl(launcher, url);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(RouterActivity.class, started).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View tile(RouterActivity activity, String title) {
        RecyclerView list = activity.getTopFragment().getView().findViewById(R.id.templates_infos_list);
        AppRun.waitFor("the tiles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView has no child views until it is measured and laid out; an exact 1080 width
        // with an unspecified height lets it give every tile a view, not just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Tiles are matched on their exact title text, and the first match wins.
            if (title.equals(text(list.getChildAt(i), R.id.templates_infos_item_title))) return list.getChildAt(i);
        }
        throw new AssertionError("No tile " + title);
    }

    @Test
    public void campusPageShowsTilesOpensADetailAndASubPage() throws Exception {
        RouterActivity activity = open("p_campus_template?pageName=campus");
        View page = activity.getTopFragment().getView();
        // The page fills in asynchronously, so the test polls until its description title reads
        // Our Campus before touching any tile.
        AppRun.waitFor("the page", () -> "Our Campus".equals(text(page, R.id.templates_infos_description_title)));
        tile(activity, "Fitness").performClick();
        assertEquals("Fitness", text(activity.getTopFragment().getView(), R.id.perks_detail_title));
        // Back pops the detail fragment, and tile() re-reads the top fragment, so the next tap
        // lands on the restored tile list.
        activity.onBackPressed();
        tile(activity, "Dining Options").performClick();
        View dining = activity.getTopFragment().getView();
        // A tile can open a detail (Fitness) or another template page (Dining Options), told apart
        // by which title view the new top fragment has.
        AppRun.waitFor("the sub-page", () -> "Dining Options".equals(text(dining, R.id.templates_infos_description_title)));
    }

    @Test
    public void deepLinkOpensTheNamedTilesDetail() throws Exception {
        // nextPageName, URL-encoded, names a tile whose detail opens straight away on top of the
        // campus page.
        RouterActivity activity = open("p_campus_template?pageName=campus&nextPageName=About%20Our%20Campus");
        AppRun.waitFor("the detail", () -> activity.getTopFragment().getView().findViewById(R.id.perks_detail_title) != null);
        assertEquals("About Our Campus", text(activity.getTopFragment().getView(), R.id.perks_detail_title));
    }

    @Test
    public void scannerAsksForTheCameraThenAScannedUrlOpensTheBrowserAndOtherScansAreIgnored() throws Exception {
        RouterActivity activity = open("p_qrcode");
        assertTrue(activity.getTopFragment() instanceof ApacQrCodeFragment);
        ZXingView camera = activity.findViewById(R.id.zxingview);
        // CAMERA is declared in the manifest; the fragment's first started intent is the runtime
        // request, and scanning stays off until it is answered.
        assertTrue(List.of(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains(CAMERA));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(camera.isSpotting());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Grants the permission, then feeds the result back with the request code the permission
        // request was started with, as the system would.
        int asked = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.onRequestPermissionsResult(asked, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Text that is not a link is accepted by the scanner but starts nothing, and the camera
        // goes back to scanning.
        assertTrue(camera.scan("not a link"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(camera.isSpotting());

        camera = open("p_qrcode").findViewById(R.id.zxingview);
        // A fresh scanner page scans a URL under the stub server's base; the browser intent gets
        // that URL with the current user's email appended, as its BROWSER_URI extra.
        assertTrue(camera.scan(AppRun.SERVER.baseUrl() + "/play"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppRun.SERVER.baseUrl() + "/play/ada@ixrodex.example", browser.getStringExtra("BROWSER_URI"));
    }
}
