/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentationx), which no registry here serves:
 * a fragment of a SupportActivity's stack.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
    int requestCode = -1;
    SupportFragment resultTarget;
    int resultCode = RESULT_CANCELED;
    Bundle resultData;
    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In this stub an activity that is not a SupportActivity leaves _mActivity null.
        // Fragmentation instead throws a RuntimeException on attach when the activity does not
        // implement ISupportActivity.
        if (activity instanceof SupportActivity) _mActivity = (SupportActivity) activity;
    }

    public SupportActivity getSupportActivity() {
        return (SupportActivity) getActivity();
    }

    public void start(ISupportFragment fragment) {
        getSupportActivity().start(fragment);
    }

    public void startForResult(ISupportFragment fragment, int requestCode) {
        getSupportActivity().startForResult(this, fragment, requestCode);
    }

    public void pop() {
        if (getActivity() != null) getSupportActivity().pop();
    }

    /** The fragment below this one in its activity's stack; null for the bottom one. */
    public ISupportFragment getPreFragment() {
        return getSupportActivity().preFragment(this);
    }

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, (Fragment) fragment).commitNowAllowingStateLoss();
        fragment.onSupportVisible();
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void hideSoftInput() {
        if (getActivity() != null) getSupportActivity().hideSoftInput();
    }
}
