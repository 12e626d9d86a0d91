// Stand-in for the receipt printer, a device: its IWoyouService binder records in PRINTED, in order, what
// the app sends: each text as given, "\n" per line wrap, a raster as "[raster N bytes]", a barcode as "[barcode TEXT]".
package woyou.aidlservice.jiuiv5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrinterStandIn extends IWoyouService.Stub {
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void lineWrap(int n, ICallback callback) {
        PRINTED.addAll(Collections.nCopies(n, "\n"));
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
    }

    @Override
    public void setFontSize(float fontSize, ICallback callback) {
    }

    @Override
    public void printText(String text, ICallback callback) {
        PRINTED.add(text);
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) {
        PRINTED.add(text);
    }

    @Override
    public void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) {
        PRINTED.addAll(Arrays.asList(texts));
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) {
        PRINTED.add("[raster " + data.length + " bytes]");
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback) {
        PRINTED.add("[barcode " + data + "]");
    }
}
