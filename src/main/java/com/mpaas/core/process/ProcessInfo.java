/*
 * Classifies the running Android process by comparing its name with the app's package name. The
 * constructor reads the name once through reflection on android.app.ActivityThread. It then sets
 * flags for the main, push, tools, sss and lite processes and picks a short alias. The getters
 * only return these stored values.
 */
package com.mpaas.core.process;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 进程信息
 */
public class ProcessInfo {
    /**
     * 当前进程名称
     */
    private String processName = "";
    /**
     * 进程别名
     */
    private String processAlias = "";
    /**
     * 是否为主进程
     */
    private boolean mainProcess = false;
    /**
     * 是否为推送进程
     */
    private boolean pushProcess = false;
    /**
     * 是否为工具进程
     */
    private boolean toolsProcess = false;
    /**
     * 是否为 sss 进程
     */
    private boolean sssProcess = false;
    /**
     * 是否为轻量级进程
     */
    private boolean liteProcess  = false;

    /**
     * 根据当前进程名判断进程类型
     * 
     * @param context context
     */
    public ProcessInfo(Context context) {
        String currentPackageName = context.getPackageName();
        this.processName = loadProcessName();
        // With package "com.example", the name "com.example" marks the main process and
        // "com.example:push" marks the push process; the sss check is case-sensitive, unlike the
        // others.
        this.mainProcess = currentPackageName.equalsIgnoreCase(processName);
        this.pushProcess = (currentPackageName + ":push").equalsIgnoreCase(processName);
        this.toolsProcess = (currentPackageName + ":tools").equalsIgnoreCase(processName);
        this.sssProcess = (currentPackageName + ":sss").equals(processName);
        // Any suffix starting with ":lite" matches, for example "com.example:lite1". The empty
        // check matters because loadProcessName returns null on failure.
        this.liteProcess = !TextUtils.isEmpty(processName) && processName.startsWith(currentPackageName+":lite");

        // The first true flag wins, in the order main, push, tools, sss, lite. Otherwise the
        // "package:" prefix is stripped, so "com.example:web" gives "web", and a null or empty
        // name gives "unknown".
        if (mainProcess) {
            this.processAlias = "main";
        } else if (pushProcess) {
            this.processAlias = "push";
        } else if (toolsProcess) {
            this.processAlias = "tools";
        }else if (sssProcess) {
            this.processAlias = "sss";
        }else if (liteProcess) {
            this.processAlias = "lite";
        } else if (TextUtils.isEmpty(processName)) {
            this.processAlias = "unknown";
        } else {
            this.processAlias = processName.replace(currentPackageName+":", "");
        }
    }

    public String getProcessAlias() {
        return processAlias;
    }

    public boolean isLiteProcess() {
        return liteProcess;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isPushProcess() {
        return pushProcess;
    }
    
    public boolean isSSSProcess() {
        return sssProcess;
    }
    
    public boolean isToolsProcess() {
        return toolsProcess;
    }

    private String loadProcessName() {
        // The field starts as "", so the first call always goes through reflection.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // Null parameter types ask for the no-argument overload, searched up the class
            // hierarchy.
            Method currentActivityThreadMethod = findDeclaredMethod(activityThreadClass, "currentActivityThread", null);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Method getProcessNameMethod = findDeclaredMethod(activityThreadClass, "getProcessName", null);
            // The assignment caches the name in the field. On any failure the error is logged and
            // null is returned.
            return processName = (String) getProcessNameMethod.invoke(currentActivityThread);

        } catch (Throwable e) {
            Log.e("DexP.ProcessInfo", "getProcessName", e);
        }
        return null;
    }

    /**
     * Tries clazz first, then each superclass in turn, until one declares the method. When the
     * superclass chain runs out it throws NoSuchMethodException carrying only the name. A null
     * parameterTypes selects a no-argument lookup.
     */
    private static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Method methodObject;
        if (parameterTypes == null) {
            try {
                methodObject = clazz.getDeclaredMethod(name);
            } catch (NoSuchMethodException ex) {
                Class<?> superClass = clazz.getSuperclass();
                if (superClass == null) {
                    throw new NoSuchMethodException(name);
                } else {
                    return findDeclaredMethod(superClass, name, parameterTypes);
                }
            }
        } else {
            try {
                methodObject = clazz.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ex) {
                Class<?> superClass = clazz.getSuperclass();
                if (superClass == null) {
                    throw new NoSuchMethodException(name);
                } else {
                    return findDeclaredMethod(superClass, name, parameterTypes);
                }
            }
        }
        // 对于任何 Class 中声明的方法，无论是 public 的还是 private 的，都能被取出来
        methodObject.setAccessible(true);
        return methodObject;
    }
}
