/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentationx), which no registry here serves:
 * a stack of fragments in one container of an AppCompatActivity, with start, pop and fragment results.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private final List<SupportFragment> stack = new ArrayList<>();
    private int containerId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int queuedPops;

    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        this.containerId = containerId;
        while (!stack.isEmpty()) remove(stack.remove(stack.size() - 1));
        push((SupportFragment) fragment, -1, null);
    }

    /** Adds every fragment to the container and shows the one at showPosition, the bottom of the stack. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        this.containerId = containerId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = (Fragment) fragments[i];
            ft.add(containerId, f);
            if (i != showPosition) ft.hide(f);
        }
        commit(ft);
        stack.add((SupportFragment) fragments[showPosition]);
        for (int i = 0; i < fragments.length; i++) {
            if (i == showPosition) fragments[i].onSupportVisible();
        }
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (hide != null && hide != show) ft.hide((Fragment) hide);
        ft.show((Fragment) show);
        commit(ft);
        stack.replaceAll(f -> f == hide ? (SupportFragment) show : f);
        if (hide != null && hide != show) hide.onSupportInvisible();
        show.onSupportVisible();
    }

    public void start(ISupportFragment fragment) {
        push((SupportFragment) fragment, -1, null);
    }

    void startForResult(SupportFragment from, ISupportFragment fragment, int requestCode) {
        push((SupportFragment) fragment, requestCode, from);
    }

    private void push(SupportFragment fragment, int requestCode, SupportFragment from) {
        if (queuedPops > 0) {
            handler.post(() -> push(fragment, requestCode, from));
            return;
        }
        SupportFragment top = getTopFragment();
        fragment.requestCode = requestCode;
        fragment.resultTarget = from;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerId, fragment);
        if (top != null) ft.hide(top);
        commit(ft);
        stack.add(fragment);
        if (top != null) top.onSupportInvisible();
        // As in the library, the page hears it is visible once it is shown: after its first layout.
        handler.post(fragment::onSupportVisible);
    }

    /**
     * Removes the top fragment, queued as in the library: the code that popped it still runs with its
     * activity, and pages it starts come after the pop.
     */
    public void pop() {
        queuedPops++;
        handler.post(() -> {
            queuedPops--;
            popNow();
        });
    }

    /** Removes the top fragment; the one below comes back and gets the result, if it asked for one. */
    private void popNow() {
        if (stack.isEmpty()) return;
        SupportFragment top = stack.remove(stack.size() - 1);
        top.onSupportInvisible();
        remove(top);
        SupportFragment below = getTopFragment();
        if (below != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(below);
            commit(ft);
            if (top.resultTarget != null && top.requestCode >= 0) {
                top.resultTarget.onFragmentResult(top.requestCode, top.resultCode, top.resultData);
            }
            below.onSupportVisible();
        }
    }

    private void remove(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment.isAdded()) commit(fm.beginTransaction().remove(fragment));
    }

    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // Called from a fragment while the manager runs another transaction: this one runs after it.
        }
    }

    public SupportFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    SupportFragment preFragment(SupportFragment fragment) {
        int i = stack.indexOf(fragment);
        return i > 0 ? stack.get(i - 1) : null;
    }

    int stackSize() {
        return stack.size();
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) return;
        if (stack.size() > 1) {
            popNow();
        } else {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        finish();
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
