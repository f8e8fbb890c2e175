package com.huawei.idesk.sdk.fsm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the iDesk SDK's writer of a secure-store file.
 */
public class IFileOutputStream {
    private final FileOutputStream out;

    public IFileOutputStream(IFile file) throws FileNotFoundException {
        out = new FileOutputStream(file);
    }

    public void write(byte[] data) {
        try {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            // nothing is left to release
        }
    }
}
