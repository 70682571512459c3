/*
 * Provides an EditText that keeps the system soft keyboard and the long-press copy menu away, and
 * instead shows its own KeyboardView in a PopupWindow whose letter and digit keys can be shuffled
 * each time it opens. The constructors build the letter, number and symbol layouts and read screen
 * heights into static fields. Only when the keyboard xml attribute is set do they also create the
 * popup and its view. Touches then call showKeyboard, which reshuffles, resets case and positions
 * the popup, and key presses come back through the OnKeyboardActionListener methods, where onKey
 * edits the text at the cursor or swaps layouts. Shift state and the press flags are static, so
 * every instance shares them.
 */
package com.galtenex.widget.securekeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galtenex.securekeyboard.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * [SecureEditText]
 * 1.隐藏系统键盘、长按无法复制
 * 2.可以通过ShowDialog接口定义键盘的弹出方式
 */

public class SecureEditText extends EditText implements KeyboardView.OnKeyboardActionListener {

    // 键盘两个状态
    public boolean numberMode = false;
    /**
     * symbolMode is set when onKey swaps to the symbol layout and cleared when it swaps back to
     * numbers or when -8 is pressed; numberMode tracks the letter/number toggle, and showKeyboard
     * clears both.
     */
    public boolean symbolMode = false;
    /**
     * letterKeyboard is the layout the popup opens with; initKeyboard may replace it with a plain
     * or numeric layout, and the shuffles and case changes mutate its Key objects in place.
     */
    private Keyboard letterKeyboard;
    private Keyboard numberKeyboard;
    private Keyboard symbolKeyboard;
    /**
     * currentKeyboard is the layout last handed to keyboardView; getKeyByKeyCode searches only
     * this one, so a code is resolved against whatever layout is on screen.
     */
    private Keyboard currentKeyboard;
    /**
     * keyboardWindow is created only in initKeyboard when the keyboard xml attribute is present;
     * while it is null, showKeyboard returns at once and touches show nothing.
     */
    private PopupWindow keyboardWindow;
    private SecureKeyboardView keyboardView;

    /**
     * Measured height of keyboardView in pixels, taken after measure in initKeyboard and again on
     * each show; showKeyboard uses it to place the popup's top edge.
     */
    int keyboardHeight = 0;

    /**
     * The Key objects of letterKeyboard with letter labels, as collected by the last
     * randomizeLetterKeys call; changeKeyCase flips case on this list when randomKeys is true.
     */
    List<Key> randomizedKeys = new ArrayList<Key>();
    /**
     * The context passed to the constructor; onAttachedToWindow casts it to Activity, so the view
     * must be created with an Activity context.
     */
    public Context hostContext;
    // 布尔值是否自定义键盘被使用
    private boolean customKeyboardEnabled = true;
    // 随机数
    private boolean randomKeys = true;

    /**
     * onDismiss scrolls scrollTarget back by this amount once and then sets it to zero, so later
     * dismisses do not scroll. showDialog.hide is called on every dismiss.
     */
    private int scrollOffset = 50;
    /**
     * decorView anchors the default showAtLocation call and is set in onAttachedToWindow;
     * scrollTarget is the view onDismiss scrolls back when it is non-null, and both are cleared on
     * detach.
     */
    private View decorView, scrollTarget;
    /**
     * The host Activity's window, captured on attach; setTranslucentStatus edits its flags, so
     * that method needs the view attached.
     */
    private Window window;
    /**
     * Optional hook: when set, showKeyboard hands the popup to show instead of positioning it
     * itself, and every dismiss calls hide.
     */
    private ShowDialog showDialog;
    // shift enabled
    public static boolean shiftOn = false;
    /**
     * Static, so shared by every SecureEditText: each flag is true between onPress and onRelease
     * of the delete (-5, Keyboard.KEYCODE_DELETE) or done (-4, Keyboard.KEYCODE_DONE) key, and
     * both are cleared at the start of each onKey and on any swipe.
     */
    public static boolean deleteKeyPressed = false;
    public static boolean doneKeyPressed = false;
    /**
     * Pixel heights filled by initScreenParams on each construction, so the last instance built
     * sets them for all: screenHeight is the real display height, rawScreenHeight the reflected
     * raw height minus the smart bar height, and usableHeight a copy of the latter that
     * showKeyboard positions the popup against.
     */
    public static int screenHeight = -1;
    // 原始高度
    public static int rawScreenHeight = -1;
    // 可用高度
    public static int usableHeight = -1;

    /**
     * Order matters: initAttributes builds letterKeyboard and reads screen sizes before
     * initKeyboard, which may shuffle or replace letterKeyboard and builds the popup around these
     * layouts.
     */
    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initAttributes(context);
        initKeyboard(context, attrs);
        Log.e("SecureEditText", "[SecureEditText]" + hostContext.getClass().getSimpleName());
    }

    /**
     * Same setup as the two-argument constructor, with the given default style applied by the
     * superclass first.
     */
    public SecureEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        initAttributes(context);
        initKeyboard(context, attrs);

        Log.e("SecureEditText", "[SecureEditText]" + hostContext.getClass().getSimpleName());
    }

    /**
     * Toggles shiftOn and converts each letter key in the target list: lowering adds 32 to the
     * primary code and raising subtracts 32, the ASCII distance between cases, so 'a' (97) becomes
     * 'A' (65) and back. The list is randomizedKeys when shuffling is on, else the keys of
     * letterKeyboard.
     */
    private void changeKeyCase() {
        Log.e("SecureEditText", "[SecureEditText.changeKey]");
        List<Key> keyList = new ArrayList<Key>();
        if (randomKeys) {
            keyList = randomizedKeys;
        } else {
            keyList = letterKeyboard.getKeys();
        }

        if (shiftOn) {
            // on so we turn off
            shiftOn = false;
            for (Key k : keyList) {
                if (k.label != null && isWord(k.label.toString())) {
                    k.label = k.label.toString().toLowerCase();
                    k.codes[0] = k.codes[0] + 32;
                }
            }
        } else {
            // off so we turn on
            shiftOn = true;
            for (Key k : keyList) {
                if (k.label != null && isWord(k.label.toString())) {
                    k.label = k.label.toString().toUpperCase();
                    k.codes[0] = k.codes[0] - 32;
                }
            }
        }
    }

    /**
     * Hides any system input method for this view's window; without a window token there is
     * nothing attached to hide, so the call is skipped.
     */
    private void hideSysInput() {
        Log.e("SecureEditText", "[SecureEditText.hideSysInput]");
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 代码设置长按无效果
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeCopyAbility() {
        Log.e("SecureEditText", "[SecureEditText.removeCopyAbility]");

        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu is built; the other callbacks then have nothing to act on.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.e("SecureEditText", "[SecureEditText.onPrepareActionMode]");
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
                Log.e("SecureEditText", "[SecureEditText.onDestroyActionMode]");
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.e("SecureEditText", "[SecureEditText.onCreateActionMode]");
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.e("SecureEditText", "[SecureEditText.onActionItemClicked]");
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private void showKeyboard() {
        Log.e("SecureEditText", "[SecureEditText.showKeyboard]");
        // Does nothing when no popup was built or it is already open, so repeated touches do not
        // reshuffle a keyboard on screen.
        if (keyboardWindow == null
                || (keyboardWindow != null
                && keyboardWindow.isShowing())) {
            return;
        }

        // Re-read so the position computed below matches the view's current measured height.
        keyboardHeight = keyboardView.getMeasuredHeight();
        // Keys are reshuffled on every show, on the letter layout that the popup opens with.
        if (randomKeys) {
            // Digits first, then letters, both on letterKeyboard; randomizeLetterKeys also
            // refreshes randomizedKeys, which changeKeyCase later walks.
            randomizeDigitKeys(letterKeyboard);
            randomizeLetterKeys(letterKeyboard);
        }
        // Forces lower case before display by applying the same +32 step as changeKeyCase directly
        // to letterKeyboard's keys, e.g. a key labelled 'Q' with code 81 becomes 'q' with code
        // 113.
        if (shiftOn) {
            shiftOn = false;
            List<Keyboard.Key> k = letterKeyboard.getKeys();
            for (Keyboard.Key key : k) {
                if (key.label != null && isWord(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        }
        // The popup opens on letterKeyboard with both mode flags cleared, whatever layout it was
        // closed on.
        currentKeyboard = letterKeyboard;
        keyboardView.setKeyboard(currentKeyboard);
        numberMode = false;
        symbolMode = false;

        int height = keyboardHeight;
        if (isNavigationBarShow()) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
        }

        // The background is set on each show from the kb_background_color resource.
        ColorDrawable background = new ColorDrawable(getContext().getResources().getColor(R.color.kb_background_color));
        keyboardWindow.setBackgroundDrawable(background);
        // Without a ShowDialog the popup is placed from the top of decorView at usableHeight minus
        // its height: with usableHeight 1920 and a 600 pixel keyboard its top sits at y = 1320, so
        // its bottom meets the usable area's bottom.
        if (showDialog != null) {
            showDialog.show(keyboardWindow);
        } else {
            keyboardWindow.showAtLocation(decorView, Gravity.TOP, 0, usableHeight - height);
        }
        keyboardWindow.update();

        if (decorView == null || scrollTarget == null) {
            Log.e("SecureEditText", "screenheigh: " +
                    screenHeight + " StatusBarHeight: " + getStatusBarHeight(getContext())
                    + "  getNavigationBarHeight(): " + getNavigationBarHeight());
        }


    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Log.e("SecureEditText", "[SecureEditText.getStatusBarHeight]");
        // The context must be an Activity, since its window flags are read; with FLAG_FULLSCREEN
        // set there is no status bar, so 0 is returned without any lookup.
        int flag = ((Activity) context).getWindow().getAttributes().flags;
        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            try {
                // Looks up the platform's internal status_bar_height dimension id by reflection
                // and converts it to pixels; a failure at any step returns 0.
                Class<?> c = Class
                        .forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                return context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * 是否显示了虚拟按键栏
     */
    @SuppressLint("NewApi")
    public boolean isNavigationBarShow() {
        Log.e("SecureEditText", "[SecureEditText.isNavigationBarShow]");
        // Compares the app display height with the real display height and takes any difference as
        // a visible navigation bar; for example 1920 real against 1794 app height returns true.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y;
    }

    /**
     * 获取底部虚拟导航栏的高度
     */
    private int getNavigationBarHeight() {
        Log.e("SecureEditText", "[SecureEditText.getNavigationBarHeight]");
        int height = 0;
        if (isNavigationBarShow()) {
            Resources resources = getContext().getResources();
            // Reads the system navigation_bar_height dimension only when isNavigationBarShow
            // reports a bar; otherwise the height stays 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 设置状态栏半透明
     */
    @SuppressLint("InlinedApi")
    private void setTranslucentStatus(boolean on) {
        Log.e("SecureEditText", "[SecureEditText.setTranslucentStatus]");
        // Sets or clears FLAG_TRANSLUCENT_STATUS on the window captured in onAttachedToWindow,
        // then writes the params back with setAttributes so the change is applied.
        Window win = window;
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 获取魅族SmartBar的高度
     */
    public static int getSmartBarHeight(Context ctx) {
        // Reports a height only when Build.MANUFACTURER equals the one string checked and the
        // mz_smartbar_auto_hide setting is not 1; any other case gives 0.
        boolean hasSmartBar = android.os.Build.MANUFACTURER.equals("Meizu");
        int hide = Settings.System.getInt(ctx.getContentResolver(), "mz_smartbar_auto_hide", 0);
        boolean isHideSmartBar = hide == 1 ? true : false;
        if (hasSmartBar) {
            if (isHideSmartBar) {
                return 0;
            } else {
                try {
                    // Reads the mz_action_button_min_height dimension id by reflection; if that
                    // throws, getNormalNavigationBarHeight2 supplies the ordinary navigation bar
                    // height instead.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c
                            .getField("mz_action_button_min_height");
                    int height = Integer.parseInt(field.get(obj).toString());
                    return ctx.getResources().getDimensionPixelSize(height);
                } catch (Throwable e) {
                    return getNormalNavigationBarHeight2(ctx);
                }
            }
        } else {
            return 0;
        }
    }

    protected static int getNormalNavigationBarHeight2(Context ctx) {

        // Returns navigation_bar_height in pixels only when config_showNavigationBar exists and is
        // true; missing ids or any exception give 0.
        try {
            Resources rs = ctx.getResources();
            int id = rs
                    .getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                boolean hasNav = rs.getBoolean(id);
                if (hasNav) {
                    // check for navigation bar
                    int rid = rs.getIdentifier("navigation_bar_height",
                            "dimen", "android");
                    if (rid > 0) {
                        return rs.getDimensionPixelSize(rid);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("FBTools",
                    "getNormalNavigationBarHeight() exception:" + e.getMessage());
        }
        return 0;
    }

    private Key getKeyByKeyCode(int keyCode) {
        Log.e("SecureEditText", "[SecureEditText.getKeyByKeyCode]");
        // Linear scan of the layout on screen for the first key whose primary code matches;
        // returns null with no layout or no match, which onKey treats as nothing to insert.
        if (currentKeyboard != null) {
            List<Key> keys = currentKeyboard.getKeys();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                Key key = keys.get(i);
                if (key.codes[0] == keyCode) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * 乱序字母按键
     */
    private void randomizeLetterKeys(Keyboard keyboard) {
        // Gathers the keys whose label is a letter, copies their code/label pairs, and writes the
        // same pairs back in random order, so letters swap places while the set of pairs stays the
        // same.
        Log.e("SecureEditText", "[SecureEditText.randomletterkey]");
        if (keyboard == null) {
            return;
        }
        List<Keyboard.Key> keyList = keyboard.getKeys();
        List<Keyboard.Key> randomizedKeyList = new ArrayList<Keyboard.Key>();
        List<KeyModel> newkeyList = new ArrayList<KeyModel>();

        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            Keyboard.Key key = keyList.get(i);
            if (key.label != null && isLetter(key.label.toString())) {
                randomizedKeyList.add(key);
            }
        }

        int popularSize = randomizedKeyList.size();
        // 随机取键值
        List<KeyModel> temp = new LinkedList<KeyModel>();
        for (int j = 0; j < popularSize; j++) {
            temp.add(new KeyModel(randomizedKeyList.get(j).codes[0], randomizedKeyList.get(j).label.toString()));
        }
        // Each pass draws an index among the pairs not yet used and removes it: with 26 keys the
        // first draw is from 26 candidates and the last from 1. SecureRandom supplies the draws.
        Random r = new SecureRandom();
        for (int j = 0; j < popularSize; j++) {
            int num = r.nextInt(popularSize - j);
            KeyModel md = temp.get(num);
            newkeyList.add(new KeyModel(md.getCode(), md.getLable()));
            temp.remove(num);
        }

        int randomizedSize = randomizedKeyList.size();
        // Code and label move together, so a key that receives label 'k' also receives code 107
        // and still types 'k'.
        for (int i = 0; i < randomizedSize; i++) {
            Key key = randomizedKeyList.get(i);
            KeyModel keyModel = newkeyList.get(i);
            key.label = keyModel.getLable();
            key.codes[0] = keyModel.getCode();
        }

        // Kept so changeKeyCase flips case on exactly the keys that were just shuffled.
        randomizedKeys = randomizedKeyList;
    }

    /**
     * 乱序数字按键
     */
    private void randomizeDigitKeys(Keyboard keyboard) {
        Log.e("SecureEditText", "[SecureEditText.randomdigkey]");
        if (keyboard == null) {
            return;
        }

        // Unlike randomizeLetterKeys, the pairs are not read from the keys: for n digit keys,
        // codes 48 to 47+n with labels 0 to n-1 are generated, so ten keys get the ASCII digits 48
        // ('0') to 57 ('9') in random order.
        List<Keyboard.Key> keys = keyboard.getKeys();
        List<Keyboard.Key> keyList = new ArrayList<Keyboard.Key>();
        List<KeyModel> resultList = new ArrayList<KeyModel>();

        int size = keys.size();
        for (int i = 0; i < size; i++) {
            Keyboard.Key key = keys.get(i);
            if (key.label != null && isNumber(key.label.toString())) {
                keyList.add(key);
            }
        }

        // 总数量
        int popularSize = keyList.size();
        // 随机取键值
        List<KeyModel> temp = new LinkedList<KeyModel>();
        for (int i = 0; i < popularSize; i++) {
            temp.add(new KeyModel(i + 48, i + ""));
        }
        // Same draw-and-remove shuffle as for the letters.
        Random r = new SecureRandom();
        for (int j = 0; j < popularSize; j++) {
            int num = r.nextInt(popularSize - j);
            KeyModel md = temp.get(num);
            resultList.add(new KeyModel(md.getCode(), md.getLable()));
            temp.remove(num);
        }

        int keySize = keyList.size();
        for (int i = 0; i < keySize; i++) {
            Key key = keyList.get(i);
            KeyModel keyModel = resultList.get(i);
            key.label = keyModel.getLable();
            key.codes[0] = keyModel.getCode();
        }
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Dismissing triggers the popup's onDismiss listener; an active shift is then undone
        // through changeKeyCase, which toggles shiftOn back to false and lowers the letters.
        Log.e("SecureEditText", "[SecureEditText.hideKeyboard]");
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }

        if (shiftOn) {
            changeKeyCase();
        }
    }

    private void initAttributes(final Context context) {
        Log.e("SecureEditText", "[SecureEditText.initAttributes]");
        // At this point randomKeys still holds its initial true, so the qwerty layout is built;
        // initKeyboard later swaps in qwerty_letter if the attribute turns shuffling off.
        letterKeyboard = randomKeys ? new Keyboard(context, R.xml.qwerty) : new Keyboard(context, R.xml.qwerty_letter);
        numberKeyboard = new Keyboard(context, R.xml.qwerty_number);
        symbolKeyboard = new Keyboard(context, R.xml.qwerty_symbol);
        initScreenParams(context);
        // Disabling long click, skipping the full-screen extract editor and cancelling the
        // selection action mode are this view's steps against long-press and copy.
        setLongClickable(false);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        removeCopyAbility();
        // Places the cursor after any initial text so typed keys append to it.
        if (getText() != null) {
            setSelection(getText().length());
        }

        // Losing focus closes the popup, so moving to another field does not leave this keyboard
        // open.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("SecureEditText", "[SecureEditText.onFocusChange]");
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Starts from the real metrics height, then prefers a declared getRawHeight on the Display
     * class, else its getHeight, both found by reflection; any reflection failure keeps the
     * metrics value.
     */
    private void initScreenParams(Context context) {
        Log.e("SecureEditText", "[SecureEditText.initScreenParams]");
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        display.getRealMetrics(metrics);

        rawScreenHeight = screenHeight = metrics.heightPixels;

        try {
            // 优先使用getRawHeight，没有则使用getHeight
            Method rawHeightMethod = null;
            for (Method method : display.getClass().getDeclaredMethods()) {
                if ("getRawHeight".equals(method.getName())) {
                    rawHeightMethod = method;
                    break;
                }
            }
            if (rawHeightMethod == null) {
                Method heightMethod = display.getClass().getDeclaredMethod("getHeight");
                if (heightMethod != null) {
                    rawScreenHeight = (Integer) heightMethod.invoke(display);
                }
            } else {
                rawScreenHeight = (Integer) rawHeightMethod.invoke(display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The smart bar height, 0 unless getSmartBarHeight finds one, is subtracted before
        // usableHeight copies the result; e.g. 1920 minus a 96 pixel bar gives 1824.
        rawScreenHeight -= SecureEditText.getSmartBarHeight(hostContext);
        usableHeight = rawScreenHeight;
    }

    /**
     * 初始化当前键盘
     */
    private void initKeyboard(Context context, AttributeSet attrs) {
        Log.e("SecureEditText", "[SecureEditText.initKeyboard]");
        // Everything keyboard-related depends on the xml attribute; without it
        // customKeyboardEnabled is false, no view or popup exists, and touches show no keyboard.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.keyboard);
        if (a.hasValue(R.styleable.keyboard_xml)) {
            customKeyboardEnabled = true;
            int id = a.getResourceId(R.styleable.keyboard_xml, 0);
            // The xml layout becomes currentKeyboard unless randomkeys is present and true below,
            // in which case the shuffled letterKeyboard is used instead.
            currentKeyboard = new Keyboard(context, id);

            LayoutInflater inflater = LayoutInflater.from(context);
            keyboardView = (SecureKeyboardView) inflater.inflate(R.layout.mykeyboardview, null);
            keyboardView.setContext(hostContext);

            if (a.hasValue(R.styleable.keyboard_randomkeys)) {
                // Only an explicit randomkeys attribute changes the default; false rebuilds
                // letterKeyboard as the unshuffled qwerty_letter layout.
                randomKeys = a.getBoolean(R.styleable.keyboard_randomkeys, true);
                if (randomKeys) {
                    currentKeyboard = letterKeyboard;
                    randomizeDigitKeys(currentKeyboard);
                    randomizeLetterKeys(currentKeyboard);
                } else {
                    letterKeyboard = new Keyboard(context, R.xml.qwerty_letter);
                }
            }

            if (!a.hasValue(R.styleable.keyboard_copy)) {
                a.getBoolean(R.styleable.keyboard_copy, false);
            }

            // 覆盖根据输入的inputtype自动获取键盘(可能不能设置全局的digits)
            if (getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
                letterKeyboard = new Keyboard(context, R.xml.number_decimal);
            } else if (getInputType() == InputType.TYPE_CLASS_NUMBER) {
                letterKeyboard = new Keyboard(context, R.xml.number);
            }
            keyboardView.setKeyboard(currentKeyboard);
            keyboardView.setContext(hostContext);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(this);

            // 创建键盘窗口
            keyboardWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置键盘的默认动画
            keyboardWindow.setAnimationStyle(R.style.AnimationFade);
            // 计算键盘的高度
            keyboardView.measure(0, 0);
            // measure(0, 0) passes UNSPECIFIED specs, so this is the keyboard's natural height.
            keyboardHeight = keyboardView.getMeasuredHeight();
            // Runs on each dismissal, whether from the back key, the done key, loss of focus or
            // detach.
            keyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.e("SecureEditText", "[SecureEditText.onDismiss]");
                    if (scrollOffset > 0) {
                        int offset = scrollOffset;
                        scrollOffset = 0;
                        if (scrollTarget != null) {
                            scrollTarget.scrollBy(0, -offset);
                        }
                    }
                    if (showDialog != null) {
                        showDialog.hide(keyboardWindow);
                    }
                }
            });
        } else {
            customKeyboardEnabled = false;
        }
        // Recycled on both branches, after all attributes are read.
        a.recycle();
    }

    /**
     * 小写判断
     */
    private boolean isWord(String str) {
        // Lower-cases the label and checks that it occurs in the alphabet string, so both 'q' and
        // 'Q' count for case changes while labels such as '1' or '@' do not.
        Log.e("SecureEditText", "[SecureEditText.isword]");
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        if (wordstr.indexOf(str.toLowerCase()) > -1) {
            return true;
        }
        return false;
    }

    /**
     * 大小写判断
     */
    private boolean isLetter(String str) {
        // Same check without lower-casing, against both cases; selects the keys
        // randomizeLetterKeys shuffles.
        Log.e("SecureEditText", "[SecureEditText.isletter]");
        String wordstr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (wordstr.indexOf(str) > -1) {
            return true;
        }
        return false;
    }

    /**
     * 数字判断
     */
    private boolean isNumber(String str) {
        // True for a label found in the digit string, such as '7'; selects the keys
        // randomizeDigitKeys relabels.
        Log.e("SecureEditText", "[SecureEditText.isNumber]");
        String wordstr = "0123456789";
        if (wordstr.indexOf(str) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Holds one code/label pair so the shuffles can reorder pairs without touching the Key objects
     * until they are written back.
     */
    class KeyModel {
        public static final String TAG = "KeyModel";
        private Integer code;
        private String label;

        public KeyModel(Integer code, String label) {
            Log.e("KeyModel", "[SecureEditText.KeyModel]");
            this.code = code;
            this.label = label;
        }

        public Integer getCode() {
            Log.e(TAG, "[SecureEditText.getCode]");
            return code;
        }

        public String getLable() {
            Log.e(TAG, "[SecureEditText.getLable]");
            return label;
        }

        public void setCode(Integer code) {
            Log.e(TAG, "[SecureEditText.setCode]");
            this.code = code;
        }

        public void setLabel(String label) {
            Log.e(TAG, "[SecureEditText.setLabel]");
            this.label = label;
        }
    }

    /************************************************************************************************/
    /****************************************外观接口*************************************************/
    /************************************************************************************************/
    public interface ShowDialog {
        // 重写此方法自定义键盘
        void show(PopupWindow keyboard);

        /**
         * hide is called from the popup's dismiss listener after each dismissal; show is called in
         * place of showAtLocation, so the implementation has to display the popup itself.
         */
        void hide(PopupWindow keyboard);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public void onAttachedToWindow() {
        // The host context is cast to Activity here. The soft-input mode is set to always hidden
        // and hideSysInput runs on a new thread, both keeping the system keyboard from appearing
        // alongside the popup.
        Log.e("SecureEditText", "[SecureEditText.onAttachedToWindow]");
        super.onAttachedToWindow();
        window = ((Activity) hostContext).getWindow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("SecureEditText", "[SecureEditText.run]");
                hideSysInput();
            }
        }).start();
        decorView = window.getDecorView();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.e("SecureEditText", "[SecureEditText.onDetachedFromWindow]");
        super.onDetachedFromWindow();
        // Closes the popup and drops references to it, its view, the current layout and the
        // window. These are built only in the constructor, so after detach showKeyboard returns
        // early and touches show nothing even if the view is attached again.
        hideKeyboard();
        keyboardWindow = null;
        keyboardView = null;
        currentKeyboard = null;
        decorView = null;
        scrollTarget = null;
        window = null;
    }

    public ShowDialog getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(final ShowDialog showDialog) {
        this.showDialog = showDialog;
    }

    /************************************************************************************************/
    /**************************************继承和覆盖*************************************************/
    /************************************************************************************************/
    @Override
    public void onKey(int keyCode, int[] keyCodes) {
        // Edits at the cursor: the listed negative codes are commands or fixed characters, 0 to
        // 127 insert that ASCII character, and larger codes insert the label of the matching key;
        // other negative codes do nothing. Both press flags are reset before the branch runs.
        Log.e("SecureEditText", "[SecureEditText.onKey]");
        Editable editable = getText();
        int start = getSelectionStart();

        deleteKeyPressed = false;
        doneKeyPressed = false;
        // -4 is Keyboard.KEYCODE_DONE and closes the popup.
        if (keyCode == -4) {
            doneKeyPressed = true;
            hideKeyboard();
        } else if (keyCode == -5) {
            // -5 is Keyboard.KEYCODE_DELETE and removes the character before the cursor; at
            // position 0 nothing is deleted.
            deleteKeyPressed = true;
            if (editable != null && editable.length() > 0) {
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        } else if (keyCode == Keyboard.KEYCODE_SHIFT) {
            // Shift flips case on the letter keys and redisplays letterKeyboard so the new labels
            // are drawn.
            changeKeyCase();
            currentKeyboard = letterKeyboard;
            keyboardView.setKeyboard(currentKeyboard);
        } else if (keyCode == -8) {
            // -8 toggles between the letter and number layouts and leaves symbol mode either way;
            // returning to letters undoes an active shift first.
            symbolMode = false;
            Keyboard keyboard = null;
            if (numberMode) {
                numberMode = false;
                if (shiftOn) {
                    changeKeyCase();
                }
                keyboard = letterKeyboard;
            } else {
                numberMode = true;
                keyboard = numberKeyboard;
            }
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(currentKeyboard);
        } else if (keyCode == -7) {
            // -7 toggles between the symbol and number layouts without changing numberMode.
            Keyboard keyboard = null;
            if (symbolMode) {
                symbolMode = false;
                keyboard = numberKeyboard;
            } else {
                symbolMode = true;
                keyboard = symbolKeyboard;
            }
            currentKeyboard = keyboard;
            keyboardView.setKeyboard(currentKeyboard);
        } else if (keyCode == 57419) {
            // 光标左移
            if (start > 0) {
                setSelection(start - 1);
            }
        } else if (keyCode == 57421) {
            // 光标右移
            if (start < editable.length())
                setSelection(start + 1);
        } else if (keyCode == -110) {
            // Each of these negative codes inserts one fixed character at the cursor.
            editable.insert(start, "\u20ac");
        } else if (keyCode == -20000) {
            editable.insert(start, "\u20a4");
        } else if (keyCode == -50000) {
            editable.insert(start, "\u00a5");
        } else if (keyCode == -10000) {
            editable.insert(start, "\u2022");
        } else if (keyCode >= 0 && keyCode <= 127) {
            // Codes 0 to 127 are taken as ASCII: 97 inserts 'a', 65 inserts 'A'.
            String asciiKey = Character.toString((char) keyCode).toString();
            editable.insert(start, asciiKey);
        } else if (keyCode > 127) {
            // Codes above 127 insert the label of the first matching key in currentKeyboard; with
            // no match nothing is inserted.
            Keyboard.Key key = getKeyByKeyCode(keyCode);
            if (key == null) {
                return;
            }
            String label = key.label.toString();
            Editable text = editable;
            int position = start;
            text.insert(position, label);

        }
    }

    @Override
    public void onPress(int code) {
        // Sets the matching static flag while the delete or done key is held; onRelease clears it.
        Log.e("SecureEditText", "[SecureEditText.onPress]");
        getKeyByKeyCode(code);
        if (code == -5) {
            deleteKeyPressed = true;
        } else if (code == -4) {
            doneKeyPressed = true;
        }
    }

    @Override
    public void onRelease(int code) {
        Log.e("SecureEditText", "[SecureEditText.onRelease]");
        getKeyByKeyCode(code);
        if (code == -5) {
            deleteKeyPressed = false;
        } else if (code == -4) {
            doneKeyPressed = false;
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Text-string input from the keyboard view is not inserted; only onKey edits the field.
        Log.e("SecureEditText", "[SecureEditText.onText]");
    }

    @Override
    public void swipeDown() {
        Log.e("SecureEditText", "[SecureEditText.swipeDown]");
        // Any swipe clears both press flags, as do the other three swipe handlers.
        deleteKeyPressed = false;
        doneKeyPressed = false;
    }

    @Override
    public void swipeLeft() {
        Log.e("SecureEditText", "[SecureEditText.swipeLeft]");
        deleteKeyPressed = false;
        doneKeyPressed = false;
    }

    @Override
    public void swipeRight() {
        Log.e("SecureEditText", "[SecureEditText.swipeRight]");
        deleteKeyPressed = false;
        doneKeyPressed = false;
    }

    @Override
    public void swipeUp() {
        Log.e("SecureEditText", "[SecureEditText.swipeUp]");
        deleteKeyPressed = false;
        doneKeyPressed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event. After normal handling it takes focus and shows the cursor;
        // with a custom keyboard it hides the system input on a new thread and opens the popup if
        // it is closed.
        Log.e("SecureEditText", "[SecureEditText.onTouchEvent]");
        super.onTouchEvent(event);
        requestFocus();
        requestFocusFromTouch();
        setCursorVisible(true);
        if (customKeyboardEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("SecureEditText", "[SecureEditText.run]");
                    hideSysInput();
                }
            }).start();
            // 只有在自定义键盘启用的时候处理
            if (keyboardWindow != null && !keyboardWindow.isShowing()) {
                showKeyboard();
            }
        }
        return true;
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("SecureEditText", "[SecureEditText.onKeyDown]");
        // Back closes an open popup and consumes the event; otherwise, or with no popup, normal
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                keyboardWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("SecureEditText", "[SecureEditText.onKeyUp]");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        Log.e("SecureEditText", "[SecureEditText.setOnKeyListener]");
        super.setOnKeyListener(l);
    }

    /**
     * Replacing the popup changes the window that showKeyboard, hideKeyboard and the back key act
     * on; the dismiss listener from initKeyboard is attached only to the popup built there.
     */
    public PopupWindow getmKeyboardWindow() {
        return keyboardWindow;
    }

    public void setmKeyboardWindow(PopupWindow keyboardWindow) {
        this.keyboardWindow = keyboardWindow;
    }

}
