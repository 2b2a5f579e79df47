/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentationx), which no registry here serves:
 * only the members the app calls.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();
}
