package com.game.client.util;

import java.io.UnsupportedEncodingException;

/**
 * 字节编码类（大端序）
 */
public class ByteCodec {
    /**
     * 读字节
     *
     * @param data   二进制数据
     * @param offset 字节下标
     * @return 字节
     */
    public static byte readByte(byte[] data, int offset) {
        return data[offset];
    }

    /**
     * 写字节
     *
     * @param data   二进制数据
     * @param offset 字节下标
     * @param value  字节值
     */
    public static void writeByte(byte[] data, int offset, byte value) {
        data[offset] = value;
    }

    /**
     * 读有符号short
     *
     * @param data   二进制数据
     * @param offset 当前下标
     * @return 有符号short
     */
    public static short readShort(byte[] data, int offset) {
        // Big-endian: the first byte becomes the high byte, e.g. {0x12, 0x34} reads as 0x1234.
        short value = 0;
        for (int i = 0; i < 2; ++i) {
            // The & 255 stops a negative byte from sign-extending over the bits already shifted
            // in.
            value = (short) (value << 8 | data[offset + i] & 255);
        }
        return value;
    }

    /**
     * 写有符号short
     *
     * @param data   二进制数据
     * @param offset 偏移量
     * @param value  short
     */
    public static void writeShort(byte[] data, int offset, short value) {
        for (int i = 0; i < 2; ++i) {
            // Fills from the last byte backwards, so the low byte lands at offset+1.
            data[offset + 1 - i] = (byte) (value & 255);
            value >>>= 8;
        }
    }

    /**
     * 写无符号short
     *
     * @param data   二进制数据
     * @param offset 当前下标
     * @param value  写入的数值（取低16位）
     */
    public static void writeUnsignedShort(byte[] data, int offset, int value) {
        for (int i = 0; i < 2; ++i) {
            // Only the low 16 bits are written; e.g. 65536 writes 0x0000.
            data[offset + 1 - i] = (byte) (value & 255);
            value >>>= 8;
        }
    }

    /**
     * 读整数
     *
     * @param data   二进制数据
     * @param offset 偏移量
     * @return 整数值
     */
    public static int readInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; ++i) {
            // Each byte is masked to 0..255 before the OR, otherwise 0xFF would become -1 and wipe
            // the higher bytes.
            value = value << 8 | data[offset + i] & 255;
        }
        return value;
    }

    /**
     * 写整数
     *
     * @param data   二进制数据
     * @param offset 当前下标
     * @param value  整数值
     */
    public static void writeInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; ++i) {
            // Writes the bytes in reverse order, so offset+3 gets the lowest byte.
            data[offset - i + 3] = (byte) (value & 255);
            value >>>= 8;
        }
    }

    /**
     * 读长整数，long为64位
     *
     * @param data   二进制数据
     * @param offset 偏移量
     * @return 长整数值
     */
    public static long readLong(byte[] data, int offset) {
        long value = 0L;
        for (int i = 0; i < 8; ++i) {
            // The mask and cast to long are needed because bytes 5 to 8 must shift past 32 bits.
            value = value << 8 | (long) (data[offset + i] & 255);
        }
        return value;
    }

    /**
     * 写长整数，long为64位
     *
     * @param data   二进制数据
     * @param offset 偏移量
     * @param value  长整数值
     */
    public static void writeLong(byte[] data, int offset, long value) {
        for (int i = 0; i < 8; ++i) {
            data[offset + 7 - i] = (byte) (value & 255L);
            value >>>= 8L;
        }
    }

    /**
     * 写字符串，不足长度的部分补0
     *
     * @param data      二进制数据
     * @param offset    偏移量
     * @param text      字符串
     * @param maxLength 字符串长度
     */
    public static void writeString(byte[] data, int offset, String text, int maxLength) {
        try {
            byte[] bytes;
            int length = (bytes = text.getBytes("UTF-8")).length;

            int i;
            // Copies every encoded byte, even when there are more than maxLength; the caller has
            // to keep the text within the field.
            for (i = offset; i < offset + length; ++i) {
                data[i] = bytes[i - offset];
            }

            // Pads with zeros from the encoded length up to maxLength; readString's trim drops
            // this padding.
            for (i = length; i < maxLength; ++i) {
                data[offset + i] = 0;
            }
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    /**
     * 读字符串
     *
     * @param data   二进制数据
     * @param offset 偏移量
     * @param length 字符串长度
     * @return 字符串值，解码失败时为null
     */
    public static String readString(byte[] data, int offset, int length) {
        String text = null;

        try {
            // trim removes the zero padding and spaces at both ends. On any failure, including an
            // out-of-range offset, the method returns null.
            text = (new String(data, offset, length, "UTF-8")).trim();
        } catch (Exception ignored) {
        }

        return text;
    }
}
