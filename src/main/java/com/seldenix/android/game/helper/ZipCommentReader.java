/*
 * Reads the comment stored at the end of a zip file. readComment opens the path read-only, and
 * findEndRecord scans backwards from the last four bytes for the end-record signature.
 * findEndRecord then reads the two-byte little-endian comment length and that many bytes.
 * EndSignature turns the signature number into the four bytes to match, and ShortValue decodes the
 * length. An I/O error, a file shorter than four bytes, no matching signature or a zero length all
 * yield null.
 */
package com.seldenix.android.game.helper;

import com.seldenix.android.game.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipCommentReader {
    /**
     * Shared constant; its four bytes are compared in file order at each candidate offset.
     */
    protected static final EndSignature endRecordSignature = new EndSignature(101010256L);

    private static byte[] findEndRecord(RandomAccessFile raf) throws IOException {
        // Fewer than four bytes cannot hold the signature, so there is nothing to search.
        if(raf.length() < 4) {
            return null;
        }
        // Position to the signature of the "end of central directory" record
        long signatureOffset = raf.length() - 4;
        raf.seek(signatureOffset);
        byte[] signature = endRecordSignature.toBytes();
        boolean foundEnd = false;
        while (true) {
            // A -1 from this read means end of file; the loop also ends unmatched once
            // signatureOffset has reached 0.
            int b = raf.read();
            if (b == -1 || signatureOffset <= 0) {
                foundEnd = false;
                break;
            }
            // Casting to byte lets these reads compare directly with the signed bytes from
            // toBytes.
            byte otherb1 = (byte) raf.read();
            byte otherb2 = (byte) raf.read();
            byte otherb3 = (byte) raf.read();
            if ((byte) b == signature[0] && otherb1 == signature[1]
                    && otherb2 == signature[2] && otherb3 == signature[3]) {
                // Found the signature
                foundEnd = true;
                break;
            }
            // Steps back one byte and re-reads four, so every offset is tried from the end; a
            // 100-byte file is checked at 96, then 95, 94 and so on.
            signatureOffset--;
            raf.seek(signatureOffset);
        }
        if (foundEnd) {
            // skip to comment position
            raf.seek(signatureOffset + 4 + 2 + 2 + 2 + 2 + 4 + 4);

            byte[] length = new byte[2];
            raf.readFully(length);
            ShortValue zipCommentLength = new ShortValue(length);
            if(zipCommentLength.getValue() == 0) {
                return null;
            }
            // The length is 0 to 65535, so the buffer is never negative or larger than one
            // unsigned short allows.
            byte[] data = new byte[zipCommentLength.getValue()];
            raf.read(data);
            return  data ;
        }
        return null;
    }

    /**
     * 读取zip文件末尾的注释内容，没有注释或读取失败时返回null
     */
    public static byte[] readComment(String path) {
        RandomAccessFile raf = null;
        try {
            // Mode "r" opens the file read-only, and FileNotFoundException is thrown if it cannot
            // be opened.
            raf = new RandomAccessFile(path, "r");
            return findEndRecord(raf);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the file is closed after a successful return as well as after
            // an exception.
            StreamUtil.close(raf);
        }
        return null;
    }

    // ---------------------------------------------------------------
    private static final class ShortValue implements Cloneable {
        private int value;

        public ShortValue(byte[] bytes) {
            this(bytes, 0);
        }

        public ShortValue(byte[] bytes, int start) {
            // little-endian unsigned short
            this.value = (bytes[start + 1] << 8) & 0xFF00;
            // The low byte is masked to 0..255 before it is added to the high part.
            this.value += (bytes[start] & 0xFF);
        }

        public final int getValue() {
            return value;
        }

        @Override
        public final boolean equals(Object o) {
            // Equality and hashCode both use only the decoded value, so equal objects share a
            // hash.
            if (o != null && o instanceof ShortValue) {
                return value == ((ShortValue) o).getValue();
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return value;
        }
    }

    private static final class EndSignature implements Cloneable {
        private long value;

        public EndSignature(long value) {
            this.value = value;
        }

        public final byte[] toBytes() {
            // Splits the low 32 bits into four bytes, least significant first, the order in which
            // they appear in the file; 0x0A0B0C0D gives {0x0D, 0x0C, 0x0B, 0x0A}.
            return new byte[] { (byte) (value & 0xFF), (byte) ((value & 0xFF00) >> 8),
                    (byte) ((value & 0xFF0000) >> 16), (byte) ((value & 0xFF000000) >> 24), };
        }

        public final long getValue() {
            return value;
        }

        @Override
        public final boolean equals(Object o) {
            if (o != null && o instanceof EndSignature) {
                return value == ((EndSignature) o).getValue();
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Truncates the long to int, so values that differ only above bit 31 share a hash.
            return (int) value;
        }
    }

}
