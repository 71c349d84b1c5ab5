package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.CBLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip工具类
 */
public abstract class CBZipUtils
{
  /**
   * 确认父目录
   * @param dir 目录
   */
  private static void ensureParentDir(File dir)
  {
    // Creates missing ancestors top-down through recursion, so each mkdir has an existing parent.
    final File parent = dir.getParentFile();
    if(!parent.exists())
    {
      ensureParentDir(parent);
      parent.mkdir();
    }
  }

  /**
   * 解档条目
   * @param dir 目录路径
   * @param zis zip输入流
   * @throws Exception 异常
   */
  static void extractEntries(final File dir, final ZipInputStream zis) throws Exception
  {
    ZipEntry entry;
    while (true)
    {
      entry = zis.getNextEntry();
      if (entry == null)
      {
        break;
      }

      final String name = entry.getName();
      final String outFilePath = dir.getPath() + File.separator + name;
      final File outFile = new File(outFilePath);
      final String dirCanonical = dir.getCanonicalPath();
      final String outCanonical = outFile.getCanonicalPath();
      // Rejects any entry whose canonical path leaves dir, such as "../x". The separator is added
      // before the prefix test, so for dir /out a path /out2/a does not pass. The archive stops at
      // the first bad entry, and earlier entries stay written.
      if (!outCanonical.equals(dirCanonical) && !outCanonical.startsWith(dirCanonical.endsWith(File.separator) ? dirCanonical : dirCanonical + File.separator))
      {
        throw new IOException("Invalid zip entry: " + name);
      }
      ensureParentDir(outFile);
      if (entry.isDirectory())
      {
        outFile.mkdirs();
      }
      else
      {
        // Reads the zip stream only up to the end of the current entry.
        extractFile(outFile, zis);
      }
    }
  }

  /**
   * 添加到归档
   * @param file 待归档文件或目录
   * @param zos zip输出流
   * @param pathPrefix 路径叠加前缀
   * @throws Exception 异常
   */
  private static void addToArchive(final File file, final ZipOutputStream zos, final String pathPrefix) throws Exception
  {
    if(file.isDirectory())
    {
      addDirectory(file,zos,pathPrefix);
    }
    else
    {
      addFile(file,zos,pathPrefix);
    }
  }
  
  /**
   * 归档
   * @param file 过档文件或目录
   * @throws Exception 异常
   */
  public static void archive(final File file) throws Exception
  {
    // The archive is written next to the source as <name>.zip.
    final String filePath = file.getName();
    final String parentPath = file.getParent();
    archive(file, parentPath + File.separator + filePath + ".zip");
  }
  
  /**
   * 归档
   * @param file 过档文件或目录
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  public static void archive(final File file, final File zipFile) throws Exception
  {
    final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
    // An empty prefix makes a directory's own name the first path component of its entries.
    addToArchive(file, zos, "");
    zos.flush();
    zos.close();
  }

  /**
   * 归档
   * @param file 过档文件或目录
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  public static void archive(final File file, final String zipFile) throws Exception
  {
    archive(file, new File(zipFile));
  }
  
  /**
   * 归档
   * @param filePath 过档文件或目录
   * @throws Exception 异常
   */
  public static void archive(final String filePath) throws Exception
  {
    archive(new File(filePath));
  }

  /**
   * 归档
   * @param filePath 过档文件或目录
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  public static void archive(final String filePath, final String zipFile) throws Exception
  {
    archive(new File(filePath), zipFile);
  }

  /**
   * 归档条目
   * @param zipEntries 多个文件列表
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  @SuppressWarnings("rawtypes")
  public static void archive(final List zipEntries, final File zipFile) throws Exception
  {
    final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
    for (final Object zipEntry : zipEntries)
    {
      // Each item is "name|dir|prefix". The file read is dir + name joined as-is, and the entry is
      // named prefix plus that file's last path component. "a.txt|/tmp/|docs/" reads /tmp/a.txt
      // and stores docs/a.txt; dir and prefix are optional.
      final String zipentryFile = (String) zipEntry;
      final String[] entry_dirs = zipentryFile.split("\\|");
      String entry_file = entry_dirs.length > 1?entry_dirs[1] + entry_dirs[0]:entry_dirs[0];
      String zipentryPfx = entry_dirs.length > 2?entry_dirs[2]:"";
      // Items are not expanded as directories; each must name a readable file.
      addFile(new File(entry_file), zos, zipentryPfx);
    }
    zos.flush();
    zos.close();
  }

  /**
   * 归档条目
   * @param zipEntries 多个文件列表
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  public static void archive(final List zipEntries, final String zipFile) throws Exception
  {
    archive(zipEntries, new File(zipFile));
  }

  /**
   * 解压文件
   * @param outFile 输出文件
   * @param zis zip输入流
   * @throws Exception 异常
   */
  private static void extractFile(final File outFile, final ZipInputStream zis) throws Exception
  {
    final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
    int readed = 0;
    final byte buff[] = new byte[1024];
    // zis.read returns -1 at the end of the current entry, not at the end of the whole archive.
    while ((readed = zis.read(buff, 0, 1024)) != -1)
    {
      bos.write(buff, 0, readed);
    }
    bos.close();
  }

  /**
   * 添加目录
   * @param file 目录对象
   * @param zos 压缩输出流
   * @param pathPrefix 路径叠加前缀
   * @throws Exception 异常
   */
  private static void addDirectory(final File file, final ZipOutputStream zos, final String pathPrefix) throws Exception
  {
    final File files[] = file.listFiles();
    // An empty directory gets its own "name/" entry so it survives; a non-empty one is implied
    // only by its children's paths.
    if(files.length <= 0)
    {
      zos.putNextEntry(new ZipEntry(pathPrefix + file.getName() + "/"));
      zos.closeEntry();
    }

    for (final File file1 : files)
    {
      addToArchive(file1, zos, pathPrefix + file.getName() + "/");
    }
  }

  /**
   * 添加文件
   * @param file 文件对象
   * @param zos 压缩输出流
   * @param pathPrefix 路径叠加前缀
   * @throws Exception 异常
   */
  private static void addFile(final File file, final ZipOutputStream zos, final String pathPrefix) throws Exception
  {
    // The entry name is the prefix followed by the bare file name; the source's parent directories
    // are not included.
    final ZipEntry zEntry = new ZipEntry(pathPrefix + file.getName());
    zEntry.setSize(file.length());
    zos.putNextEntry(zEntry);
    final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
    int count = 0;
    final byte buff[] = new byte[1024];
    while ((count = bis.read(buff, 0, 1024)) != -1)
    {
      zos.write(buff, 0, count);
    }
    bis.close();

    // The entry is closed only after the whole file has been written into it.
    zos.closeEntry();
  }

  /**
   * 解档
   * @param zipFile 归档文件
   * @throws Exception 异常
   */
  public static void dearchive(final File zipFile) throws Exception
  {
    // Extracts next to the archive, into its parent directory.
    final String path = zipFile.getParent();
    dearchive(zipFile, path);
  }
  
  /**
   * 解档
   * @param zipFile 归档文件
   * @param dir 输出目录
   * @throws Exception 异常
   */
  public static void dearchive(final File zipFile, final File dir) throws Exception
  {
    final ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
    extractEntries(dir, zis);
    zis.close();
  }
  
  /**
   * 解档
   * @param zipFile 归档文件
   * @param dir 输出目录
   * @throws Exception 异常
   */
  public static void dearchive(final File zipFile, final String dir) throws Exception
  {
    dearchive(zipFile,new File(dir));
  }
  
  /**
   * 解档
   * @param zipFilePath 归档文件
   * @throws Exception 异常
   */
  public static void dearchive(final String zipFilePath) throws Exception
  {
    dearchive(new File(zipFilePath));
  }
  
  /**
   * 解档
   * @param zipFilePath 归档文件
   * @param dirPath 输出目录
   * @throws Exception 异常
   */
  public static void dearchive(final String zipFilePath, final String dirPath) throws Exception
  {
    dearchive(new File(zipFilePath), dirPath);
  }

  /**
   * 解档单个特定文件到字节码
   * @param zipFile 归档文件
   * @param zipEntryFileRegex 归档文件正则表达式
   * @return 字节流码
   * @throws java.io.IOException
   */
  public static byte[] dearchiveOneFileToBytes(final File zipFile, final String zipEntryFileRegex) throws IOException
  {
    final ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
    ZipEntry ze;
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Returns the bytes of the first non-directory entry whose full path matches the regex
    // entirely, or null when none does.
    while ((ze = zis.getNextEntry()) != null)
    {
        if(!ze.isDirectory())
        {
          final String zipName = ze.getName();
          if(zipName.matches(zipEntryFileRegex))
          {
            int read;
            final byte buff[] = new byte[1024];
            while ((read = zis.read(buff,0,1024)) != -1){
              baos.write(buff,0,read);
            }
            baos.close();
            zis.close();
            return baos.toByteArray();
          }
          else
          {
            // Reads the non-matching entry to its end before moving to the next one.
            while (zis.read(new byte[1024],0,1024) != -1){}
          }
        }
    }
    zis.close();
    return null;
  }

  /**
   * 展开归档单个文件内容到字节 [主要用在要读取归档内的文件内容而又不想实际解档的情况]
   * @param zipFile 归档文件
   * @param zipEntryFileRegex 条目文件正则表达式
   * @return 字节码
   * @throws java.io.IOException 异常
   */
  public static byte[] dearchiveOneFileToBytes(final String zipFile, final String zipEntryFileRegex) throws IOException
  {
    return dearchiveOneFileToBytes(new File(zipFile),zipEntryFileRegex);
  }

  /**
   * 获取压缩文件内容
   * @param filePath 输入文件路径
   * @return 文件清单
   */
  public static List getArchiveFileList(final String filePath)
  {
    ZipInputStream zin = null;
    try
    {
      final List<String> entries = new ArrayList<String>();
      zin = new ZipInputStream(new BufferedInputStream((new FileInputStream(filePath))));

      ZipEntry entry;
      while ((entry = zin.getNextEntry()) != null)
      {
        final String zipentryName = entry.getName();

        // Lists file entries only, by full path, skipping directory entries. Returns null on a
        // read error and an empty list for an archive with no files.
        if (!entry.isDirectory())
        {
          entries.add(zipentryName);
        }
      }
      return entries;
    }
    catch (IOException e)
    {
      CBLogger.t(e);
    }
    finally
    {
      CBStreamOperator.close(zin);
    }
    return null;
  }
}
