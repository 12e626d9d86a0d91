package woyou.aidlservice.jiuiv5;

import woyou.aidlservice.jiuiv5.ICallback;

interface IWoyouService {
    void lineWrap(int n, ICallback callback);
    void setAlignment(int alignment, ICallback callback);
    void setFontSize(float fontSize, ICallback callback);
    void printText(String text, ICallback callback);
    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback);
    void printColumnsText(in String[] texts, in int[] widths, in int[] aligns, ICallback callback);
    void sendRAWData(in byte[] data, ICallback callback);
    void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback);
}
