package com.ixrodex;

/**
 * Ids of the data-binding variables, as the binding compiler would number them; the com.cyrozo.ixrodex.databinding
 * *BindingImpl classes hard-code avatarUrl, backBtnVisible, data, secondTitle, title, titlemode, user
 * and vm, so those keep their numbers. The others take free numbers.
 */
public class BR {
    public static final int _all = 0;
    public static final int avatarUrl = 3;
    public static final int backBtnVisible = 4;
    public static final int data = 9;
    public static final int isHideFollow = 22;
    public static final int isHideMessage = 23;
    public static final int isHidePlay = 24;
    public static final int isHideSaved = 25;
    public static final int isHideShare = 26;
    public static final int meeting = 40;
    public static final int secondTitle = 59;
    public static final int title = 63;
    public static final int titlemode = 64;
    public static final int user = 67;
    public static final int vm = 71;
}
