package com.lanvelix.cbframework.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作工具类
 */
public class CBStreamOperator {

    /**
     * 关闭流,忽略null与关闭时的异常
     *
     * @param closeable 流
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 读出流中的全部数据,不关闭流
     *
     * @param is 输入流
     * @return 数据
     * @throws IOException 读取出错
     */
    public static byte[] getInputStreamBytes(InputStream is) throws IOException {
        return getInputStreamBytes(is, false);
    }

    /**
     * 读出流中的全部数据
     *
     * @param is 输入流
     * @param close 读完后是否关闭流
     * @return 数据
     * @throws IOException 读取出错
     */
    public static byte[] getInputStreamBytes(InputStream is, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                close(is);
            }
        }
    }
}
