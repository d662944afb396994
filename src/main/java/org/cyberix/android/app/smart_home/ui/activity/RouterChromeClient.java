/*
 * Connects a router WebView's JavaScript dialogs and file inputs to RouterWebViewActivity. Alerts
 * and confirms are shown through the activity's dispatchHandler, whose callback confirms or
 * cancels the pending JsResult; returning true tells WebView the dialog is handled here. A file
 * chooser request stores the WebView callback in the activity's fileChooserCallback and launches the
 * chooser's MIME type through fileLauncher, so the activity delivers the picked files later.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;


public final class RouterChromeClient extends WebChromeClient {
   public final RouterWebViewActivity activity;

   public RouterChromeClient(RouterWebViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      RouterDialogHelper dispatchHandler = this.activity.dispatchHandler;
      // false marks an alert dialog; the same helper serves confirms with true.
      dispatchHandler.showConfirmDialog(url, message, false, new kotlin.jvm.functions.Function1() {
         @Override
         public final Object invoke(Object value) {
            boolean confirmed = (Boolean)value;
            if (confirmed) {
               // Either answer must reach the JsResult, or the page's script stays blocked waiting
               // for it.
               if (result != null) {
                  result.confirm();
               }
            } else if (result != null) {
               result.cancel();
            }

            return kotlin.Unit.INSTANCE;
         }
      });
      return true;
   }

   @Override
   public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
      RouterDialogHelper dispatchHandler = this.activity.dispatchHandler;
      dispatchHandler.showConfirmDialog(url, message, true, new kotlin.jvm.functions.Function1() {
         @Override
         public final Object invoke(Object value) {
            boolean confirmed = (Boolean)value;
            if (confirmed) {
               if (result != null) {
                  result.confirm();
               }
            } else if (result != null) {
               result.cancel();
            }

            return kotlin.Unit.INSTANCE;
         }
      });
      return true;
   }

   @Override
   public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams params) {
      // Returning false here leaves any stored callback untouched.
      if (filePathCallback == null || params == null) {
         return false;
      } else {
         RouterWebViewActivity activity = this.activity;
         ValueCallback previousCallback = activity.fileChooserCallback;
         // Each WebView callback must be answered once, so a pending earlier request is completed
         // with null (no files) before it is replaced.
         if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
         }

         activity.fileChooserCallback = filePathCallback;

         try {
            androidx.activity.result.ActivityResultLauncher<String> launcher = activity.fileLauncher;
            Intent intent = params.createIntent();
            String type = intent.getType();
            if (type == null || type.length() == 0) {
               intent.setType("*/*");
            }

            launcher.launch(intent.getType());
         } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e, "File chooser activity not found");
            ValueCallback currentCallback = activity.fileChooserCallback;
            if (currentCallback != null) {
               currentCallback.onReceiveValue(null);
            }

            activity.fileChooserCallback = null;
         }

         return true;
      }
   }
}
