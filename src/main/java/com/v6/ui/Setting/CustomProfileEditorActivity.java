/*
 * Loads the current user's custom profile fields, shows them in an editable CustomProfileView, and
 * submits them again. On create, the fetch starts and the update button is wired to the submit
 * path. Each request's Disposable is handed to addDisposable as soon as it subscribes. A
 * successful submit closes the screen; a failed or false one keeps it open so the user can retry.
 */
package com.v6.ui.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import cococ.widget.CEditText;

import com.v6.BaseActivity;
import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.entity.CustomProfileVo;
import com.cyrozo.ixrodex.http.Apis.AttendeeApi;
import com.cyrozo.ixrodex.widget.CustomProfileView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CustomProfileEditorActivity extends BaseActivity {
    public View btn;
    public static CEditText editText;

    ScrollView scrollView;
    private CustomProfileView custom_profile_detail;

    /**
     * Starts the editor screen with no extras, because the user ID comes from the current
     * application user when loading.
     */
    public static void toCustomProfileEditor(Context context) {
        context.startActivity(new Intent(context, CustomProfileEditorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.cyrozo.ixrodex.R.layout.v6_activity_custom_p_editor);
        startGetCustomProfile();
        custom_profile_detail = findViewById(com.cyrozo.ixrodex.R.id.layout_customer_detail);
        scrollView = findViewById(com.ixrodex.R.id.scrollView);
        btn = findViewById(com.ixrodex.radius.R.id.btn_update);

        btn.setOnClickListener((view) -> {
            updateCustomProfile();
        });
    }

    AttendeeApi mApi = new AttendeeApi();

    /**
     * Fetches the fields for the signed-in user. The result is bound into the profile view with
     * the scroll view and an editable flag of true, and the header is hidden because this screen
     * only edits the fields.
     */
    private void startGetCustomProfile() {
        showLoading(false);
        mApi.getCustomProfile(OldIxroDex.getApplication().getCurrentUser().getUserId()).subscribe(new Observer<List<CustomProfileVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable lets the base activity cancel the request.
                addDisposable(d);
            }

            @Override
            public void onNext(List<CustomProfileVo> value) {
                closeLoading();

                custom_profile_detail.initWithData(value, scrollView, true);
                custom_profile_detail.setHeaderViewable(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // A load error only closes the loading indicator and logs, so the form stays empty
                // and no message is shown.
                closeLoading();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void updateCustomProfile() {
        showLoading(false);
        // The payload is whatever JSON the profile view builds from its current field values.
        mApi.updateCustomProfile(custom_profile_detail.getJsonForSubmit()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean value) {
                closeLoading();
                // Only a true result counts as success; the screen then goes back. A false result
                // shows the failure toast and leaves the form in place.
                if (value) {
                    toast("update succeed");
                    onBackPressedSupport();
                } else {
                    toast("update fail");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors show the same "update fail" toast as a false result, so the user sees no
                // difference between the two.
                closeLoading();
                e.printStackTrace();
                toast("update fail");
            }

            @Override
            public void onComplete() {
            }
        });
    }


}
