/*
 * Produces a request signature string by running content through an AVMP instance from the
 * security guard component, created lazily on first use and then reused. sign encodes the content
 * as UTF-8, makes sure the shared instance exists through initAvmp, invokes its sign operation and
 * decodes the returned bytes as UTF-8. The AuthCode value used to create the instance is read from
 * the app's manifest meta-data once by getAuthCode and then cached. Every failure is logged and
 * turned into a null return rather than an exception.
 */
package com.mpaas.security.android.signing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.security.android.api.util.EnvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CustomRpcSignUtil {
    private static IAVMPGenericComponent avmpComponent;
    /**
     * Set once initAvmp succeeds and reused by every later sign call; a failed creation leaves it
     * null, so the next sign call tries again.
     */
    private static IAVMPGenericComponent.IAVMPGenericInstance avmpInstance;
    /**
     * Null means not yet read; after the first read it holds the meta-data value, or an empty
     * string when the value was missing or the lookup threw, so the lookup is never repeated.
     */
    private static String authCode = null;

    /**
     * 使用mpaas提供的签名能力进行签名
     *
     * @param content 请求内容
     * @return 计算签名失败返回null
     */
    public static synchronized String sign(String content) {
        try {
            // Declared outside the inner try so the SecException handler can still read the error
            // code the sign call wrote into it.
            byte[] errorCodeBuff = new byte[4];
            try {
                // 初始化 avmp 实例
                if (!initAvmp()) {
                    return null;
                }

                byte[] request = content.getBytes("UTF-8");
                // The result is cast to byte[], matching the return class given as the second
                // argument; errorCodeBuff is passed so a failure can leave an inner error code in
                // it.
                byte[] signatureBytes = (byte[]) avmpInstance.invokeAVMP("sign", new byte[0].getClass(), 4, request, request.length, null, errorCodeBuff, 0);

                // 如果结果不为空，则输出
                if (signatureBytes != null) {
                    String signature = new String(signatureBytes, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "get vmp signature =" + signature);
                    return signature;
                } else {
                    LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil", "avmp sign return null with no exception");
                    return null;
                }
            } catch (SecException e) {
                // Reads the four bytes as a little-endian int; for example, bytes 01 00 00 00 give
                // 1.
                int innerCode = ByteBuffer.wrap(errorCodeBuff).order(ByteOrder.LITTLE_ENDIAN).getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil",
                    "avmp sign normal failed with errorCode=" + e.getErrorCode() +
                        " innerErrorCode=" + innerCode, e);
                return null;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
            return null;
        }
    }

    /**
     * Static synchronized like sign, so both lock the same class monitor and concurrent first
     * calls create at most one instance.
     */
    private static synchronized boolean initAvmp() {
        try {
            // 如果 instance 存在，说明已经初始化，则退出
            if (avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "AVMP instance has been initialized");
                return true;
            }

            // 获取 avmp 组件
            avmpComponent = (IAVMPGenericComponent) SecurityGuardManager.getInstance(EnvUtil.getContext())
                .getInterface(IAVMPGenericComponent.class);
            // 初始化 avmp 实例
            String authCode = getAuthCode(EnvUtil.getContext());
            avmpInstance = avmpComponent.createAVMPInstance(authCode, "sgcipher");
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init failed with SecException errorCode=" + e.getErrorCode(), e);
            return false;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init avmp failed with unknown exception: " + e.toString(), e);
            return false;
        }
    }

    private static String getAuthCode(Context context) {
        if (authCode == null) {
            try {
                // The AuthCode meta-data entry may hold any type, so it is converted with
                // toString; an empty result is stored as an empty string.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object authCodeValue = appInfo.metaData.get("AuthCode");
                String appAuthCode = null;
                if (authCodeValue != null) {
                    appAuthCode = authCodeValue.toString();
                }
                if (!TextUtils.isEmpty(appAuthCode)) {
                    authCode = appAuthCode;
                } else {
                    authCode = "";
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
                authCode = "";
            }
        }
        return authCode;
    }
}
