/*
 * Receives the reply text from AsyncWebRequest, or "Timeout" after a timeout.
 */
package com.alvora.expomro.requests;

public interface CallBackWebRequest {

    void done(String result);
}
