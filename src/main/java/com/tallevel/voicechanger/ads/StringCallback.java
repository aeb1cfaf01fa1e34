/*
 * Receives the text entered in a prompt dialog when OK is pressed.
 */
package com.tallevel.voicechanger.ads;

public interface StringCallback {
    void onTextEntered(String text);
}
