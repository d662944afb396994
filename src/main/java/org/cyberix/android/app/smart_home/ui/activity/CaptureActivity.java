/*
 * Runs a camera scan screen whose barcode format, hint text and buttons are chosen in onCreate
 * from the "mode" and "isFullScanQr" intent extras, and then asks for the camera permission
 * through TedPermissionActivity. Scanned text reaches checkMac, which accepts only text that
 * reduces to 12 uppercase hex digits. With fullScanQr the parsed values go back to the caller in a
 * WifiQrInfo and the screen closes. Otherwise the colon-grouped code goes to addSwitchDevice, and
 * isMacRequestInProgress then blocks further scans and manual entry. formatMac pulls a named
 * parameter out of the scanned text for both paths.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import app.controllers.wizard.ControllerDialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.Arrays;
import java.util.regex.Pattern;

import app.lambda.DskBottomSheet;
import app.ui.widgets.TwoButtonDialog;
import app.form.state.CameraPermissionObserver;
import app.form.state.HeaderParamParser;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.WifiQrInfo;

/**
 * Экран сканирования QR-кода или штрих-кода.
 * Экран может отображаться в нескольких режимах:
 * - wifi/zwave/device - сканирование QR-кода устройства
 * - sl - сканирование штрих-кода устройства
 * - sh10 - сканирование QR-кода контроллера с возможностью ручного ввода кода
 * - любой другой - сканирование штрих-кода контроллера с возможностью ручного ввода кода
 */
public class CaptureActivity extends SmartHomeBaseActivity {

    public final static int DEFAULT_RESULT = 0;

    /**
     * Экран отображения камеры
     */
    @Nullable
    public DecoratedBarcodeView barcodeView;
    /**
     * Режим запуска сканера: "wifi", "zwave", "device", "sl", "sh10"
     */
    @Nullable
    public String scanMode;
    /**
     * Флаг для определения полного сканирования (в случае сканирования устройства) исключая дополнительную кнопку "ручно добавить код"
     */
    public boolean fullScanQr;
    /**
     * Флаг для предотвращения эмита данных после первого считывания кода
     */
    public boolean isMacRequestInProgress;
    /**
     * Диалог с ошибкой при сканировании
     */
    @Nullable
    public TwoButtonDialog errorDialog;

    public boolean isScanPaused;

    @Nullable
    public CameraPermissionObserver controllerHelper;

    @Override
    public final int provideLayoutRes() {
        return R.layout.activity_zxing_scanner;
    }

    /**
     * Opens the manual code sheet keyed "mac", with ActivityCallbacks wrapping this screen as its
     * helper. It does nothing while a device request from checkMac is pending, or when
     * a fragment tagged "mac" is already shown, so repeated taps do not open another sheet.
     */
    public void addControllerManually(View view) {
        if (isMacRequestInProgress || getSupportFragmentManager().findFragmentByTag("mac") != null) {
            return;
        }
        final DskBottomSheet sheet = new DskBottomSheet();
        sheet.helper = new ActivityCallbacks(this);
        sheet.showCodeSheet(this, getSupportFragmentManager(), "mac");
    }

    @Override
    public final void onServerRestored() {
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ImageView showcaseImage = findViewById(R.id.showcaseImage);
        final TextView showcaseTitle = findViewById(R.id.showcaseTitle);
        final AppCompatImageView backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(v -> onBackPressed());

        final Button addControllerManuallyButton = (Button) findViewById(R.id.addControllerManuallyButton);
        final Button prevButton = (Button) findViewById(R.id.prevButton);

        // The listener reads scanMode when it is clicked, so it sees the value assigned below. In
        // "sl" mode it uses normal back handling; in every other mode it ends the screen with
        // RESULT_CANCELED.
        prevButton.setOnClickListener(v -> {
            if("sl".equals(scanMode)){
                onBackPressed();
            }else {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // A missing "mode" extra leaves scanMode null, and no equals test below matches null. That
        // case gets the controller barcode layout with the manual entry button.
        scanMode = getIntent().getStringExtra("mode");
        fullScanQr = getIntent().getBooleanExtra("isFullScanQr", false);

        final String scanFormat;

        if ("device".equals(scanMode)
                || "wifi".equals(scanMode)
                || "zwave".equals(scanMode)) {
            addControllerManuallyButton.setVisibility(View.INVISIBLE);
            showcaseTitle.setText(R.string.place_the_scanner_at_the_device_qr);
            showcaseImage.setImageResource(R.drawable.img_showcase_qr);
            prevButton.setVisibility(View.VISIBLE);
            scanFormat = "QR_CODE";
        } else {

            if("sl".equals(scanMode)){
                addControllerManuallyButton.setVisibility(View.INVISIBLE);
                showcaseTitle.setText(R.string.place_the_scanner_at_the_device_barcode);
                showcaseImage.setImageResource(R.drawable.img_showcase_mac);
                prevButton.setVisibility(View.VISIBLE);
                scanFormat = "CODE_128";
            }else {
                // The listener is attached before the sh10 check, so sh10 with fullScanQr only
                // hides the button and does not unwire it.
                addControllerManuallyButton.setVisibility(View.VISIBLE);
                addControllerManuallyButton.setOnClickListener(this::addControllerManually);
                if ("sh10".equals(scanMode)) {
                    showcaseTitle.setText(R.string.place_the_scanner_at_the_controller_qrcode);
                    showcaseImage.setImageResource(R.drawable.img_showcase_qr);
                    scanFormat = "QR_CODE";
                    if (fullScanQr) {
                        addControllerManuallyButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    showcaseTitle.setText(R.string.place_the_scanner_at_the_controller_barcode);
                    showcaseImage.setImageResource(R.drawable.img_showcase_mac);
                    scanFormat = "CODE_128";
                }
                prevButton.setVisibility(View.GONE);
            }
        }

        final DecoratedBarcodeView scannerView = findViewById(R.id.zxing_barcode_scanner);
        // The format list holds only the one format chosen above. The keys BEEP_ENABLED, SCAN_TYPE
        // and CHARACTER_SET get false, 0 and UTF-8 before the scan intent is handed to the view.
        final ScanOptions scanOptions = new ScanOptions();
        scanOptions.setDesiredBarcodeFormats(Arrays.asList(scanFormat));
        scanOptions.addExtra("BEEP_ENABLED", false);
        scanOptions.addExtra("SCAN_TYPE", 0);
        scanOptions.addExtra("CHARACTER_SET", "UTF-8");
        scannerView.initializeFromIntent(scanOptions.createScanIntent(this));

        final CameraSettings cameraSettings = scannerView.getBarcodeView().getCameraSettings();
        cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        cameraSettings.setContinuousFocusEnabled(true);

        // QR codes get a square framing rectangle whose side is the qr_scanner_size dimension in
        // pixels; barcodes keep the view's default frame.
        if ("QR_CODE".equals(scanFormat)) {
            int size = getResources().getDimensionPixelSize(R.dimen.qr_scanner_size);
            scannerView.getBarcodeView().setFramingRectSize(new Size(size, size));
        }

        // barcodeView is stored only after all setup, so onPause and onResume always use the
        // configured view.
        scannerView.decodeContinuous(new CaptureCallbacks(this));
        barcodeView = scannerView;

        final CaptureActivityHolder activityHolder = new CaptureActivityHolder(this);
        // Запрос разрешения на камеру через экран TedPermission
        new PermissionRequest()
                .setPermissionListener(activityHolder)
                .setPermissions(android.Manifest.permission.CAMERA)
                .setDeniedCloseButtonText(R.string.tedpermission_close)
                .setRationaleConfirmText(R.string.tedpermission_confirm)
                .check();
        controllerHelper = new CameraPermissionObserver(this, this);
    }

    @Override
    public final void onDestroy() {
        if(errorDialog != null){
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    /**
     * Верификация кода после сканирования.
     * @param mac - фактическое значение кода с камеры
     * @return true - проверка и дальнейшее формирование ответа прошли успешно
     */
    public final boolean checkMac(String mac) {
        timber.log.Timber.i("checkMac: %s", formatMac(mac, "ELTXMAC").replaceAll(":", ""));
        // find together with a length of exactly 12 requires the whole string to be 12 uppercase
        // hex digits. "A1B2C3D4E5F6" passes, while "a1b2c3d4e5f6" or a 13-character string fails.
        // Once a request is in progress, every later scan is rejected as well.
        if (!(Pattern.compile("[A-F0-9]{12}").matcher(formatMac(mac, "ELTXMAC").replaceAll(":", "")).find() && (formatMac(mac, "ELTXMAC").replaceAll(":", "").length() == 12)) || isMacRequestInProgress) {
            return false;
        } else {
            // The regex adds a colon after each pair that has a character after it, so
            // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
            String rawMac = formatMac(mac, "ELTXMAC").replaceAll(":", "")
                    .replaceAll(".{2}(?=.)", "$0:");

            // This branch strips colons from the ELTXMAC value before grouping it. It takes the S
            // parameter through formatMac and leaves the third field empty, then returns RESULT_OK
            // and closes.
            if (fullScanQr) {
                timber.log.Timber.d("passSh10Data %s", mac);
                final Intent intent = new Intent();
                intent.putExtra("wifi_qr_info", new WifiQrInfo(formatMac(mac, "ELTXMAC").replaceAll(":", "")
                        .replaceAll(".{2}(?=.)", "$0:"), formatMac(mac, "S"), ""));

                setResult(RESULT_OK, intent);
                finish();
                return true;
            } else {
                // The flag is set before the request is sent, so scans that arrive while it runs
                // fail the check above and the manual sheet stays closed.
                isMacRequestInProgress = true;
                timber.log.Timber.d("rawMac: %s", rawMac);
                // An empty or missing houseId extra falls back to the view model's current house.
                // The boolean tells addSwitchDevice whether the scan was in sh10 mode.
                final String houseId = getIntent().getStringExtra("houseId");
                getHouseViewModel().addSwitchDevice(
                        TextUtils.isEmpty(houseId) ? getHouseViewModel().getCurrentHouseId() : houseId,
                        rawMac,
                        "sh10".equals(scanMode),
                        new CaptureCallbacks(this)
                );
                return true;
            }
        }
    }

    /**
     * The controller add request was refused because the house's guard is armed (DeviceCallback
     * calls onStart for a 409 "Guard is active"): the error dialog says so, and its dismissal lets
     * a later scan send a request again, as the other add errors do.
     */
    public final void onStarted() {
        errorDialog = ControllerDialogs.showHouseUnderGuardDialog(this, dialog -> isMacRequestInProgress = false);
    }

    /**
     * Only one error dialog exists at a time, because any previous one is dismissed first. The new
     * dialog shows a single OK button and uses DeferredAction mode 2 as its show action.
     */
    public final void showInvalidQrDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        errorDialog = new TwoButtonDialog(this,
                getString(R.string.attention),
                getString(R.string.error_wrong_qr),
                getString(R.string.ok));
        errorDialog.setShowAction(new DeferredAction(2, this));
        errorDialog.showSingleButton();
    }

    /**
     * Извлечь значение параметра из строки кода
     * @param mac - строка кода
     * @param method - искомое наименование кодируемого параметра
     * @return - значение параметра или исходная строка, если параметра в ней нет
     */
    public static String formatMac(String mac, String method) {
        // contains is a case-sensitive substring test. On a match, HeaderParamParser reads the
        // value after method plus a colon; otherwise the input is returned unchanged, so a plain
        // 12-digit code passes straight through.
        if (mac.contains(method)) {
            return HeaderParamParser.extractParamValue(method.concat(":"), mac);
        } else {
            return mac;
        }
    }
}
