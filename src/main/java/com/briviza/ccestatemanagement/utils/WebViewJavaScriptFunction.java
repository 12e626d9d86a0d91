/*
 * Callback contract with one method that receives a string tag.
 */
package com.briviza.ccestatemanagement.utils;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
