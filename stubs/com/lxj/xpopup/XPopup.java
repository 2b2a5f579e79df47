/*
 * Stand-in for XPopup (com.lxj:xpopup), which no registry here serves: the builder that shows a
 * custom popup view.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        public Builder(Context context) {
        }

        public BasePopupView asCustom(BasePopupView popup) {
            return popup;
        }
    }
}
