/*
 * Stand-in for the iDesk SDK's input stream of the secure store: reads the ordinary file; its
 * read and close report failures unchecked.
 */
package com.huawei.idesk.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

public class IFileInputStream extends FileInputStream {

    public IFileInputStream(IFile file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public int read(byte[] b) {
        try {
            return super.read(b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
