/*
 * OutputStream that writes through a RandomAccessFile opened "rw". For an existing file it first
 * moves to the end, so new bytes follow the old content. seek() lets a caller move the write
 * position.
 */
package com.bm.api.network;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * HttpAPI
 * 独立的支持随机读取的写类
 */
public class RandomAccessOutputStream extends OutputStream {

    int lenght;

    RandomAccessFile mOs;

    public RandomAccessOutputStream(File file) throws IOException {

        mOs = new RandomAccessFile(file, "rw");

        // A new file has length 0, so skipping the seek leaves the position at 0 anyway.
        if (file.isFile() && file.exists()) {
            seek(file.length());
        }

    }

    /**
     * Returns the file's length, or -1 on IOException; lenght is reset to 0 and set to -1 only on
     * failure.
     */
    public long length() {
        lenght = 0;
        long l;
        try {
            l = mOs.length();
        } catch (IOException e) {
            e.printStackTrace();
            l = lenght = -1;
        }

        return l;
    }

    @Override
    public void close() throws IOException {
        mOs.close();
    }

    public void seek(long position) throws IOException {
        mOs.seek(position);
    }

    @Override
    public void write(int oneByte) throws IOException {
        mOs.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        mOs.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        mOs.write(buffer, offset, count);

    }

}
