// Stand-in for the receipt printer's service, a device: its IWoyouService binder writes what it is
// asked to print as readable receipt lines (58 mm paper, 384 dots), kept in PRINTED and logged.
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterStandIn extends Service {
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());
    private static final int DOTS = 384;

    @Override
    public IBinder onBind(Intent intent) {
        return new Printer();
    }

    public static class Printer extends IWoyouService.Stub {
        private int alignment;
        private float fontSize = 24;
        private final StringBuilder line = new StringBuilder();
        private int lineAlignment;
        private float lineFontSize;

        @Override
        public synchronized void lineWrap(int n, ICallback callback) {
            for (int i = 0; i < n; i++) {
                flush();
            }
        }

        @Override
        public synchronized void setAlignment(int alignment, ICallback callback) {
            this.alignment = alignment;
        }

        @Override
        public synchronized void setFontSize(float fontSize, ICallback callback) {
            this.fontSize = fontSize;
        }

        @Override
        public synchronized void printText(String text, ICallback callback) {
            append(text, fontSize);
        }

        @Override
        public synchronized void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) {
            append(text, fontSize);
        }

        @Override
        public synchronized void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) {
            endLine();
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                row.append(pad(texts[i], widths[i], aligns[i]));
            }
            emit(trimEnd(row));
        }

        @Override
        public synchronized void sendRAWData(byte[] data, ICallback callback) {
            if (data.length >= 8 && data[0] == 0x1D && data[1] == 0x76 && data[2] == 0x30) {
                endLine();
                raster(data);
            } else {
                append(new String(data, Charset.forName("GBK")).replaceAll("[\\x00-\\x09\\x0B-\\x1F]", ""), fontSize);
            }
        }

        @Override
        public synchronized void printBarCode(String data, int symbology, int height, int width, int textPosition,
                                              ICallback callback) {
            endLine();
            emit(pad("[barcode " + data + "]", columns(fontSize), alignment));
        }

        private void append(String text, float size) {
            for (char c : text.toCharArray()) {
                if (c == '\n') {
                    flush();
                    continue;
                }
                if (line.length() == 0) {
                    lineAlignment = alignment;
                    lineFontSize = size;
                }
                lineFontSize = Math.max(lineFontSize, size);
                line.append(c);
            }
        }

        private void endLine() {
            if (line.length() > 0) {
                flush();
            }
        }

        private void flush() {
            emit(line.length() == 0 ? "" : pad(line.toString(), columns(lineFontSize), lineAlignment));
            line.setLength(0);
        }

        private void raster(byte[] data) {
            int widthBytes = (data[4] & 0xFF) + (data[5] & 0xFF) * 256;
            int height = (data[6] & 0xFF) + (data[7] & 0xFF) * 256;
            int chars = DOTS / 12;
            String previous = null;
            boolean any = false;
            for (int y = 0; y < height; y++) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < chars; c++) {
                    boolean set = false;
                    for (int x = c * widthBytes * 8 / chars; x < (c + 1) * widthBytes * 8 / chars; x++) {
                        int index = 8 + y * widthBytes + x / 8;
                        set |= index < data.length && (data[index] & (0x80 >> (x % 8))) != 0;
                    }
                    row.append(set ? '-' : ' ');
                }
                String text = trimEnd(row);
                if (!text.isEmpty() && !text.equals(previous)) {
                    emit(text);
                    any = true;
                }
                previous = text;
            }
            if (!any) {
                emit("");
            }
        }

        private static int columns(float size) {
            return (int) (DOTS * 2 / size);
        }

        private static int width(String text) {
            int w = 0;
            for (char c : text.toCharArray()) {
                w += c >= 0x2E80 ? 2 : 1;
            }
            return w;
        }

        private static String pad(String text, int columns, int align) {
            int space = Math.max(columns - width(text), 0);
            int left = align == 1 ? space / 2 : align == 2 ? space : 0;
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < left; i++) {
                out.append(' ');
            }
            out.append(text);
            for (int i = left; i < space; i++) {
                out.append(' ');
            }
            return out.toString();
        }

        private static String trimEnd(CharSequence text) {
            int end = text.length();
            while (end > 0 && text.charAt(end - 1) == ' ') {
                end--;
            }
            return text.subSequence(0, end).toString();
        }

        private static void emit(String text) {
            String printed = trimEnd(text);
            PRINTED.add(printed);
            Log.i("PrinterStandIn", printed);
        }
    }
}
