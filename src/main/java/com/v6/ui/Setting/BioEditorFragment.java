/*
 * Lets the user edit their profile bio and broadcasts the saved text to other screens. The
 * starting bio arrives through the "BIO" argument and is shown in the editor in onCreateView.
 * Tapping update trims the text and sends it through UserDataSource.updateBio, with a loading
 * indicator around the request. Only a true result emits the trimmed bio on the shared static
 * subject that onUpdateBioEvent exposes. Request subscriptions are collected in one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.v6.ui.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.v6.BaseFragment;
import com.v6.BaseTitleActivity;
import com.v6.data.source.user.UserDataSource;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class BioEditorFragment extends BaseFragment<BaseTitleActivity> {

    /**
     * Static, so every instance of the fragment emits to the same stream, and a listener
     * subscribed once hears every successful edit. A PublishSubject gives no replay, so
     * subscribers get only bios saved after they subscribe.
     */
    private static PublishSubject<String> updateBioEvent = PublishSubject.create();

    private EditText bioEditor;
    private TextView btnUpdate;
    private String strBio;

    private CompositeDisposable mDisposableManager = new CompositeDisposable();

    UserDataSource dataSource = new UserDataSource();

    public static Observable<String> onUpdateBioEvent() {
        // hide() returns a read-only view, so outside code can listen but cannot push values into
        // the subject.
        return updateBioEvent.hide();
    }

    /**
     * The bio is stored under "BIO", the key that onCreateView reads back.
     */
    public static BioEditorFragment newInstant(String bio) {
        BioEditorFragment fragment = new BioEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BIO", bio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cyrozo.ixrodex.R.layout.v6_page_bio_editor, container, false);

        bioEditor = view.findViewById(com.cyrozo.ixrodex.R.id.bio_editor);
        btnUpdate = view.findViewById(com.ixrodex.radius.R.id.btn_update);

        strBio = getArguments().getString("BIO");
        bioEditor.setText(strBio);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnUpdate.setOnClickListener(view1 -> {
            // The text is trimmed, so leading and trailing whitespace is neither sent nor emitted
            // to listeners.
            final String bio = bioEditor.getText().toString().trim();

            // The loading indicator is closed on both paths, by doOnError for failures and by
            // doOnNext for any result. A false result still closes it and shows the error toast in
            // the subscriber.
            mDisposableManager.add(dataSource.updateBio(bio)
                    .doOnSubscribe(disposable -> showLoading(true))
                    .doOnError(e -> {
                        closeLoading();
                        toast("Update Bio error.");
                    })
                    .doOnNext(b -> closeLoading())
                    .subscribe(b -> {
                        if (b) {
                            toast("Update Bio succeeded.");
                            updateBioEvent.onNext(bio);
                        } else {
                            toast("Update Bio error.");
                        }
                    }, Throwable::printStackTrace));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes any request still running, so no callback touches the destroyed view.
        mDisposableManager.clear();
    }

    @Override
    public String getTitle() {
        return "Bio";
    }

}
