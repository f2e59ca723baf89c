/*
 * Contract for sending string data, optionally with a CallBackFunction that receives a string.
 */
package com.cynorix.oa.dm;

/**
 * WebViewJavascriptBridge的接口
 */
public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction callBackFunction);
}
