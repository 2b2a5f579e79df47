/* Stand-in for BGA QRCode's ScanBoxView (see QRCodeView): the framed scan area with its tip text. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

public class ScanBoxView extends View {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
