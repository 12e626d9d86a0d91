// Stand-in for the aframe framework's StringUtils.
package org.o2okymjs.aframe.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
