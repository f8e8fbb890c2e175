/*
 * Stand-in for the ZBar SDK's ImageScanner: ZXing reads the codes in the frame's luminance bytes.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    /**
     * ZXing picks its own sampling, so the density settings are taken and have no effect; no
     * other setting is used.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Scans a "Y800" image; returns the number of codes found, which getResults then holds. */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
                    image.height, 0, 0, image.width, image.height, false);
            Result[] codes = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            for (Result code : codes) {
                found.add(new Symbol(code.getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
