package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ZBar barcode scanner view, which no registry serves. The camera is a device:
 * this view opens none. A scan reaches the activity as the library delivers one, through
 * ResultHandler.handleResult with a Result that carries the read text.
 */
public class ZBarScannerView extends FrameLayout {

    ResultHandler resultHandler;

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public interface ResultHandler {
        void handleResult(Result result);
    }
}
