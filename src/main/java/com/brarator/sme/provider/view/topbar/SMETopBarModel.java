/*
 * Holds a serializable top-bar description: visibility, a title block, an optional back button,
 * and left and right button lists, plus a standalone subtitle type. All colours are kept as
 * strings and are parsed only when SMEH5TitleViewImpl.setTopbar applies the model; there, an empty
 * or unparseable colour falls back to the view's current colour or a default. The back button and
 * list buttons become inflated text items, and each item's acHint becomes its accessibility text.
 * A non-empty eventName makes a tap send that event to the page. Fields are package-private, with
 * plain getters and setters and no validation.
 */
package com.brarator.sme.provider.view.topbar;

import java.io.Serializable;
import java.util.List;

public class SMETopBarModel implements Serializable {
    /**
     * Defaults to true, so a model that never sets it keeps the top bar visible; false hides the
     * whole bar view.
     */
    boolean show = true;
    /**
     * Null means no back item is added, though the left container is still cleared when the model
     * is applied.
     */
    BackButton back;
    /**
     * Null leaves the view's current title, title colour, background and subtitle untouched.
     */
    TitleContent title;
    /**
     * Rendered after the back item in the same left container, in list order; null adds nothing.
     */
    List<TopbarButtonDesc> leftBtn;
    /**
     * Replaces every right-side item each time the model is applied; null leaves the right side
     * empty.
     */
    List<TopbarButtonDesc> rightBtn;

    public BackButton getBack() {
        return back;
    }

    public List<TopbarButtonDesc> getLeftBtn() {
        return leftBtn;
    }

    public List<TopbarButtonDesc> getRightBtn() {
        return rightBtn;
    }

    public TitleContent getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public void setBack(BackButton back) {
        this.back = back;
    }

    public void setLeftBtn(List<TopbarButtonDesc> leftBtn) {
        this.leftBtn = leftBtn;
    }

    public void setRightBtn(List<TopbarButtonDesc> rightBtn) {
        this.rightBtn = rightBtn;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTitle(TitleContent title) {
        this.title = title;
    }

    /**
     * Describes the left back item, which is added only when showBack is true; its tap goes back
     * in the web view's history, or exits the page when there is no history.
     */
    public static class BackButton implements Serializable {
        boolean showBack;
        String iconColor;
        String textColor;
        String backIcon;
        String backText;
        /**
         * Accessibility text for the back item; when it is empty, the back text is read instead.
         */
        String acHint;
        String acValue;

        public boolean isShowBack() {
            return showBack;
        }

        public String getAcHint() {
            return acHint;
        }

        public String getAcValue() {
            return acValue;
        }

        public String getBackIcon() {
            return backIcon;
        }

        public String getBackText() {
            return backText;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setAcHint(String acHint) {
            this.acHint = acHint;
        }

        public void setAcValue(String acValue) {
            this.acValue = acValue;
        }

        public void setBackIcon(String backIcon) {
            this.backIcon = backIcon;
        }

        public void setBackText(String backText) {
            this.backText = backText;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public void setShowBack(boolean showBack) {
            this.showBack = showBack;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * Groups a subtitle's text, colour and tap event name; TitleContent keeps the same three
     * values as its own flat fields.
     */
    public static class SubTitle implements Serializable {
        String titleTxt;
        String titleColor;
        String eventName;

        public SubTitle() {

        }

        public SubTitle(String titleTxt, String titleColor, String eventName) {
            this.titleTxt = titleTxt;
            this.titleColor = titleColor;
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTitleTxt() {
            return titleTxt;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
        }
    }

    /**
     * One left or right bar item: the title view shows text in textColor and, if eventName is set,
     * sends that event name to the page on tap.
     */
    public static class TopbarButtonDesc implements Serializable {
        String icon;
        String text;
        String textColor;
        String iconColor;
        String acHint;
        String acValue;
        String eventName;

        public TopbarButtonDesc() {
        }

        /**
         * Takes acValue before acHint, the reverse of the field order, so arguments must be passed
         * in that order; textColor, iconColor and eventName stay null.
         */
        public TopbarButtonDesc(String icon, String text, String acValue, String acHint) {
            this.icon = icon;
            this.text = text;
            this.acValue = acValue;
            this.acHint = acHint;
        }

        public String getAcHint() {
            return acHint;
        }

        public String getAcValue() {
            return acValue;
        }

        public String getEventName() {
            return eventName;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setAcHint(String acHint) {
            this.acHint = acHint;
        }

        public void setAcValue(String acValue) {
            this.acValue = acValue;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    public static class TitleContent implements Serializable {
        String title;
        String titleColor;
        /**
         * Applied only when non-empty, so otherwise the bar keeps its current background; an
         * unparseable value gives white.
         */
        String backgroundColor;
        /**
         * Fully transparent ARGB, so the divider under the bar stays invisible unless a colour is
         * given; transparent is also the fallback when parsing fails.
         */
        String bottomLine = "#00000000";
        /**
         * An empty or null subtitle hides the subtitle view when the model is applied.
         */
        String subTitle;
        String subTitleColor;
        /**
         * Name of the event sent to the page when the subtitle is tapped; an empty name binds no
         * handler.
         */
        String subTitleEventName;
        /**
         * Defaults to true when the model does not set it.
         */
        boolean showTitleLoading = true;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBottomLine() {
            return bottomLine;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSubTitleColor() {
            return subTitleColor;

        }

        public String getSubTitleEventName() {
            return subTitleEventName;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public boolean isShowTitleLoading() {
            return showTitleLoading;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBottomLine(String bottomLine) {
            this.bottomLine = bottomLine;
        }

        public void setShowTitleLoading(boolean showTitleLoading) {
            this.showTitleLoading = showTitleLoading;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setSubTitleColor(String subTitleColor) {
            this.subTitleColor = subTitleColor;
        }

        public void setSubTitleEventName(String subTitleEventName) {
            this.subTitleEventName = subTitleEventName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }
    }
}
