/*
 * First step of the profile-completion flow: it logs a page-view metric, shows the current user,
 * and offers two ways into step 2. The Next button opens step 2 with no LinkedIn data. The
 * LinkedIn button starts a LinkedIn login, and the success callback registered while the view is
 * built passes the returned info to step 2. The LinkedIn button and its "or" separator appear only
 * when the app config enables LinkedIn.
 */
package com.v6.ui.firstLogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brolin.lib.share.linkedin.LinkedInLogin;
import brolin.lib.share.linkedin.LinkedInTempSDKKt;

import com.ixrodex.AppConfig;
import com.infrastructure.common.ext.ViewKt;
import com.v6.BaseFragment;
import com.v6.BaseTitleActivity;
import com.cyrozo.ixrodex.Metric;
import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.databinding.PageProfileBinding;
import com.cyrozo.ixrodex.greendao.User;

import kotlin.Unit;

public class ProfilePageStep1 extends BaseFragment<BaseTitleActivity> {

    private PageProfileBinding mBind;

    @Override
    public String getTitle() {
        return "Complete Your Profile";
    }

    private LinkedInLogin linkedinLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Metric.init().viewPage(Metric.P_COMPLETE_PROFILE).commit();
        mBind = PageProfileBinding.inflate(inflater, container, false);
        // The callback is registered each time the view is created, and the first lambda does
        // nothing. The success lambda runs the navigation after a 500 ms post on the root view.
        LinkedInTempSDKKt.onLoginSuccess(this, () -> Unit.INSTANCE,vo -> {
            mBind.getRoot().postDelayed(() -> {
                // isAdded() is checked because the fragment may have been detached during the 500
                // ms wait, and getBaseActivity() would then have no activity to navigate with.
                if (isAdded()) getBaseActivity().toNext(ProfilePageStep2.newInstance(vo), null);
            },500);
            return Unit.INSTANCE;
        });
        return mBind.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        linkedinLogin = new LinkedInLogin(getLifecycleActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        User loginUser = OldIxroDex.getApplication().getCurrentUser();
        mBind.setUser(loginUser);
        mBind.btnNext.setOnClickListener(v -> {
            // Skipping LinkedIn opens step 2 without LinkedIn data.
            getBaseActivity().toNext(ProfilePageStep2.newInstance(null), null);
        });

        // The same AppConfig flag sets the visibility of both the LinkedIn button and its
        // separator, so they are always shown or hidden together.
        ViewKt.visible(mBind.btnLink,AppConfig.INSTANCE.getHasLinkedIn());
        ViewKt.visible(mBind.btnLinkOr,AppConfig.INSTANCE.getHasLinkedIn());
        mBind.btnLink.setOnClickListener(v -> {
            LinkedInTempSDKKt.openLogin(this);
        });
    }
}
