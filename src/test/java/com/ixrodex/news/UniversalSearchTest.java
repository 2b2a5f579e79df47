/*
 * Drives the campus Search page in a signed-in session by typing into its edit box and reading the
 * result list back through AppRun.texts. Results come back asynchronously from the test server, so
 * each text change is followed by a waitFor poll rather than an immediate check. The list puts a
 * section header row before its hits, so child 1 is the first hit. The second test reuses a room
 * hit to reach both the map and the schedule popup.
 */
package com.ixrodex.news;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.news.ui.detail.NewsDetailFragment;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class UniversalSearchTest {

    /** News and rooms found as the text is typed; a news hit opens its detail; a keyword with no hits shows none. */
    @Test
    public void searchesNewsAndRoomsAndOpensANewsHit() throws Exception {
        SupportActivity search = Meetings.campusPage(Meetings.logIn("ada@ixrodex.example", "lovelace"), "Search");
        EditText edit = search.findViewById(R.id.universal_search_edit);
        assertEquals("Search rooms, desks, News", edit.getHint().toString());
        RecyclerView result = search.findViewById(R.id.universal_search_result);

        edit.setText("Atlas");
        // One room match yields two items: a "Rooms" header row and the "Atlas" row, which the
        // next assertion checks.
        AppRun.waitFor("the room hit", () -> result.getAdapter().getItemCount() == 2);
        assertTrue(AppRun.texts(result).containsAll(java.util.List.of("Rooms", "Atlas")));

        // A keyword that matches nothing empties the adapter completely, headers included, so the
        // count drops to zero.
        edit.setText("zebra");
        AppRun.waitFor("no hits", () -> result.getAdapter().getItemCount() == 0);

        edit.setText("news 1: campus");
        AppRun.waitFor("the news hit", () -> AppRun.texts(result).contains("News 1: Campus update"));
        // Child 0 is the section header, so child 1 is the news hit; the click comes after the
        // wait so the row is already laid out.
        View hit = result.getChildAt(1);
        hit.performClick();
        AppRun.waitFor("the detail", () -> search.getTopFragment() instanceof NewsDetailFragment
                && AppRun.texts(search.getWindow().getDecorView()).contains("What is new in campus, part 1."));
    }

    /** A room hit shows its place on the map, and its schedule button its availability popup. */
    @Test
    public void locatesAndSchedulesARoomHit() throws Exception {
        SupportActivity search = Meetings.campusPage(Meetings.logIn("ada@ixrodex.example", "lovelace"), "Search");
        RecyclerView result = search.findViewById(R.id.universal_search_result);
        ((EditText) search.findViewById(R.id.universal_search_edit)).setText("Atlas");
        AppRun.waitFor("the room hit", () -> AppRun.texts(result).contains("Atlas") && result.getChildCount() == 2);

        result.getChildAt(1).performClick();
        AppRun.waitFor("the map", () -> search.findViewById(R.id.map_placemark) != null);
        assertEquals("venue-campus / pm-r-atlas", ((TextView) search.findViewById(R.id.map_placemark)).getText().toString());
        // pop returns from the map to the search page, so the same result row can be used again
        // for the schedule button.
        search.pop();

        // The schedule button sits inside the row and is clicked on its own; clicking the row
        // itself would open the map again.
        result.getChildAt(1).findViewById(R.id.universal_search_desks_schedule).performClick();
        AppRun.waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spaces_map_popup_title) != null);
        assertEquals("Atlas", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.spaces_map_popup_title)).getText().toString());
    }
}
