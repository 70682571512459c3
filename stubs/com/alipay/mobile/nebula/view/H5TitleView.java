// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Param;

/** The title bar of a container window. */
public interface H5TitleView {
    View getOptionMenuContainer(int optionNum);

    View getOptionMenuContainer();

    void setTitleView(View titleView);

    View getContentView();

    void switchToTitleBar();

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showTitleLoading(boolean show);

    void setBtIcon(Bitmap bitmap, int position);

    void setTitle(String title);

    void setImgTitle(Bitmap bitmap, String text);

    void setImgTitle(Bitmap bitmap);

    void setSubTitle(String subTitle);

    void switchToWhiteTheme();

    void switchToBlueTheme();

    void openTranslucentStatusBarSupport(int color);

    void resetTitleColor(int color);

    void setTitleColorBlueTheme();

    void setOptionType(H5Param.OptionType optionType);

    void setOptionType(H5Param.OptionType optionType, int position, boolean hideAll);

    void showCloseButton(boolean show);

    void initTitleSegControl(JSONObject param);

    void setOptionMenu(JSONObject optionMenu);

    void setOptionMenu(String optionMenu, JSONObject param);

    void setIconBlueTheme();

    void setTitleColorWhiteTheme();

    void setIconWhiteTheme();

    void setBackgroundAlphaValue(int value);

    TextView getMainTitleView();

    TextView getSubTitleView();

    View getDivider();

    View getHdividerInTitle();

    void setBackCloseBtnImage(String urlOrBase64);

    void enableTitleSegControl(boolean enable);

    int getBackgroundColor();

    View getPopAnchor();

    void setBackgroundColor(int color);

    ColorDrawable getContentBgView();

    void setIH5TinyPopMenu(IH5TinyPopMenu popMenu);

    void showOptionMenu(boolean show);

    void setH5Page(H5Page page);

    IH5TinyPopMenu getH5TinyPopMenu();

    View setTitleBarSearch(Bundle searchParams);

    void enableBackButtonBackground(boolean enable);

    void showTitleDisclaimer(boolean show);

    void releaseViewList();
}
