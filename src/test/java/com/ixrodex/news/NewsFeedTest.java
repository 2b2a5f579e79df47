/*
 * Checks the news feed's paging and its detail page. The feed mixes DateBean week headers with
 * posts, and posts counts only the non-header items so that page sizes can be compared. Load-more
 * is pulled through the refresh layout: it goes from 20 to 40, then to a short last page of 45,
 * after which autoLoadMore returns false.
 */
package com.ixrodex.news;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.news.ui.list.mainBinder.DateBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class NewsFeedTest {

    /**
     * Reads the items straight from the MultiTypeAdapter's list; for example, 3 date headers and
     * 20 posts count as 20. NewsPagesTest uses this count too.
     */
    static long posts(RecyclerView list) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        return items.stream().filter(item -> !(item instanceof DateBean)).count();
    }

    /** The feed pages 20 items at a time by week, to the last page (45 items), and a tap opens the detail. */
    @Test
    public void feedPagesByWeekToTheLastPageAndOpensAnItem() throws Exception {
        Activity news = NewsRun.feed();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertTrue(items.get(0) instanceof DateBean);
        // The first child is the current week's header, whose text ends in Present.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("Present"));
        assertTrue(items.stream().filter(item -> item instanceof DateBean).count() >= 3);

        SmartRefreshLayout refresh = news.findViewById(R.id.mec_refresh_layout);
        assertTrue(refresh.autoLoadMore());
        AppRun.waitFor("the second page", () -> posts(list) == 40);
        assertTrue(refresh.autoLoadMore());
        AppRun.waitFor("the last page", () -> posts(list) == 45);
        assertFalse("no more after a short page", refresh.autoLoadMore());

        // Back at the top, child 1 is the first post under the header.
        list.scrollToPosition(0);
        AppRun.waitFor("rows", () -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        AppRun.waitFor("the detail", () -> AppRun.texts(news.getWindow().getDecorView()).contains("News 1: Campus update"));
        assertEquals(news.getString(R.string.news_detail_share),
                ((TextView) news.findViewById(R.id.news_detail_share)).getText().toString());
    }
}
