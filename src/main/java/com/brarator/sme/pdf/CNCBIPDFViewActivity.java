/*
 * Extends the library PDF viewer screen and adjusts its views once the base setup has run. It
 * finds the title bar and page list by resource name at run time, blanks the title, sets a back
 * icon, disables the list and enables scaling. Any exception stops these steps silently, and steps
 * already done stay applied.
 */
package com.brarator.sme.pdf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.aompfilemanager.pdf.PdfViewer;
import com.alipay.mobile.aompfilemanager.pdf.ZoomRecyclerView;

public class CNCBIPDFViewActivity extends PdfViewer {
@Override
protected void onCreate(Bundle savedInstanceState) {
    // The base class must create its views first, or the lookups below find nothing.
    super.onCreate(savedInstanceState);
    try {
        // A name that is not found resolves to 0, which makes a later call fail and lands in the
        // catch below.
        int title_bar = getResources().getIdentifier("title_bar", "id", getPackageName());
        int icon_back = getResources().getIdentifier("icon_back", "drawable", getPackageName());
        int list = getResources().getIdentifier("list", "id", getPackageName());
        AUTitleBar titleBar = findViewById(title_bar);
        Drawable d = ResourcesCompat.getDrawable(getResources(), icon_back, null);
        titleBar.setTitleText("");
        titleBar.setBackBtnInfo(d);

        ZoomRecyclerView list_ = findViewById(list);
        list_.setEnabled(false);

        list_.setEnableScale(true);
        list_.setEnableScale(true);

    } catch (Exception e) {
        return;
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
}
}
