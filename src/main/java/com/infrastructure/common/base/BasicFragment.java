package com.infrastructure.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.infrastructure.common.base.delegates.AFDelegate;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import me.yokeyword.fragmentation.SupportFragment;

public class BasicFragment extends SupportFragment {
    private final Map<Integer, Function2<Integer, Bundle, Unit>> resultCallbacks = new HashMap<>();

    public String getPageCode() {
        return "";
    }

    public BasicActivity getBasicActivity() {
        return (BasicActivity) getActivity();
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public ScopeProvider getScopeOnDestory() {
        return AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (AFDelegate delegate : AFDelegate.getDelegates()) delegate.onFragmentCreatedView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AFDelegate delegate : AFDelegate.getDelegates()) delegate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (AFDelegate delegate : AFDelegate.getDelegates()) delegate.onPause(this);
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        if (getBasicActivity() != null) getBasicActivity().showLoading(cancelable);
    }

    /** Also after the page has been popped: its activity may still show the page's loading. */
    public void closeLoading() {
        if (getBasicActivity() != null) getBasicActivity().closeLoading();
        else if (_mActivity instanceof BasicActivity) ((BasicActivity) _mActivity).closeLoading();
    }

    /** [callback] gets the result of the page this one opens for [requestCode]. */
    public void onResult(int requestCode, Function2<Integer, Bundle, Unit> callback) {
        resultCallbacks.put(requestCode, callback);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Function2<Integer, Bundle, Unit> callback = resultCallbacks.remove(requestCode);
        if (callback != null) callback.invoke(resultCode, data);
    }
}
