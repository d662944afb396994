/*
 * Routes barcode-scanner results and controller-request outcomes back into the owning
 * CaptureActivity. onBarcodeDetected picks a branch from the activity's scanMode. In each
 * recognised mode it checks the scanned text, then either packs the accepted value into a result
 * Intent and finishes the activity, or shows the invalid-QR dialog. isScanPaused on the activity
 * is shared state: the device, zwave and wifi branches set it after handling a scan, so later
 * detections skip those branches and reach the final checkMac fallback. The ActionCallback methods
 * finish with an empty result on success, or keep an error dialog whose DismissListener later
 * clears isMacRequestInProgress.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.Intent;

import java.util.List;
import java.util.Locale;

import org.cyberix.android.app.smart_home.ui.activity.devices.CompleteVirtualActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.WifiQrInfo;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.google.zxing.Result;

import timber.log.Timber;
import app.controllers.wizard.ControllerDialogs;
import app.form.state.HeaderParamParser;
import app.home2.ActionCallback;
import app.util3.AppUtils;

/**
 * Holds only the activity reference; every flag it reads or writes lives on CaptureActivity.
 */
public final class CaptureCallbacks implements BarcodeCallback, ActionCallback {
   public final CaptureActivity activity;

   public CaptureCallbacks(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void barcodeResult(BarcodeResult result) {
      Object[] args = new Object[1];
      Result content = result.getResult();
      String text = content.getText();
      args[0] = text;
      Timber.Forest logger = Timber.Forest;
      logger.v("onBarcodeDetected: %s", args);
      CaptureActivity activity = this.activity;
      WifiQrData wifiData = null;
      // Device mode needs more than 20 characters. A text of 20 or fewer matches no other mode
      // here, so it ends in checkMac.
      if ("device".equals(activity.scanMode) && !activity.isScanPaused && text.length() > 20) {
         logger.i("checkQr " + text + " " + text.length());
         String resultKey = activity.getString(R.string.qrcode);
         Intent resultIntent = new Intent();
         resultIntent.putExtra(resultKey, text);
         activity.setResult(-1, resultIntent);
         // The controller id this activity was started with is passed on unchanged, together with
         // the scanned code.
         String controllerId = activity.getIntent().getStringExtra("controllerId");
         Intent completeIntent = new Intent(activity, CompleteVirtualActivity.class);
         completeIntent.addFlags(67108864);
         completeIntent.putExtra("controllerId", controllerId);
         completeIntent.putExtra("qrCode", text);
         activity.startActivityForResult(completeIntent, 0, null);
         activity.finish();
         // Set last, so any later detection skips this branch.
         activity.isScanPaused = true;
      } else if ("zwave".equals(activity.scanMode) && !activity.isScanPaused) {
         // In zwave mode, a text containing "wifi" in any letter case is rejected as the wrong
         // kind of code.
         if (text.toLowerCase(Locale.ROOT).contains("wifi")) {
            activity.showInvalidQrDialog();
            AppUtils.logZwayError(activity, "WRONG_QR");
         } else {
            logger.i("checkZwaveQr %s", text);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qrCode", text);
            activity.setResult(-1, resultIntent);
            activity.finish();
         }

         // Paused whether the code was accepted or rejected.
         activity.isScanPaused = true;
      } else if ("wifi".equals(activity.scanMode) && !activity.isScanPaused) {
         String payload = content.getText();
         // Drop a leading byte order mark
         if (payload.startsWith("\ufeff")) {
            payload = payload.substring(1);
         }

         // Only the WIFI: scheme is parsed, and the 5-character prefix is cut off first. For
         // example, "WIFI:S:Home" leaves "S:Home", from which HeaderParamParser reads values by
         // key.
         if (payload.startsWith("WIFI:")) {
            String fields = payload.substring(5);
            String ssid = HeaderParamParser.extractParamValue("S:", fields);
            if (ssid != null && !ssid.isEmpty()) {
               String password = HeaderParamParser.extractParamValue("P:", fields);
               String type = HeaderParamParser.extractParamValue("T:", fields);
               // A missing T: field makes the security type default to nopass.
               String securityType = type == null ? "nopass" : type;

               // A payload without this marker leaves wifiData null, so it is treated as invalid
               // below even when it has a valid SSID.
               if (fields.contains("ELTXMAC")) {
                  String mac = HeaderParamParser.extractParamValue("ELTXMAC:", fields);
                  String phase2 = HeaderParamParser.extractParamValue("PH2:", fields);
                  String hiddenValue = HeaderParamParser.extractParamValue("H:", fields);
                  boolean hidden;
                  // H: is parsed only when it is literally true or false (any case), or when a
                  // PH2: field is present. For example, H:yes alone gives false, and with PH2:
                  // present Boolean.parseBoolean also turns yes into false.
                  if (hiddenValue != null && (phase2 != null || "true".equalsIgnoreCase(hiddenValue) || "false".equalsIgnoreCase(hiddenValue))) {
                     hidden = Boolean.parseBoolean(hiddenValue);
                  } else {
                     hidden = false;
                  }

                  HeaderParamParser.extractParamValue("A:", fields);
                  HeaderParamParser.extractParamValue("E:", fields);
                  wifiData = new WifiQrData(securityType, ssid, password, mac, hidden);
               }
            }
         }

         // wifiData is still null when the prefix is missing, the SSID is empty or the marker is
         // absent; all of these take the invalid-QR path.
         if (wifiData != null) {
            String ssid = (String)wifiData.ssid;
            String password = (String)wifiData.password;
            String mac = (String)wifiData.mac;
            logger.i("checkWifiQr " + ssid + " " + AppUtils.describeLength(mac));
            Intent resultIntent = new Intent();
            resultIntent.putExtra("wifi_qr_info", new WifiQrInfo(ssid, password, mac));
            activity.setResult(-1, resultIntent);
            activity.finish();
         } else {
            activity.showInvalidQrDialog();
            AppUtils.logWifiError(activity, "WRONG_QR");
         }

         activity.isScanPaused = true;
      } else if ("sl".equals(activity.scanMode)) {
         logger.i("LocalCenter serial scanned %s", text);
         if (text.toLowerCase().contains("sb")) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SL_KEY", text);
            activity.setResult(-1, resultIntent);
            activity.finish();
         }
      } else {
         // Fallback for every other mode, and for modes whose branch was skipped because scanning
         // is paused or the device text was too short.
         activity.checkMac(text);
      }

   }

   @Override
   public void onStart() {
      this.activity.onStarted();
   }

   @Override
   public void onSuccess() {
      Object[] args = new Object[0];
      timber.log.Timber.i("onSuccess", args);
      Intent resultIntent = new Intent();
      CaptureActivity activity = this.activity;
      activity.setResult(-1, resultIntent);
      activity.finish();
   }

   @Override
   public void onComplete() {
      CaptureActivity activity = this.activity;
      // The dialog is kept in errorDialog. Dismissing it clears isMacRequestInProgress through
      // DismissListener kind 0.
      activity.errorDialog = ControllerDialogs.showControllerAlreadyAddedDialog(activity, new DismissListener(0, this));
   }

   public void onListLoaded(List list) {
   }

   @Override
   public void onError(Throwable error) {
      // The event is ADD_HUB_ followed by the message, for example ADD_HUB_timeout. A null message
      // gives ADD_HUB_null.
      String event = "ADD_HUB_" + error.getMessage();
      CaptureActivity activity = this.activity;
      AppUtils.logHubError(activity, event);
      activity.errorDialog = ControllerDialogs.showControllerNotFoundDialog(activity, new DismissListener(1, this));
   }
}
