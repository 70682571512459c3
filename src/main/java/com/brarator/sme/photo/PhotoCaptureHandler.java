/*
 * Takes a photo with the system camera for an H5 page, compresses it and returns it as a file path
 * or as encoded data. The constructor parses PhotoInParam from the event parameters and falls back
 * to defaults. It also fixes timestamped capture and output file names in the UriFileCache
 * directory, choosing PNG or JPEG. capture has the camera write into captureFile through a
 * FileProvider URI under request code 10086. onGetResult then compresses that file with Luban,
 * renames the result to outputFile, sends one reply and deletes captureFile.
 */
package com.brarator.sme.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import app.util.AppPreferences;

import com.brarator.sme.core.cache.UriFileCache;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;

import logging.ErrorLogger;

public class PhotoCaptureHandler implements OnH5ActivityResult {
	public final int requestCode = 10086;
	
	H5Event event;
	H5BridgeContext context;
	PhotoInParam param;

	private File captureFile;
	private Uri captureUri;
	/**
	 * Read once when the handler is created, and both files below are placed in it.
	 */
	File cacheDir = UriFileCache.INSTANCE.getCacheDir();
	private File outputFile;
	
	Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	public PhotoCaptureHandler(H5Event event, H5BridgeContext context) {
		this.event = event;
		this.context = context;
		// Parse errors are reported, and a PhotoInParam with default values is used instead.
		try {
			param = JSON.parseObject(event.getParam().toJSONString(), PhotoInParam.class);
		}catch(Exception e) {
			ErrorLogger.report(e);
		}
		
		if(param == null) {
			param = new PhotoInParam();
		}
		captureFile = new File(cacheDir, System.currentTimeMillis() + ".png");
		outputFile = new File(cacheDir, System.currentTimeMillis() + "_output.png");
		// Only an encodingType of "JPEG", in any case, switches both file names and compressFormat
		// to JPEG. Any other value keeps PNG.
		if("JPEG".equalsIgnoreCase(param.getEncodingType())) {
			captureFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
			outputFile = new File(cacheDir, System.currentTimeMillis() + "_output.jpg");
			compressFormat = Bitmap.CompressFormat.JPEG;
		}
		
		// Creates the shared cache directory if needed, so the camera can write captureFile into
		// it.
		outputFile.getParentFile().mkdirs();
	}
	
	private static boolean isCompressible(String path) {
		// Skip empty paths and GIF images.
		if (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) {
			return false;
		}
		return true;
	}
	
	private void startVideoCapture() {
		
	}
	
	private void startImageCapture() {
		
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority is the package name plus ".fileprovider", for example
		// "com.example.app.fileprovider". It must match a FileProvider declared for the app, or
		// getUriForFile throws.
		captureUri = FileProvider.getUriForFile(event.getActivity(), String.format("%s.fileprovider", 
																				   event.getActivity().getPackageName()), captureFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		event.getActivity().startActivityForResult(intent, requestCode);
	}
	
	/**
	 * mediaType is matched case-insensitively. A value that is neither PICTURE nor VIDEO starts
	 * nothing and sends no reply.
	 */
	public void capture() {
		if("PICTURE".equalsIgnoreCase(param.getMediaType())) {
			startImageCapture();
		}else if ("VIDEO".equalsIgnoreCase(param.getMediaType())) {
			startVideoCapture();
		}
	}

	@Override
	public void onGetResult(int requestCode, int resultCode, Intent data) {
		BridgeResultBuilder result = new BridgeResultBuilder(event);
		// A cancel replies as a failure with message "-2". Every other result code goes on to
		// compress captureFile.
		if(resultCode == Activity.RESULT_CANCELED) {
			H5BridgeContextKt.sendBuilderResult(
					context, 
					result.withFailure().withMessage("-2")
			);
			return;
		}
		
		// ignoreBy(100) leaves files under 100 KB uncompressed. Output goes into captureFile's own
		// directory, and paths rejected by isCompressible are passed through unchanged.
		Luban.with(context.getActivity())
		    .load(captureFile)	                   
		    .ignoreBy(100)
		    .setTargetDir(captureFile.getParent())
		    .filter(path -> isCompressible(path))
		    .setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(File file) {
					// Moves Luban's result to the name chosen in the constructor, so fileName and
					// fileSize below describe outputFile.
					file.renameTo(outputFile);
					result.withSuccess();
					JSONObject json = new JSONObject();
					// DATA puts AppPreferences.encodeFile(outputFile) under "file", and FILE puts
					// the absolute path there. Any other destinationType leaves "file" out but
					// still sends the name and size. If encoding throws, the reply becomes a
					// failure.
					if("DATA".equalsIgnoreCase(param.getDestinationType())) {
						try {
							json.put("file", AppPreferences.encodeFile(outputFile));
						}catch(Exception e) {
							ErrorLogger.report(e);
							result.withFailure();
							finishAndCleanup();
							return;
						}
					}else if ("FILE".equalsIgnoreCase(param.getDestinationType())) {
						json.put("file", outputFile.getAbsolutePath());
					}
					json.put("fileName", outputFile.getName());
					json.put("fileSize", outputFile.length());
					
					result.withData(json);
					finishAndCleanup();
				}

				@Override
				public void onError(Throwable e) {
					result.withFailure();
					finishAndCleanup();
				}
				
				// Sends the single reply for this capture, then deletes the camera's original
				// file. outputFile is kept so the page can use it.
				private void finishAndCleanup() {
					H5BridgeContextKt.sendBuilderResult(
							PhotoCaptureHandler.this.context, 
							result
					);
					if (captureFile != null && captureFile.exists())
						captureFile.delete();
				}
			
			}).launch();

	}

}
