package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 * <p>
 * 路径可以是文件系统路径、file://路径,或 file:///android_asset/ 开头的assets路径
 * </p>
 */
public class CBFileOperator {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String FILE_PREFIX = "file://";

    /**
     * 打开文件流
     *
     * @param path 文件路径
     * @return 输入流,文件不存在或无法打开时返回null
     */
    public static InputStream getFileStream(String path) {
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                return CBFramework.getApplication().getAssets().open(path.substring(ASSET_PREFIX.length()));
            }
            if (path.startsWith(FILE_PREFIX)) {
                path = path.substring(FILE_PREFIX.length());
            }
            return new FileInputStream(path);
        } catch (IOException e) {
            // Any open failure, including a missing file, comes back as null rather than an
            // exception.
            return null;
        }
    }

    /**
     * 读取文件全部内容
     *
     * @param path 文件路径
     * @return 文件内容
     * @throws CBIOException 文件不存在或读取出错
     */
    public static byte[] getFileContent(String path) throws CBIOException {
        InputStream is = getFileStream(path);
        if (is == null) {
            throw new CBIOException("文件不存在: " + path);
        }
        try {
            // Passing true closes the stream after reading, whether or not the read succeeds.
            return CBStreamOperator.getInputStreamBytes(is, true);
        } catch (IOException e) {
            throw new CBIOException(e, "读取文件失败: " + path);
        }
    }

    /**
     * 复制文件(目标的上级目录不存在时创建)
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            // getAbsoluteFile() gives a parent directory even for a bare relative name such as
            // "a.txt".
            dst.getAbsoluteFile().getParentFile().mkdirs();
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            CBStreamOperator.close(in);
            CBStreamOperator.close(out);
        }
    }

    /**
     * 复制目录(含子目录)
     *
     * @param srcPath 源目录
     * @param dstPath 目标目录
     * @param deleteSource 复制后是否删除源目录
     */
    public static void copyDirectiory(String srcPath, String dstPath, boolean deleteSource) throws IOException {
        File src = new File(srcPath);
        File dst = new File(dstPath);
        dst.mkdirs();
        File[] files = src.listFiles();
        // listFiles returns null when the source is not a readable directory.
        if (files == null) {
            throw new IOException("不是目录: " + srcPath);
        }
        for (File file : files) {
            File target = new File(dst, file.getName());
            if (file.isDirectory()) {
                // Nested calls pass false, so the source tree is deleted once, from the top, after
                // the whole copy has finished.
                copyDirectiory(file.getPath(), target.getPath(), false);
            } else {
                copyFile(file, target);
            }
        }
        if (deleteSource) {
            deleteFile(srcPath);
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // Children are removed first because File.delete leaves a non-empty directory in place.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * 解压zip文件到目录
     *
     * @param zipPath zip文件路径(可为assets路径)
     * @param dirPath 目标目录
     * @throws CBException 文件不存在或解压出错
     */
    public static void unZip(String zipPath, String dirPath) throws CBException {
        InputStream is = getFileStream(zipPath);
        if (is == null) {
            throw new CBIOException("文件不存在: " + zipPath);
        }
        ZipInputStream zis = new ZipInputStream(is);
        try {
            // Any failure from the extraction, checked or not, is wrapped in a CBIOException that
            // carries the zip path.
            CBZipUtils.extractEntries(new File(dirPath), zis);
        } catch (Exception e) {
            throw new CBIOException(e, "解压失败: " + zipPath);
        } finally {
            CBStreamOperator.close(zis);
        }
    }

    /**
     * 把字符串保存到文件
     *
     * @param path 文件路径
     * @param text 内容
     * @param encoding 编码,为null时使用UTF-8
     */
    public static void saveToFileByString(String path, String text, String encoding) throws CBIOException {
        OutputStream out = null;
        try {
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            out = new FileOutputStream(path);
            // A null encoding means UTF-8; an existing file is overwritten, not appended to.
            out.write(text.getBytes(encoding == null ? "UTF-8" : encoding));
        } catch (IOException e) {
            throw new CBIOException(e, "保存文件失败: " + path);
        } finally {
            CBStreamOperator.close(out);
        }
    }
}
