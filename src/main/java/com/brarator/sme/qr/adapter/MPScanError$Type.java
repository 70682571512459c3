/*
 * Names the kinds of scan failure, from camera and engine setup to an unknown error.
 */
package com.brarator.sme.qr.adapter;

@SuppressWarnings("unused")
public enum MPScanError$Type {
    CameraOpen,             // 打开相机失败
    EngineInit,             // 引擎初始化失败
    CameraPreview,          // 相机预览失败
    ScanTypeNotSupport,     // 扫码类型不支持
    Unknown                 // 未知错误
}
