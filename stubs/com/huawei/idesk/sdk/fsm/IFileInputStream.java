package com.huawei.idesk.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the iDesk SDK's reader of a secure-store file; a read error ends the stream.
 */
public class IFileInputStream {
    private final FileInputStream in;

    public IFileInputStream(IFile file) throws FileNotFoundException {
        in = new FileInputStream(file);
    }

    /** @return the bytes read, -1 at the end */
    public int read(byte[] buffer) {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            // nothing is left to release
        }
    }
}
