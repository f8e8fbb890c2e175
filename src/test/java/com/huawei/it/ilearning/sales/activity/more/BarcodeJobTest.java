/*
 * Checks the right-menu code scanner end to end without a real camera. It renders an address as a
 * QR code into a synthetic NV21 preview frame and reaches into the preview SurfaceView for its
 * Camera by reflection. It then sizes the preview to the frame and hands the frame to the
 * activity's preview callback. The scan must start BarcodeWebViewActivity, whose web view must
 * load exactly the scanned address.
 */
package com.huawei.it.ilearning.sales.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.it.ilearning.sales.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Content;
import testsupport.StandIn;

/** The code scanner of the right menu, over the camera and ZBar stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeJobTest {
    @After
    public void closeMain() {
        Content.close();
    }

    /**
     * Frame width and height in pixels; the camera's preview size is set to the same values, so
     * the frame's length agrees with what the camera reports.
     */
    private static final int W = 240, H = 240;

    /** A camera frame (NV21: the luminance plane, then the colour plane) that shows the QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
        // NV21 holds W*H luminance bytes followed by W*H/2 interleaved chroma bytes: 240*240*3/2 =
        // 86400 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 128 is the neutral chroma value, so the colour plane stays grey; the luminance bytes are
        // overwritten next.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Dark modules become luminance 0 and light ones 255, written row by row at offset
                // y*W+x.
                nv21[y * W + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void aScannedQrCodeOpensItsAddress() throws Exception {
        BarcodeActivity scan = Robolectric.buildActivity(BarcodeActivity.class, StandIn.fromRightMenu(R.id.tvw_barcode)).setup().get();
        FrameLayout preview = scan.findViewById(R.id.cameraPreview);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // The camera sits in the preview's private mCamera field; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = surface.getClass().getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(surface);
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        // Robolectric gives the preview no surface: the camera gets the frame callback as
        // CameraPreview hands it over once the surface exists.
        camera.setPreviewCallback(scan.previewCb);

        String url = "http://127.0.0.1:8090/ilearningmobile/servlet/attachementDownloadServlet?id=3";
        // The shadow camera passes the frame to the callback set above, as a live preview would.
        shadowOf(camera).invokePreviewCallback(frame(url));
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(BarcodeWebViewActivity.class.getName(), open.getComponent().getClassName());
        BarcodeWebViewActivity page = Robolectric.buildActivity(BarcodeWebViewActivity.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
