/*
 * Base fragment that forwards view creation, resume and pause to the registered AFDelegates, and
 * routes loading and toasts to its BasicActivity. It queues code until the view exists or the
 * fragment is attached; each queued block runs once and is then dropped. Results from pages opened
 * for a request code go to a one-shot callback registered with onResult.
 */
package com.infrastructure.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.infrastructure.common.base.delegates.AFDelegate;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import me.yokeyword.fragmentation.SupportFragment;

public class BasicFragment extends SupportFragment {
    /**
     * Holds one callback per request code; registering again for the same code replaces the
     * earlier callback.
     */
    private final Map<Integer, Function2<Integer, Bundle, Unit>> resultCallbacks = new HashMap<>();
    private final List<Function0<Unit>> onViewCreated = new ArrayList<>();
    private final List<Function0<Unit>> onAttached = new ArrayList<>();

    public String getPageCode() {
        return "";
    }

    public BasicActivity getBasicActivity() {
        // Needs a BasicActivity host: any other activity type makes the cast throw, and a detached
        // fragment gives null.
        return (BasicActivity) getActivity();
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public ScopeProvider getScopeOnDestory() {
        // Streams bound to this scope are disposed when the fragment reaches ON_DESTROY.
        return AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (AFDelegate delegate : AFDelegate.getDelegates()) delegate.onFragmentCreatedView(this);
        // After the page's own onViewCreated, which runs around this call.
        view.post(() -> runAll(onViewCreated));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Blocks queued by runOnAttached run right after the framework attach.
        runAll(onAttached);
    }

    private static void runAll(List<Function0<Unit>> blocks) {
        // Copies and clears the list before running it, so a block that queues another one adds it
        // for the next event instead of changing the list during iteration.
        List<Function0<Unit>> pending = new ArrayList<>(blocks);
        blocks.clear();
        for (Function0<Unit> block : pending) block.invoke();
    }

    /** Runs [block] now if the view exists, else once it is created. */
    public void runOnViewCreated(Function0<Unit> block) {
        // getView is non-null only between view creation and view destruction, so a block queued
        // after onDestroyView waits for the next view.
        if (getView() != null) block.invoke();
        else onViewCreated.add(block);
    }

    /** Runs [block] now if the page is attached, else once it is. */
    public void runOnAttached(Function0<Unit> block) {
        if (isAdded()) block.invoke();
        else onAttached.add(block);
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
        // Does nothing when the fragment is detached.
        if (getBasicActivity() != null) getBasicActivity().showLoading(cancelable);
    }

    /** Also after the page has been popped: its activity may still show the page's loading. */
    public void closeLoading() {
        if (getBasicActivity() != null) getBasicActivity().closeLoading();
        else if (_mActivity instanceof BasicActivity) ((BasicActivity) _mActivity).closeLoading();
    }

    public void toast(String message) {
        // Shows no toast once the fragment has lost its context.
        if (getContext() != null) android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** [callback] gets the result of the page this one opens for [requestCode]. */
    public void onResult(int requestCode, Function2<Integer, Bundle, Unit> callback) {
        resultCallbacks.put(requestCode, callback);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // remove makes each callback one-shot: a second result for the same code finds nothing
        // unless onResult is called again.
        Function2<Integer, Bundle, Unit> callback = resultCallbacks.remove(requestCode);
        if (callback != null) callback.invoke(resultCode, data);
    }
}
