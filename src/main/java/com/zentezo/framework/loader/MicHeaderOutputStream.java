/*
 * Wraps an output stream so that a fixed five-byte marker is written before the first byte of
 * data, letting cached image files be recognized with hasHeader and skipped using getHeaderLength.
 * The marker is written lazily on the first write call, so a stream closed without any writes
 * stays empty.
 */
package com.zentezo.framework.loader;

import java.io.IOException;
import java.io.OutputStream;

public class MicHeaderOutputStream extends OutputStream {
    private OutputStream mOut;
    /**
     * Ensures the marker is written only once, whichever write overload runs first.
     */
    private boolean mHeaderWritten = false;
    
    public MicHeaderOutputStream(OutputStream out) {
        mOut = out;
        mHeaderWritten = false;
    }

    public static int getHeaderLength() {
        return MAGIC_HEADER.length;
    }

    public static final byte MAGIC_HEADER[] = new byte[] {
            0x00, 0x4D, 0x49, 0x43, 0x00 };

    /**
     * True only when the array is at least as long as the marker and starts with it byte for byte;
     * null or shorter arrays give false.
     */
    public static boolean hasHeader(byte[] bytes) {
        boolean rc = false;
        if (bytes != null
                && bytes.length >= MicHeaderOutputStream.MAGIC_HEADER.length) {
            rc = true;
            int length = MicHeaderOutputStream.MAGIC_HEADER.length;
            for (int i = 0; i < length; ++i) {
                if (bytes[i] != MicHeaderOutputStream.MAGIC_HEADER[i]) {
                    rc = false;
                    break;
                }
            }
        }
        return rc;
    }
    
    private void writeHeader() throws IOException {
        if (!mHeaderWritten) {
            mOut.write(MicHeaderOutputStream.MAGIC_HEADER);
            mHeaderWritten = true;
        }
    }

    @Override
    public void close() throws IOException
    {
        mOut.close();
        super.close();
    }

    @Override
    public void flush() throws IOException
    {
        mOut.flush();
        super.flush();
    }

    @Override
    public void write(int oneByte) throws IOException
    {
        writeHeader();
        mOut.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException
    {
        writeHeader();
        mOut.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException
    {
        writeHeader();
        mOut.write(buffer, offset, count);
    }
    
}
