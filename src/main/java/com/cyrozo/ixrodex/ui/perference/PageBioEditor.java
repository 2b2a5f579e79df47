package com.cyrozo.ixrodex.ui.perference;

import android.os.Bundle;
import android.view.View;

import cococ.widget.CEditText;

import com.cyrozo.ixrodex.R;
import com.v6.ui.Setting.BioEditorFragment;

/**
 * The bio editor of the preferences. Its field stays reachable as editText, from which the
 * preferences take the bio they save.
 */
public class PageBioEditor extends BioEditorFragment {
    public static CEditText editText;

    public PageBioEditor() {
        Bundle args = new Bundle();
        args.putString("BIO", PageSettingKt.getTempBio());
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.bio_editor);
    }
}
