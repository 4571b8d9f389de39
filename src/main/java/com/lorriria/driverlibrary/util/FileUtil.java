/*
 * Static file-system helpers for an Android app: choosing a storage directory, unpacking zip
 * archives, and recursive delete, copy and listing. The get*Path and getDir methods share one
 * rule. They use the app-specific external files directory when the caller asks for it and storage
 * is mounted or not removable, and the internal files directory otherwise. Each then makes sure
 * the directory exists and returns it with a trailing separator. unZip clears its output
 * directory, then checks every entry through resolveZipEntry before writing it. In unZip, copyFile
 * and hasFilesIndirectory a failure is printed and returned as false, while copyFolder throws
 * instead.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    private static final String EGRET_GAME = "egretGame";
    private static final String ZIP_NAME = "zip";
    public final static String DOWNLOAD_FILE = "hzwDownload";

    static public String getFileDirByUrl(String url) {
        String base = url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/");
        base = base.replace(":", "#0A");
        return base;
    }

    /**
     * 指定目录下是否有文件
     *
     * @param path 指定目录
     */
    public static boolean hasFilesIndirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                return false;
            }

            // Counts both files and subdirectories; if listFiles returns null, the exception that
            // follows is caught and false is returned.
            File[] files = file.listFiles();
            if (files.length > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createDirectoryIfNeeded(String path) {
        File file = new File(path);
        // Returns true for an existing directory; if a regular file already sits at the path,
        // mkdirs fails and false is returned.
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }

    // 判断解压路径是否为空或者是否存在 不会多级 只能判断当前目录
    public static boolean isNull(String path) {
        File file = new File(path);
        Log.d("TAG", "isExists: " + file.isDirectory());
        Log.d("TAG", "isExists: " + file.exists());
        // True only for an existing directory with at least one entry; a missing path, a plain
        // file or an empty directory all give false.
        return file.exists() && file.isDirectory() && file.list() != null && file.list().length > 0;
    }

    public static void deleteDirectoryIfExists(String path) {
        File file = new File(path);
        // A plain file at the path is left alone, since deleteDirectory only removes directories.
        if (file.exists()) {
            deleteDirectory(path);
        }
    }

    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile())
                file.delete();
        }
    }

    public static boolean unZip(String zipPath, String outPath) {
        try {
            // Clearing the output first stops files from an earlier unpack from mixing with the
            // new contents.
            deleteDirectoryIfExists(outPath);
            File file = new File(zipPath);
            createDirectoryIfNeeded(outPath);
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry;

            // Any exception from an entry aborts the whole unpack and returns false, possibly
            // after some entries were already written.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String filePath = zipEntry.getName();
                //文件夹处理问题
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a slash, which is dropped before resolving,
                    // so a/b/ becomes a/b.
                    filePath = filePath.substring(0, filePath.length() - 1);
                    File dir = resolveZipEntry(outPath, filePath);
                    dir.mkdirs();
                    continue;
                }
                File filename = resolveZipEntry(outPath, filePath);
                FileOutputStream out = null;
                // Parent folders are created even when the archive has no separate directory
                // entries for them.
                createDirectoryIfNeeded(filename.getParent());
                filename.createNewFile();
                out = new FileOutputStream(filename);
                byte temp[] = new byte[1024];
                int length = 0;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each file gets only its own bytes.
                while ((length = inZip.read(temp)) != -1) {
                    out.write(temp, 0, length);
                    out.flush();
                }
                out.close();
            }
            inZip.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File resolveZipEntry(String outPath, String entryName) throws IOException {
        // Both paths are made canonical so that .. segments and links are resolved before
        // comparing. With outPath /data/out, entry ../x.txt resolves to /data/x.txt, fails the
        // prefix test and throws, which makes unZip return false.
        String basePath = new File(outPath + File.separator).getCanonicalPath();
        File target = new File(outPath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator on the prefix stops a sibling such as /data/out2/f from passing
        // as inside /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * Deletes depth-first: files and subdirectories go first, then the directory itself. It stops
     * at the first failure and returns false, leaving whatever was not yet removed. When listFiles
     * returns null it returns true without deleting the directory.
     */
    private static boolean deleteDirectory(String sPath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
                // 删除子目录
                else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        else return true;
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a missing path or a directory, so it removes only regular files.
     */
    private static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /* 复制文件 */
    public static boolean copyFile(String oldPath, String newPath) {
        // The destination is overwritten because the output stream opens without append. When the
        // source is missing, not a regular file or unreadable, false is returned before the
        // destination is touched. Parent folders of newPath are not created, so a missing parent
        // makes the open fail and false is returned.
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists() || !oldFile.isFile() || !oldFile.canRead()) {
                return false;
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /* 复制文件夹 */
    public static void copyFolder(String oldPath, String newPath) throws Exception, Error {
        // Copies recursively and merges into an existing destination: files of the same name are
        // deleted and rewritten, and other existing files stay. Unreadable source files are
        // skipped without error, and a destination directory that cannot be created throws.
        File newFile = new File(newPath);
        if (!newFile.exists()) {
            if (!newFile.mkdirs()) throw new Exception("create dir fail");
        }

        File file = new File(oldPath);
        String[] files = file.list();
        File temp = null;
        for (int i = 0; i < files.length; i++) {
            // Accepts oldPath with or without a trailing separator, so the child path never gets a
            // doubled or missing separator.
            if (oldPath.endsWith(File.separator)) {
                temp = new File(oldPath + files[i]);
            } else {
                temp = new File(oldPath + File.separator + files[i]);
            }

            if (temp.isDirectory()) {   //如果是子文件夹
                copyFolder(oldPath + "/" + files[i], newPath + "/" + files[i]);
            } else if (temp.exists() && temp.isFile() && temp.canRead()) {
                deleteFile(newPath + "/" + temp.getName());
                FileInputStream input = new FileInputStream(temp);
                FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName());
                byte[] buffer = new byte[1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                input.close();
                output.flush();
                output.close();
            }

        }
    }

    public static String getEgretMainPath(Context context, boolean isExternalCache) {
        String path = null;
        try {
            // 有缓存的SD卡就存SD卡
            if (isExternalCache &&
                    (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable())) {
                // If getExternalFilesDir returns null, getPath throws and the catch falls back to
                // the internal directory.
                path = context.getExternalFilesDir(EGRET_GAME).getPath() + File.separator;
            }
            // 没缓存存应用内存
            else {
                path = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
            }
        } catch (Exception e) {
            path = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator;
        }
        // The path ends with a separator so callers can append file names directly; a failure to
        // create the directory is not reported here.
        createDirectoryIfNeeded(path);
        return path;
    }

    public static String getEgretPath(Context context, boolean isExternalCache, String url) {
        String path = null;
        // folder already ends with a slash, so the result is a per-URL subfolder that also ends in
        // one.
        String folder = getFileDirByUrl(url);
        try {
            // 有缓存的SD卡就存SD卡
            if (isExternalCache &&
                    (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable())) {
                path = context.getExternalFilesDir(EGRET_GAME).getPath() + File.separator + folder;
            }
            // 没缓存存应用内存
            else {
                path = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator + folder;
            }
        } catch (Exception e) {
            path = context.getFilesDir().getPath() + File.separator + EGRET_GAME + File.separator + folder;
        }
        createDirectoryIfNeeded(path);
        return path;
    }

    public static String getZipPath(Activity context, boolean isExternalCache) {
        String path = null;
        try {
            // 有缓存的SD卡就存SD卡
            if (isExternalCache &&
                    (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable())) {
                path = context.getExternalFilesDir(ZIP_NAME).getPath() + File.separator;
            }
            // 没缓存存应用内存
            else {
                path = context.getFilesDir().getPath() + File.separator + ZIP_NAME + File.separator;
            }
        } catch (Exception e) {
            path = context.getFilesDir().getPath() + File.separator + ZIP_NAME + File.separator;
        }
        createDirectoryIfNeeded(path);
        return path;
    }

    public static String getDir(Activity context, boolean isExternalCache, String fileName) {
        String path = null;
        try {
            // 有缓存的SD卡就存SD卡
            if (isExternalCache &&
                    (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable())) {
                // fileName is the folder name in both branches, so the same name maps to parallel
                // folders in external and internal storage.
                path = context.getExternalFilesDir(fileName).getPath() + File.separator;
            }
            // 没缓存存应用内存
            else {
                path = context.getFilesDir().getPath() + File.separator + fileName + File.separator;
            }
        } catch (Exception e) {
            path = context.getFilesDir().getPath() + File.separator + fileName + File.separator;
        }
        createDirectoryIfNeeded(path);
        return path;
    }

    public static String getMainPath(Activity context, boolean isExternalCache) {
        String path = null;
        try {
            // 有缓存的SD卡就存SD卡
            if (isExternalCache &&
                    (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable())) {
                // Returns the storage root itself rather than a named subfolder, again ending with
                // a separator.
                path = context.getExternalFilesDir("").getPath() + File.separator;
            }
            // 没缓存存应用内存
            else {
                path = context.getFilesDir().getPath() + File.separator;
            }
        } catch (Exception e) {
            path = context.getFilesDir().getPath() + File.separator;
        }
        createDirectoryIfNeeded(path);
        return path;
    }

    /**
     * An existing file is replaced by an empty one; when nothing exists at the path, the File is
     * returned without creating anything.
     */
    public static File recreateFile(String fileName) throws IOException {
        File file = new File(fileName);
        //文件是否存在
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        }
        return file;
    }

    public static List<String> loopDir(String path) {
        List<String> fileList = new ArrayList<>();
        // Collects bare file names, not paths, from the whole tree, so the same name in two
        // folders appears twice. Directories themselves are not listed, and the order follows
        // listFiles.
        loopDir(fileList, new File(path));
        return fileList;
    }

    private static void loopDir(List<String> fileList, File file) {
        // Returns quietly for null, missing, non-directory or unlistable input, leaving the list
        // unchanged.
        if (file == null || !file.exists() || !file.isDirectory() || file.listFiles() == null) {
            return;
        }
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                /*如果为文件*/
                fileList.add(f.getName());
            } else if (f.isDirectory()) {
                /*如果为目录*/
                loopDir(fileList, f);
            }

        }
    }

    /* 通知媒体库（相册）有新保存的图片 */
    public static void fileNotification(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file, and the null callback
        // means completion is not reported.
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
