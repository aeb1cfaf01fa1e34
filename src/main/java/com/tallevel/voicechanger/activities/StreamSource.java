package com.tallevel.voicechanger.activities;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image that ImagePickerActivity.saveScaledImage scales. It is opened twice: once to read the
 * size, once to decode.
 */
interface StreamSource {
    InputStream openStream() throws IOException;
}
