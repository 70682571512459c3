/*
 * Checks that a call into this package comes from the YESsafeSDK class and that the SDK reports
 * version 1. getSdkVersion reads the version by calling the static getYESsafeVersion method
 * through reflection. verifySdkCaller combines that version with a scan of the current thread's
 * stack.
 */
package com.galtenex.yessafegmsdk;

import com.galtenex.yessafe.sdk.YESsafeSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkVersionChecker {
    /**
     * 获取YESsafeSDK版本
     */
    public static int getSdkVersion() throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        YESsafeSDK.WBCAlgorithmDelegate mwbcDelegate = YESsafeSDK.mwbcDelegate;
        // getDeclaredMethod finds the method even when it is not public, and setAccessible lets
        // invoke call it.
        Method mwbcDelegatem=YESsafeSDK.class.getDeclaredMethod("getYESsafeVersion");
        mwbcDelegatem.setAccessible(true);
        int version=0;

        // A null receiver invokes the method as a static method, and the cast unboxes the returned
        // value.
        version= (int) mwbcDelegatem.invoke(null);
        System.err.println("-------------->version="+version);
        return version;
    }

    /**
     * 调用者身份验证
     */
    public static boolean verifySdkCaller(){
        boolean isVersionLegal=false;
        try {
            int version=getSdkVersion();
            StackTraceElement[] stes= Thread.currentThread().getStackTrace();
            boolean isLegalInvoker=false;
            // Only the class name is compared, so a YESsafeSDK frame anywhere in the stack counts,
            // even with other callers in between.
            for(StackTraceElement ste:stes){
                if("com.galtenex.yessafe.sdk.YESsafeSDK".equals(ste.getClassName())){
                    isLegalInvoker=true;
                    break;
                }
            }
            // Both conditions must hold, and any caught reflection exception leaves the result
            // false.
            isVersionLegal= version==1 && isLegalInvoker;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isVersionLegal;
    }
}
