/*
 * A base for pages that keep a typed reference to their host activity, inflate the layout given by
 * getLayout, and turn visibility callbacks into onShow and onHidden. Every subscription passed to
 * addDisposable is disposed when the page is destroyed.
 */
package com.v6;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.infrastructure.common.base.BasicActivity;
import com.infrastructure.common.base.BasicFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment<T extends BasicActivity> extends BasicFragment {
    protected T baseActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public String getTitle() {
        return "";
    }

    public int getLayout() {
        return 0;
    }

    /** Called when another page hides this one. */
    public void onHidden() {
    }

    /** Called when this page is shown. */
    public void onShow() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Erasure reduces this cast to BasicActivity, T's bound, so only that type is checked
        // here.
        baseActivity = (T) activity;
    }

    public T getBaseActivity() {
        return baseActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass whose getLayout returns 0 gets the parent's view instead of an inflated one.
        if (getLayout() == 0) return super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // onShow and onHidden run after the parent's handling, each time the page becomes visible
        // or invisible.
        onShow();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        onHidden();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void toast(String message) {
        // Without a context, as when detached, the message is dropped.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
