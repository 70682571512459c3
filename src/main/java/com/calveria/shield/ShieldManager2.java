/*
 * Turns results from the guard library into user-facing warnings and event reports. Each detection
 * event, malware-scan result or error arrives through the a(...) callbacks and leads to one of two
 * outcomes. Either a localized dialog is shown through ShieldManager and an event is reported
 * through RpcBootstrap, or the dialog for that code is removed with markClean. init hands the
 * singleton to HalfIntegrationManager and requests a config update. init and startMalwareScan are
 * each guarded by a static flag, so a second call through them does nothing. The malware scan
 * first uses a list at a URL picked from the mPaaS app id, and a(String) falls back to a copy
 * bundled in the assets.
 */
package com.calveria.shield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alipay.mobile.common.transport.utils.MpaasPropertiesUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calveria.R;

import logging.ErrorLogger;

import app.util.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.guard.E;
import app.guard.J;
import app.guard.O;
import app.guard.S;
import app.guard.Z;
import app.guard.aF;
import app.guard.aI;
import app.guard.aM;
import app.guard.aQ;
import app.guard.aV;
import app.guard.aZ;
import app.guard.ab;
import app.guard.ae;
import app.guard.ai;
import app.guard.ap;
import app.guard.av;
import app.guard.ba;
import app.guard.bc;
import app.guard.bj;
import app.guard.ItemList;
import app.guard.h_2;
import app.guard.o_2;
import app.guard.HalfIntegrationManager;

/**
 * The a(...) overloads and b(String) are the inherited or interface methods through which scan
 * results, errors, detection events and config text reach this class.
 */
public class ShieldManager2 extends aM implements ai, ba {
   /**
    * Created eagerly. The constructor is private, so code outside this class can only reach it
    * through getInstance. It is the object passed to the scanner, HalfIntegrationManager and aI.
    */
   private static final ShieldManager2 instance = new ShieldManager2();
   /**
    * Keyboard names for which the A7 dialog has already been shown, each mapped to "1". Entries
    * are only ever added, so for this instance a given keyboard name raises the dialog at most
    * once.
    */
   private Map shownAlerts = new HashMap();
   /**
    * Set only after HalfIntegrationManager.b and updateConfig return without throwing. If either
    * call throws, the next init call tries again.
    */
   static boolean configRequested = false;
   /**
    * Set only after runMalwareScan returns, so a scan start that throws leaves the flag clear.
    */
   static boolean malwareScanRequested = false;
   /**
    * Shared by the URL-based scan in runMalwareScan and the bundled-asset fallback in
    * prepareAndScan.
    */
   static final aQ scanner = new aQ();

   /**
    * Copies an asset to dirPath + fileName, creating the directory if needed and deleting any
    * existing file first. dirPath is concatenated directly, so it must end with a separator, as
    * the path built in prepareAndScan does. Every exception is swallowed, so callers cannot tell
    * whether the copy happened.
    */
   public static void copyAssetToFile(Context context, String assetName, String dirPath, String fileName) {
      try {
		   File dir = new File(dirPath);
		   if(!dir.exists()) {
		      dir.mkdirs();
		   }
		
		   File target = new File(dirPath + fileName);
		   if(target.exists()) {
		      target.delete();
		   }
		
		   String targetPath = dirPath + fileName;
		   OutputStream out = new FileOutputStream(targetPath);
		   InputStream in = context.getAssets().open(assetName);
		   byte[] buffer = new byte[1024];
		
		   while(true) {
			   int read = in.read(buffer);
			   // InputStream.read returns -1 at end of stream. With a non-empty buffer it does not
			   // return 0, so this branch runs only at the end of the stream.
			   if(read <= 0) {
			       out.flush();
			       in.close();
			       out.close();
			       break;
			   }
			
			   out.write(buffer, 0, read);
		   }
      } catch (Exception e) {}

   }

   /**
    * Streams the file through a DigestInputStream in 4096-byte chunks, then renders the 32-byte
    * SHA-256 digest as a hex number. Leading zero nibbles are not padded: a digest whose first
    * byte is 0x0a yields 63 hex characters instead of 64. If the file cannot be opened or read,
    * the error is logged and null is returned.
    */
   public static String fileSha256(File file) {
	   String result = null;
	   try{
		   MessageDigest digest = MessageDigest.getInstance("SHA-256");
		   FileInputStream in = new FileInputStream(file);
		   DigestInputStream dis = new DigestInputStream(in, digest);

		   byte[] buffer = new byte[4096];

		   while(dis.read(buffer) > -1);

		   digest = dis.getMessageDigest();
		   dis.close();

		   // Signum 1 keeps the number non-negative even when the first digest byte has its high
		   // bit set, so no minus sign appears in the hex text.
		   BigInteger bi = new BigInteger(1, digest.digest());
		   result = bi.toString(16);

	   } catch(Exception e) {
		   ErrorLogger.logException(e);
	   }
	   return result;
   }

   /**
    * Picks an activity to finish: the one ShieldView reports as current, otherwise the top
    * activity of the mPaaS top application. finishAndRemoveTask also drops the task from the
    * recents list before System.exit(0) ends the process.
    */
   private static void exitApp() {
	   Activity cur_activity = ShieldView.getCurrentActivity();
	   if(cur_activity == null) {
		   cur_activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
	   }

	   if(cur_activity != null) {
		   cur_activity.finishAndRemoveTask();
	   }

	   System.exit(0);
   }

   private ShieldManager2() {
   }

   public static ShieldManager2 getInstance() {
      return instance;
   }

   /**
    * Returns the SHA-256 hex strings of the package's base APK followed by each split APK, in that
    * order. If the package lookup throws, appInfo stays null and the list comes back empty. An
    * entry can be null, because fileSha256 returns null instead of throwing when a file cannot be
    * read.
    */
   static List getPackageHashes(Context context, String packageName) {
      ApplicationInfo appInfo = null;
      PackageManager pm = null;
      ArrayList<String> hashs = new ArrayList();

      try {
	      pm = context.getPackageManager();
	      appInfo = pm.getApplicationInfo(packageName, 16384);
	      pm.getPackageInfo(packageName, 16384);
      } catch (Exception e) {}

      if(pm != null && appInfo != null) {
	      String sourceDir = appInfo.sourceDir;
	      if(sourceDir != null) {
	          try {
	              hashs.add(fileSha256(new File(sourceDir)));
	          } catch (Exception e) {}
	      }
	
	      // A null or zero-length split array adds nothing, so a package without splits yields
	      // exactly one entry.
	      String[] splitSourceDirs = appInfo.splitSourceDirs;
	      if(splitSourceDirs != null && splitSourceDirs.length > 0) {
		  for(int ii=0; ii<splitSourceDirs.length; ++ii) {
		      hashs.add(fileSha256(new File(splitSourceDirs[ii])));
		  }
	      }
      }
      return hashs;
   }

   /**
    * Builds a new callback for each dialog. A click result of 0 exits the app. A result of 2 opens
    * a support page in a viewer, with the page chosen by the stored app language: tc and sc get
    * their own pages and anything else gets the English one. Other results do nothing. Exceptions,
    * such as no activity handling the view intent, are logged.
    */
   private ShieldView.ClickCallback createDialogCallback() {
	   return new ShieldView.ClickCallback() {
		   @Override
		   public void onClick2(int clickResult){
			   try{
				   if(clickResult == 0) {
					   ShieldManager2.exitApp();
				   } else if(clickResult == 2) {
					   Context context = H5Utils.getContext();
					   String lang = AppPreferences.getLanguage(context);
					   String url = "https://www.bank.example/personal/e-banking/inmotion/en/support/index.html";
					   if("tc".equalsIgnoreCase(lang)) {
						   url = "https://www.bank.example/personal/e-banking/inmotion/tc/support/index.html";
					   } else if("sc".equalsIgnoreCase(lang)) { 
						   url = "https://www.bank.example/personal/e-banking/inmotion/sc/support/index.html";
					   }
					   Intent intent = new Intent(Intent.ACTION_VIEW);
					   // Starting an activity from a context that is not an Activity requires
					   // FLAG_ACTIVITY_NEW_TASK, and the context from H5Utils is not guaranteed to
					   // be an Activity.
					   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   intent.setData(Uri.parse(url));
					   if (intent.resolveActivity(context.getPackageManager()) != null) {
						   context.startActivity(intent);
					   } else {
						   context.startActivity(intent);
					   }
				   }
			   } catch (Exception e) {
				   ErrorLogger.logException(e);
			   }
		   }
	   };
   }

   /**
    * Wraps the id and the optional value as {shield={id=..., value=...}} using Map.toString. That
    * text is URL-encoded with spaces written as %20 and passed to RpcBootstrap.start2. Any failure
    * is swallowed, so a report that cannot be built or sent shows only as a missing log line.
    */
   private void reportEvent(String eventId, String value) {
	   try {
		   Map shield = new HashMap();
		   // Event ids are reported as "AOS00" followed by the two-digit event number
		   String num = eventId.replace("A","");
		   eventId = "AOS00";
		   // Only single-character numbers are padded. For example, A1 gives AOS0001 and A22 gives
		   // AOS0022, while A2-1 leaves "2-1" unpadded and gives AOS002-1.
		   if(num.length() == 1) {
			   num = "0"+num;
		   }
		   eventId += num;
		   shield.put("id", eventId);
		   if(value != null) {
			   shield.put("value", value);
		   }
		   Map data = new HashMap();
		   data.put("shield", shield);

		   // URLEncoder writes spaces as '+', which are rewritten to %20. A literal '+' in the
		   // data has already become %2B, so it is not affected by the replace.
		   String boundary = URLEncoder.encode(data.toString(), "UTF-8").replace("+", "%20");
		   RpcBootstrap.start2(boundary);

		   log("logShield:"+eventId+":"+data.toString());
	   } catch (Exception unused) {}

   }

   /**
    * Every log line in this class goes through here under the tag shieldsdkmanager.
    */
   public static void log(String str) {
      Log.d("shieldsdkmanager", str == null?"":str);
   }

   /**
    * Passes the singleton to HalfIntegrationManager.b, then runs updateConfig with no config text
    * and request set to true, so the first call always asks aI for an update.
    */
   public static void init(Context context) {
      if(!configRequested) {
         HalfIntegrationManager.b(context, getInstance());
         updateConfig((String)null, true);
         configRequested = true;
      }

   }

   /**
    * This entry point starts at most one scan, but runMalwareScan has no guard of its own and can
    * be called directly. A null context is replaced with H5Utils's context before the call.
    */
   public static void startMalwareScan(Context context) {
      if(!malwareScanRequested) {
    	  runMalwareScan(context == null?H5Utils.getContext():context);
    	  malwareScanRequested = true;
      }
   }

   public static void runMalwareScan(Context context) {
      Context scanContext = context;
      if(scanContext == null) {
         scanContext = H5Utils.getContext();
      }

      // The first URL is the default. The second is used when the mPaaS app id differs, ignoring
      // case, from the literal compared below. The id is read from the original context argument,
      // so a null argument keeps the default URL even though scanContext has been filled in. An
      // exception from the id lookup also keeps the default.
      String downloadUrl = "https://www2.bank.example/encryptMalware.json";
      if(context != null) {
          try {
              if(!"YOUR_MPAAS_APP_ID".equalsIgnoreCase(MpaasPropertiesUtil.getAppId(context))) {
                  downloadUrl = "https://zxcvbnwu.bank.example/apk/encryptMalware.json";
              }
          } catch (Exception e) {}
      }
      // The scanner receives the context, the chosen URL and the singleton as its third argument.
      scanner.a(scanContext, downloadUrl, getInstance());
   }

   /**
    * Fallback scan that uses the list bundled in the assets. It copies encryptMalware.json into
    * files/MalwareScanFile/, reads the copy to its end, and only then hands the file path to the
    * scanner. If the copy failed and no file exists, FileInputStream throws, the error is logged
    * and no scan starts. Finally it logs the APK hashes of the package named in the call, which is
    * an empty list when that package is not installed.
    */
   public static void prepareAndScan(Context context) {
      String scanPath = context.getFilesDir().getPath() + "/MalwareScanFile/";
      try {
          copyAssetToFile(context, "encryptMalware.json", scanPath,"encryptMalware.json");
      } catch (Exception ex) {
          ErrorLogger.logException(ex);
      }
      try {
         // scanPath already ends with '/', and File.separator adds another. java.io.File
         // normalizes the doubled separator, so this names the same file the copy wrote.
         File scanFile = new File(scanPath + File.separator + "encryptMalware.json");
         InputStream in = new FileInputStream(scanFile);
         byte[] buffer = new byte[1024];

         while(true) {
            int read = in.read(buffer);
             if(read == -1) {
                 in.close();
                 scanner.a(context, scanPath + File.separator + "encryptMalware.json", getInstance());
                 break;
             }

            // Each decoded chunk is discarded. The loop only proves the whole file can be read
            // before the scanner is started.
            new String(buffer, 0, read);
         }
      } catch (Exception ex) {
         ErrorLogger.logException(ex);
      }
      try {
    	  log("getPackSHA256:" + getPackageHashes(context, "com.inmotion.debug").toString());
      } catch (Exception ex) {
      }
   }


   /**
    * When config text is given, its bytes in the platform default charset go to aI.a(byte[]). aI.a
    * is then called with the singleton, and aI.b() is read for the log line. Only when request is
    * true is that text logged and aI.a() called.
    */
   public static void updateConfig(String config, boolean request) {
      if(config != null) {
         byte[] configData = config.getBytes();
         if(configData != null) {
        	 aI.a(configData);
         }
      }

	   aI.a(getInstance());
	   String configBundle = aI.b();
      if(request) {
    	  log("ShieldConfig.requestUpdate :" + configBundle);
    	  aI.a();
      }
   }

   /**
    * Logs the message and starts the bundled-asset scan with H5Utils's context, so this path needs
    * no context from the caller.
    */
   @Override
   public void a(String errMsg) {
      log("onDownloadError:" + errMsg);
      prepareAndScan(H5Utils.getContext());
   }

   /**
    * Throwables passed here are dropped without logging.
    */
   @Override
   public void a(Throwable error) {
   }

   /**
    * Exceptions from handleCallback are swallowed here and do not reach the caller. This includes
    * a ClassCastException if an event does not match the cast its case uses.
    */
   @Override
   public void a(ae event) {
      try {
    	  handleCallback(event);
      } catch (Exception e) {
      }
   }

   /**
    * When there are items, builds a comma-joined name list for the dialog and a name-to-value map
    * for the report, both under code A22. When there are none, markClean removes any A22 dialog.
    * For example, items (x,1) and (y,2) give the dialog text "x,y" and a report holding x=1 and
    * y=2 in HashMap order. A repeated name appears twice in the text but once in the map, keeping
    * the last value.
    */
   @Override
   public void a(ItemList items) {
      boolean hasItems = items.hasItems();
      log("onScanFinished");
      Map data = new HashMap();
      if(hasItems) {
         int itemSize = items.size();
         String itemNames = "";

         for (int i=0; i<itemSize; ++i) {
             // The empty-string test decides whether a comma is needed. A first item with an empty
             // name leaves itemNames empty, so the next name is written without a leading comma.
             if(itemNames.equalsIgnoreCase("")) {
                 itemNames = items.getName(i);
             } else {
                 itemNames = itemNames + "," + items.getName(i);
             }
	         data.put(items.getName(i), items.getValue(i));
         }
          showMultiItemAlert22("A22", itemNames);
          reportEvent("A22", data.toString());
      } else {
          markClean("A22");
      }
   }

   @Override
   public void b(String config) {
      // The superclass handles the config text first; this override only adds the log line.
      super.b(config);
      log("configUpdateReceived:" + config);
   }

   /**
    * Passes ShieldManager.removeById the same shieldView_ plus code id that every show method in
    * this class registers its dialog under.
    */
   public void markClean(String eventId) {
	   ShieldManager.removeById("shieldView_"+eventId);
   }

   /**
    * The string is read through a context for that locale, so the app's shared Resources keep
    * their own. tc maps to zh-HK, sc to zh-CN, anything else to English.
    */
   public String getLocalizedString(Context context, int resId) {
      String language = AppPreferences.getLanguage(context);
      Locale curLoc = context.getResources().getConfiguration().locale;
      Locale dstLoc = null;
      if("tc".equalsIgnoreCase(language)) {
    	  dstLoc = new Locale("zh", "HK");
      } else if("sc".equalsIgnoreCase(language)) {
    	  dstLoc = new Locale("zh", "CN");
      } else {
    	  dstLoc = new Locale("en", "");
      }
      try {
          Resources resources = context.getResources();
          Configuration configuration = new Configuration(resources.getConfiguration());
          configuration.setLocale(dstLoc);
          return context.createConfigurationContext(configuration).getResources().getString(resId);
      } catch (Exception e) {
          // If the locale-specific context cannot be built, the string comes from the context's
          // current configuration instead.
          return context.getString(resId);
      }
   }

   /**
    * Dispatches on the event's g() value. Each case casts the event to its own type and reads one
    * or more flags. If a flag is set, it shows a dialog and reports under the matching code;
    * otherwise it calls markClean with that code. Case h only reports A10 when its flag is set and
    * never clears anything. Case s only calls two methods on the event. Values without a case are
    * ignored.
    */
   public void handleCallback(ae shieldEvent) {
      log("handleCallback: " + shieldEvent.getClass().getName());
      switch(shieldEvent.g()) {
         case q:
            boolean appUpdated = ((mvqi.b_2)shieldEvent).a();
               if(appUpdated) {
               showAlert("A1");
               reportEvent("A1", String.valueOf(appUpdated));
               } else {
            	   markClean("A1");
               }
            break;
        case a:
            boolean rooted = ((h_2)shieldEvent).a();
            log("ROOTING:"+String.valueOf(rooted));
                if(rooted) {
               showAlert("A2");
               reportEvent("A2", String.valueOf(rooted));
                } else {
            	   markClean("A2");
                }
            break;
        case g:
            boolean magiskChk = ((J)shieldEvent).c();
	                if(magiskChk) {
		       showAlert("A2-1");
		       reportEvent("A2-1", String.valueOf(magiskChk));
	                } else {
	        	   markClean("A2-1");
	                }
            break;
        case p:
            boolean watching = ((aV)shieldEvent).c();
            // Either flag on its own is enough to raise A2-2.
            boolean monitoring = watching || ((aV)shieldEvent).b();
            log("FILESYSTEM_WATCHING:"+String.valueOf(monitoring));

                if(monitoring) {
               showAlert("A2-2");
               reportEvent("A2-2", String.valueOf(monitoring));
               } else {
            	   markClean("A2-2");
               }
            break;
        case n:
        	boolean hooked = ((mvqi.c_2)shieldEvent).a();
                if(hooked) {
               showAlert("A3");
               reportEvent("A3", String.valueOf(hooked));
               } else {
            	   markClean("A3");
               }
            break;
        case b:
            boolean emulator = ((S)shieldEvent).a();
	            if(emulator) {
		           showAlert("A4");
		           reportEvent("A4", String.valueOf(emulator));
	            } else {
	        	   markClean("A4");
	            }
            break;
        case t:
            boolean loaded = ((E)shieldEvent).a();
	            if(loaded) {
		           showAlert("A5");
		           reportEvent("A5", String.valueOf(loaded));
	            } else {
	        	   markClean("A5");
	            }
            break;
        case k:
                boolean replay = ((ap)shieldEvent).a();
                if(replay) {
                   showAlert("A6");
                   reportEvent("A6", String.valueOf(replay));
                } else {
            	   markClean("A6");
                }
            break;
        case f:
            bj keyboard = (bj)shieldEvent;
            boolean untrustedKeyboard = keyboard.e();
            log("KEYBOARD:"+String.valueOf(untrustedKeyboard));
                if(untrustedKeyboard) {
                	// The dialog uses f() as the keyboard name, and the report maps that same name
                	// to d().
                	showKeyboardAlert("A7", keyboard.f());
                	HashMap<String, String> keyboardInfo = new HashMap();
                	keyboardInfo.put(keyboard.f(), keyboard.d());
                	reportEvent("A7", keyboardInfo.toString());
                } else {
            	    markClean("A7");
                }
            break;
        case m:
            ab screenReaderEvent = (ab)shieldEvent;
            boolean screenReader = screenReaderEvent.f();
            log("SCREENREADER:"+String.valueOf(screenReader));
            Map screenReaders = new HashMap();
                if(screenReader) {
	            // Same join as the scan-result handler: f(i) names are comma-joined for the
	            // dialog, and f(i) is mapped to b(i) for the report.
	            String readers = "";
	            int i=0;
	            int itemSize = screenReaderEvent.d();
	            for (; i<itemSize; ++i) {
	                if(readers.equalsIgnoreCase("")) {
	                	readers = screenReaderEvent.f(i);
	                } else {
	                	readers = readers + "," + screenReaderEvent.f(i);
	                }
		            screenReaders.put(screenReaderEvent.f(i), screenReaderEvent.b(i));
	            }
                	showScreenReaderAlert("A8", readers);
	                reportEvent("A8", screenReaders.toString());
                } else {
            	   markClean("A8");
                }
            break;
        case d:
            boolean enabled = ((av)shieldEvent).a();
            log("ADB_STATUS:"+String.valueOf(enabled));
                if(enabled) {
               showAlert("A9");
               reportEvent("A9", String.valueOf(enabled));
                } else {
            	   markClean("A9");
                }
            break;
        case h:
        	boolean configUpdated = ((o_2)shieldEvent).a();
                if(configUpdated) {
                reportEvent("A10", String.valueOf(configUpdated));
                }
            break;
        case u:
            Z outputDevice = (Z)shieldEvent;
            boolean conn = outputDevice.a();
            // A11 is raised when either a() or b() is true. The report value is the flag and c()
            // joined by a comma, for example "true," followed by the c() text.
            boolean connected = conn || outputDevice.b();
            log("SCREEN_MIRRORING:"+String.valueOf(connected));

            if(connected) {
               showScreenMirroringAlert("A11");
               String isExternal = outputDevice.c();
               reportEvent("A11", String.valueOf(connected) + "," + isExternal);
            } else {
               markClean("A11");
            }
            break;
        case e:
            boolean remoted = ((aZ)shieldEvent).e();
                if(remoted) {
               showAlert("A12");
               reportEvent("A12", String.valueOf(remoted));
                } else {
            	   markClean("A12");
                }
            break;
        case i:
            O appsEvent = (O)shieldEvent;
            boolean index = appsEvent.b();
            Map apps = new HashMap();
            // Here the comma is decided by position rather than by an empty-string test, so an
            // empty first name is still followed by a comma.
            if(index) {
	            String pkgNames = "";
	            int itemSize = appsEvent.a();
	            for (int i=0; i<itemSize; ++i) {
                    if(i==0) {
                        pkgNames = appsEvent.f(i);
                    } else {
                        pkgNames = pkgNames + "," + appsEvent.f(i);
                    }
	                apps.put(appsEvent.f(i), appsEvent.e(i));
	            }
	            showMultiItemAlert13("A13", pkgNames);
	            reportEvent("A13", apps.toString());
            } else {
        	   markClean("A13");
            }
        break;
    	case c:
            boolean proxyDetected = ((aF)shieldEvent).a();
            log("EMULATED_INPUT:"+String.valueOf(proxyDetected));
                if(proxyDetected) {
                    showAlert("A14");
                    reportEvent("A14", String.valueOf(proxyDetected));
                } else {
                	markClean("A14");
                }
            break;
        case s:
            bc ps = (bc)shieldEvent;
            // Both results are unused, and no dialog or report follows.
            ps.c();
            ps.a();
    		break;
        default:
        	break;
      }

   }

   /**
    * Dialog for codes without their own strings; every text comes from the shared A_ resources.
    * The disclaimer ends with "(PM-AOS00" plus the padded number, so A9 gives (PM-AOS0009) and
    * A2-1 gives (PM-AOS002-1). The kind passed is "A", with no list and no second button.
    */
   public void showAlert(String alertCode) {
      Context context = H5Utils.getContext();
      String subject = this.getLocalizedString(context, R.string.A_Subject);
      String content = this.getLocalizedString(context, R.string.A_Content);
      String disclaimer = alertCode.replace("A","");
      if(disclaimer.length() == 1) {
    	  disclaimer = "0"+disclaimer;
      }
      disclaimer = "(PM-AOS00" + disclaimer + ")";
      disclaimer = this.getLocalizedString(context, R.string.A_Disclaimer) + disclaimer;
      String subDesc = this.getLocalizedString(context, R.string.A_Disclaimer_Tips);
      String button1 = this.getLocalizedString(context, R.string.A_Button1);
      ShieldManager.show(subject, content, null, disclaimer, subDesc, button1, null,
              "A", "shieldView_" + alertCode , createDialogCallback());
   }


   /**
    * Same layout as showAlert, including kind "A", but with the A11 strings.
    */
   public void showScreenMirroringAlert(String alertCode) {
      	  Context context = H5Utils.getContext();
      	  String subject = this.getLocalizedString(context, R.string.A11_Subject);
      	  String content = this.getLocalizedString(context, R.string.A11_Content);
	      String disclaimer = alertCode.replace("A","");
	      if(disclaimer.length() == 1) {
	    	  disclaimer = "0"+disclaimer;
	      }
	      disclaimer = "(PM-AOS00" + disclaimer + ")";
	      disclaimer = this.getLocalizedString(context, R.string.A11_Disclaimer) + disclaimer;
	      String subDesc = this.getLocalizedString(context, R.string.A11_Disclaimer_Tips);
	      String button1 = this.getLocalizedString(context, R.string.A11_Button1);
      	  ShieldManager.show(subject, content, null, disclaimer, subDesc, button1, null,
                  "A", "shieldView_" + alertCode , createDialogCallback());
   }

   /**
    * Sorts the comma-separated names, keeps the first five when there are more than four, and
    * joins them with newlines. For example, "d,a,c,b,f,e" becomes a to e on separate lines. The
    * list goes in the third argument with a null content, two buttons and kind A13. If the split
    * or sort throws, the raw comma text is shown instead.
    */
   public void showMultiItemAlert13(String alertCode, String items) {
       String items2 = "";
	   try {
               String[] packageNames = items.split(",");
               List pkgNameList = new ArrayList(Arrays.asList(packageNames));
               Collections.sort(pkgNameList);
               if(pkgNameList.size() > 4) {
		   pkgNameList = pkgNameList.subList(0, 5);
               }
	   	   // The first name gets a newline only when more names follow, middle names always get
	   	   // one, and the last name gets none, so the text never ends in a newline.
	   	   for(int ii=0;ii<pkgNameList.size();ii++) {
		       if(ii==0) {
		           if(pkgNameList.size()==1) {
		               items2 = (String) pkgNameList.get(ii);
		           } else {
		               items2 = (String) pkgNameList.get(ii) + "\n";
		           }
		       } else if(ii == pkgNameList.size() - 1) {
	                   items2 = items2 + (String) pkgNameList.get(ii);
	               } else {
			   items2 = items2 + (String) pkgNameList.get(ii) + "\n";
	               }
                }
	       } catch (Exception e) {
         	   items2 = items;
           }
      	   Context context = H5Utils.getContext();
      	   String subject = this.getLocalizedString(context, R.string.A13_Subject);
	      String disclaimer = alertCode.replace("A","");
	      if(disclaimer.length() == 1) {
	    	  disclaimer = "0"+disclaimer;
	      }
	      disclaimer = "(PM-AOS00" + disclaimer + ")";
	      disclaimer = this.getLocalizedString(context, R.string.A13_Disclaimer) + disclaimer;
	      String subDesc = this.getLocalizedString(context, R.string.A13_Disclaimer_Tips);
	      String button1 = this.getLocalizedString(context, R.string.A13_Button1);
	      String button2 = this.getLocalizedString(context, R.string.A13_Button2);
      	  ShieldManager.show(subject, null, items2, disclaimer, subDesc, button1, button2,
                  "A13", "shieldView_" + alertCode , createDialogCallback());
   }

   /**
    * Same sorted, newline-joined list as showMultiItemAlert13 but with no length cap. It adds a
    * content string, shows one button and uses kind A22.
    */
   public void showMultiItemAlert22(String alertCode, String items) {
       String items2 = "";
	   try {
               String[] packageNames = items.split(",");
               List pkgNameList = new ArrayList(Arrays.asList(packageNames));
               Collections.sort(pkgNameList);
	   	   for(int ii=0;ii<pkgNameList.size();ii++) {
		       if(ii==0) {
		           if(pkgNameList.size()==1) {
		               items2 = (String) pkgNameList.get(ii);
		           } else {
		               items2 = (String) pkgNameList.get(ii) + "\n";
		           }
		       } else if(ii == pkgNameList.size() - 1) {
	                   items2 = items2 + (String) pkgNameList.get(ii);
	               } else {
			   items2 = items2 + (String) pkgNameList.get(ii) + "\n";
	               }
                }
	       } catch (Exception e) {
         	   items2 = items;
           }
      	   Context context = H5Utils.getContext();
      	   String subject = this.getLocalizedString(context, R.string.A22_Subject);
      	   String content = this.getLocalizedString(context, R.string.A22_Content);
	      String disclaimer = alertCode.replace("A","");
	      if(disclaimer.length() == 1) {
	    	  disclaimer = "0"+disclaimer;
	      }
	      disclaimer = "(PM-AOS00" + disclaimer + ")";
	      disclaimer = this.getLocalizedString(context, R.string.A22_Disclaimer) + disclaimer;
	      String subDesc = this.getLocalizedString(context, R.string.A22_Disclaimer_Tips);
	      String button1 = this.getLocalizedString(context, R.string.A22_Button1);
      	  ShieldManager.show(subject, content, items2, disclaimer, subDesc, button1, null,
                  "A22", "shieldView_" + alertCode , createDialogCallback());
   }

   /**
    * For codes other than A7 the dialog is shown on every call and nothing is recorded. For A7, a
    * name already in shownAlerts suppresses the dialog, while handleCallback still reports A7 each
    * time.
    */
   public void showKeyboardAlert(String alertCode, String keyboardName) {
      // A keyboard alert is shown only once per keyboard
      if(!"A7".equalsIgnoreCase(alertCode) || !this.shownAlerts.containsKey(keyboardName)) {
         Context context = H5Utils.getContext();
           String disclaimer = alertCode.replace("A","");
           if(disclaimer.length() == 1) {
        	  disclaimer = "0"+disclaimer;
           }
           disclaimer = "(PM-AOS00" + disclaimer + ")";
      	   String subject = this.getLocalizedString(context, R.string.A7_Subject);
      	   String content = this.getLocalizedString(context, R.string.A7_Content);
      	   disclaimer = this.getLocalizedString(context, R.string.A7_Disclaimer) + disclaimer;
      	   String subDesc = this.getLocalizedString(context, R.string.A7_Disclaimer_Tips);
	       String button1 = this.getLocalizedString(context, R.string.A7_Button1);
      	   String button2 = this.getLocalizedString(context, R.string.A7_Button2);
      	   ShieldManager.show(subject, content, keyboardName, disclaimer, subDesc, button1, button2,
                "A7", "shieldView_" + alertCode , createDialogCallback());
         if("A7".equalsIgnoreCase(alertCode)) {
            this.shownAlerts.put(keyboardName, "1");
         }
      }

   }

   /**
    * Sorts the names and newline-joins at most ten of them; the cap applies from ten names up, so
    * twelve names show the first ten after sorting. Shown with one button and kind A8. The raw
    * comma text is used if the split or sort throws.
    */
   public void showScreenReaderAlert(String alertCode, String items) {
      String items2 = "";
	  try {
               String[] screenReaders = items.split(",");
               List screenReaderList = new ArrayList(Arrays.asList(screenReaders));
               Collections.sort(screenReaderList);
               if(screenReaderList.size() > 9) {
		   screenReaderList = screenReaderList.subList(0, 10);
               }
	   	   for(int ii=0;ii<screenReaderList.size();ii++) {
		       if(ii==0) {
		           if(screenReaderList.size()==1) {
		               items2 = (String) screenReaderList.get(ii);
		           } else {
		               items2 = (String) screenReaderList.get(ii) + "\n";
		           }
		       } else if(ii == screenReaderList.size() - 1) {
	                   items2 = items2 + (String) screenReaderList.get(ii);
	               } else {
			   items2 = items2 + (String) screenReaderList.get(ii) + "\n";
	               }
                }
	       } catch (Exception e) {
         	   items2 = items;
           }
	    	  Context context = H5Utils.getContext();
	    	  
	    	  String subject = this.getLocalizedString(context, R.string.A8_Subject);
	    	  String content = this.getLocalizedString(context, R.string.A8_Content);
	    	  String disclaimer = alertCode.replace("A","");
		      if(disclaimer.length() == 1) {
		    	  disclaimer = "0"+disclaimer;
		      }
		      disclaimer = "(PM-AOS00" + disclaimer + ")";
		      disclaimer = this.getLocalizedString(context, R.string.A8_Disclaimer) + disclaimer;
		      String subDesc = this.getLocalizedString(context, R.string.A8_Disclaimer_Tips);
		      String button1 = this.getLocalizedString(context, R.string.A8_Button1);
	    	  ShieldManager.show(subject, content, items2, disclaimer, subDesc, button1, null,
                  "A8", "shieldView_" + alertCode , createDialogCallback());
   }
}
