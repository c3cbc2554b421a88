/*
 * Reads an input stream to its end into one byte array and leaves the stream open.
 */
package org.jalrenor.mc.common.util;

import java.io.IOException;
import java.io.InputStream;

import lombok.experimental.UtilityClass;

@UtilityClass
public class IOUtils {

    public byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
