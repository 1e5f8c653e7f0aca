/*
 * Compresses one file into a gzip file and expands a gzip file back into a plain file. Both
 * methods pass their bytes through the shared copy loop. Each method opens its input first and
 * closes it last, so the output is closed before the input is released.
 */
package com.solmevik.scanseries.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs a database backup into a gzip file and unpacks one again.
 */
public class FlutterArchivePlugin {

    /**
     * Each read moves at most 8192 bytes; the size changes only throughput, not the bytes written.
     */
    private static final int BUFFER_SIZE = 8192;

    /** Writes sourcePath gzip-compressed to targetPath (replacing it). */
    public void zipFile(String sourcePath, String targetPath) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(sourcePath));
        try {
            // The gzip stream wraps the buffered file stream, so closing it writes the gzip
            // trailer and flushes and closes the file beneath.
            OutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(targetPath)));
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Unpacks the gzip file gzPath into destinationDir/newName; a newName that is an absolute path is
     * used as it is.
     */
    public void unzip(String gzPath, String destinationDir, String newName) throws IOException {
        // For example, newName "db.sqlite" with destinationDir "/data/app" gives
        // "/data/app/db.sqlite", while newName "/sdcard/b.db" is kept as given.
        File target = new File(newName);
        if (!target.isAbsolute()) target = new File(destinationDir, newName);
        File parent = target.getParentFile();
        // The mkdirs result is not checked, so a directory that cannot be made shows up as an
        // IOException from FileOutputStream below.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // GZIPInputStream reads the gzip header in its constructor, so a file that is not gzip
        // fails here before the target file is opened.
        InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(gzPath)));
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies until read returns -1 at end of stream; neither stream is closed here, because the
     * callers own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }
}
