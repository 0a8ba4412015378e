package com.weltemex.android.wo.ziputil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compresses the vCard pages of the cloud backup. The int argument names the format, and both
 * sides of a page must pass the same one: TYPE_GZIP (1, what the callers pass) or TYPE_ZLIB.
 */
public class ZipUtil {

    public static final int TYPE_ZLIB = 0;
    public static final int TYPE_GZIP = 1;

    public static byte[] compress(byte[] data, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = type == TYPE_GZIP ? new GZIPOutputStream(bytes)
                : new DeflaterOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    /** Throws an IOException (ZipException) for data that is not in the format. */
    public static byte[] decompress(byte[] data, int type) throws IOException {
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        InputStream in = type == TYPE_GZIP ? new GZIPInputStream(bytes)
                : new InflaterInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
