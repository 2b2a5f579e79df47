/*
 * Shows the travel section as a three-page pager whose pages are changed through a radio group,
 * not by swiping. The host must be MainActivity. onAttach builds the tab titles and keeps the
 * activity. onCreateView wires the radio buttons to setCurrentItem and picks the start page from
 * the key set by setPageLinkTo. onShow fetches travel data; a successful fetch stores the result
 * in the static mData and builds the pager adapter and tab strip, and mPosistion carries the
 * selected page across reloads.
 */
package com.cyrozo.ixrodex.ui.travel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cococ.widget.net.RxHttp;
import cococ.widget.ui.CBaseFragment;

import com.ixrodex.AppConfig;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.v6.utils.UiUtils;
import com.cyrozo.ixrodex.Metric;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.http.RespHandler;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.cyrozo.ixrodex.widget.ScrollControlViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class TravelPage extends CBaseFragment {

    /**
     * Three titles in page order, filled in onAttach and indexed by position in onPageSelected,
     * getTabView and getPageTitle, so it needs one entry per adapter page.
     */
    String[] tabTitles;
    private ScrollControlViewPager viewPager;
    private TabLayout tabLayout;
    private MainActivity mainActivity;
    private RadioGroup toggle;
    /**
     * Last selected page index, written by setCurrentItem and onPageSelected and reapplied after
     * every load; starts at the first page.
     */
    private int mPosistion = 0;

    private String mCurrentTitle;

    /**
     * Key that picks the start page in onCreateView: "maps" selects page 0, "dining-hotels" page
     * 1, and any other value leaves the pager where it is.
     */
    private String currentPage = "maps";

    /**
     * Null is ignored, so the previous key stays. The key is read only in onCreateView, so it only
     * takes effect if set before that runs.
     */
    public void setPageLinkTo(String pageLinkTo) {
        if (pageLinkTo == null) {
            return;
        }
        currentPage = pageLinkTo;
    }

    public TravelPage() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        String tab1 = "Maps";
        String tab2 = getString(R.string.title_travel_2);
        String tab3 = getString(R.string.title_travel_3);
        tabTitles = new String[]{tab1, tab2, tab3};

        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity) activity;
        mCurrentTitle = mainActivity.getString(R.string.travel);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // on screen view tracking
        Metric.init().viewPage("p_travel_logistics", MainActivity.getVId(), MainActivity.getMeetingId()).commit();
    }

    /**
     * Needs the views from onCreateView. Stores the index, moves the pager and checks the matching
     * radio button so the toggle mirrors the page; an index outside 0 to 2 moves the pager but
     * leaves the toggle unchanged.
     */
    public void setCurrentItem(int currentItem) {
        mPosistion = currentItem;
        viewPager.setCurrentItem(currentItem);

        switch (currentItem) {
            case 0:
                toggle.check(com.ixrodex.radius.R.id.tab_map);
                break;
            case 1:
                toggle.check(com.ixrodex.radius.R.id.tab_hotel);
                break;
            case 2:
                toggle.check(com.ixrodex.radius.R.id.tab_activity);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.page_travels, null);
        viewPager = view.findViewById(R.id.viewPager);
        // Swiping is turned off, so the radio buttons and setCurrentItem are the only way to
        // change page.
        viewPager.setCanScroll(false);
        tabLayout = view.findViewById(R.id.tabLayout);

        toggle = view.findViewById(R.id.toggle);

        RadioButton tab_map = view.findViewById(com.ixrodex.radius.R.id.tab_map);
        RadioButton tab_hotel = view.findViewById(com.ixrodex.radius.R.id.tab_hotel);
        RadioButton tab_activity = view.findViewById(com.ixrodex.radius.R.id.tab_activity);

        tab_map.setText(UiUtils.INSTANCE.shouldCapitalTitle(tab_map.getText()));
        tab_hotel.setText(UiUtils.INSTANCE.shouldCapitalTitle(tab_hotel.getText()));
        tab_activity.setText(UiUtils.INSTANCE.shouldCapitalTitle(tab_activity.getText()));

        // Each button selects the page at its own index, matching the order of tabTitles and the
        // adapter's icons.
        tab_map.setOnClickListener(v -> setCurrentItem(0));
        tab_hotel.setOnClickListener(v -> setCurrentItem(1));
        tab_activity.setOnClickListener(v -> setCurrentItem(2));

        // Runs before any adapter exists, so it mainly records mPosistion and checks the button;
        // setUpTab moves the pager to mPosistion once the adapter is set.
        if (currentPage.equals("dining-hotels")) {
            setCurrentItem(1);
        } else if (currentPage.equals("maps")) {
            setCurrentItem(0);
        }

        // The refresh tips block is shown or hidden from the app config flag each time the view is
        // built.
        if(AppConfig.INSTANCE.getIS_SHOW_REFRESH_TIPS()){
            view.findViewById(com.ixrodex.radius.R.id.agenda_tips_block).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(com.ixrodex.radius.R.id.agenda_tips_block).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onShow(Activity activity) {
        // Sets the title and refetches on every onShow call, so the data and tabs are rebuilt each
        // time.
        mainActivity.setPageTitle(mCurrentTitle);
        loadServerData();
    }

    /**
     * Parsed travel response. It is static, so it outlives this fragment and is shared by all
     * instances. It is written on a background thread and left unchanged when a response is not a
     * success.
     */
    public static TravelData mData;

    /**
     * Requests /m/travels/ with the user's token and the meeting id. The response is parsed off
     * the main thread, and results return on the main thread: success builds the tabs, completion
     * reselects mPosistion, and an error shows a network toast. doFinally closes the loading
     * dialog however the request ends.
     */
    private void loadServerData() {
        //Show the Loading Progress dialog
        showLoading(true);
        // getCurrentUser must return a user, since its token is read directly.
        User currentUser = MainActivity.getCurrentUser();
        HttpUrl.Builder uri = AppConfig.INSTANCE.getUrlBuilder("/m/travels/")
                .addQueryParameter("token", currentUser.getToken())
                .addQueryParameter("meetingId", MainActivity.getMeetingId());
        addDisposable(RxHttp.getInstance()
                .access(new Request.Builder().url(uri.build()), (byte) 4)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .map(resp -> {
                    RespHandler rh = new RespHandler(resp);
                    if (rh.IsSuccess()) {
                        mData = new Gson().fromJson(rh.getBody(), TravelData.class);
                    }

                    // Emits only the success flag, so a failed response keeps the old mData and
                    // skips setUpTab without showing an error toast.
                    return rh.IsSuccess();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> closeLoading())
                .doOnComplete(() -> {
                    setCurrentItem(mPosistion);
                    closeLoading();
                })
                .subscribe(success -> {
                    if (success)
                        setUpTab();
                }, e -> {
                    closeLoading();
                    Toast.makeText(getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                }));
    }


    /**
     * set up tab, under title bar.
     */
    private void setUpTab() {
        // A fresh adapter is made on every successful load. It is built on the child fragment
        // manager and uses the activity as the context for inflating tab views.
        SampleFragmentPagerAdapter sampleFragmentPagerAdapter = new SampleFragmentPagerAdapter(getChildFragmentManager(), mainActivity);
        viewPager.setAdapter(sampleFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change records the index and puts that page's title in the activity
                // title bar; for example, position 2 shows the third entry of tabTitles.
                mPosistion = position;

                mCurrentTitle = tabTitles[position];
                mainActivity.setPageTitle(mCurrentTitle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Links the tab strip to the pager, which creates one tab per page. The loop then replaces
        // each tab's look with the icon-and-title view from getTabView.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(sampleFragmentPagerAdapter.getTabView(i));
            }
        }

        // Applied last, after the adapter and tabs exist, so a reload returns to the page selected
        // before it.
        viewPager.setCurrentItem(mPosistion);
    }

    /**
     * Fixed three-page adapter. Page titles come from the outer tabTitles and icons from resid,
     * both indexed by position.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 3;

        private Context context;
        /**
         * Tab icons in page order; must stay the same length as tabTitles.
         */
        private int[] resid = new int[]{R.mipmap.tab_maps, R.mipmap.tab_dining, R.mipmap.tab_activities};

        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Inflates a new tab view with no parent. The position must be 0 to 2, or the array
         * lookups throw.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.tab_item_noti, null);
            TextView textView = view.findViewById(com.ixrodex.R.id.title);
            textView.setText(tabTitles[position]);
            ImageView imageView = view.findViewById(com.ixrodex.R.id.icon);
            imageView.setImageResource(resid[position]);
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment for a position is not already
            // in the fragment manager, so each page is created once per manager.
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
