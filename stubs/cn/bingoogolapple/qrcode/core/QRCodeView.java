// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): a camera scan view. startCamera()
// opens android.hardware.Camera (onScanQRCodeOpenCameraError when it can't); startSpot() asks the camera
// for one preview frame, decodes it with zxing (the frame's Y plane, at the preview size) and gives the
// text to the delegate, or asks for the next frame when nothing was found.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    private Delegate delegate;
    private boolean spotting;
    private boolean showScanRect;
    private final Paint paint = new Paint();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCamera.startPreview();
    }

    public void stopCamera() {
        spotting = false;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Starts the camera if needed and decodes the next preview frame. */
    public void startSpot() {
        startCamera();
        if (mCamera != null) {
            spotting = true;
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopSpot() {
        spotting = false;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    public void showScanRect() {
        showScanRect = true;
        invalidate();
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * In this stub the frame is decoded on the thread that delivers the preview callback, whereas
     * BGAQRCode hands the frame to a background task for decoding.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            text = null;
        }
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        spotting = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showScanRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
