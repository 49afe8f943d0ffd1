/*
 * Static file helpers used by the image cache: hashing a URL into a file name, locating and
 * creating a directory under the app's root on external storage, copying a file (optionally into
 * the cache directory) and pruning a directory down to its newest entries. copyToCache chains
 * getExternalDir, getFileName and copyFile, returning false at the first step that yields nothing.
 */
package com.weldevo.train.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import com.weldevo.train.constants.AppConfig.AppPathConfig;
import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.platform.util.StringUtils;

public class FileUtil {
    public static String hashFileName(String url) {
        // Empty or null URLs give null instead of a hash, so callers building a path from it must
        // handle that.
        return StringUtils.isEmpty(url) ? null : HashUtils.hash(url);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getExternalDir(String dirName) {
        if (!isExternalStorageMounted())
            return null;

        // Find the dir under the app root on external storage
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // The parts are joined as plain strings, so rootDir and dirName must carry their own
        // separators; the mkdirs result is not checked, so the returned directory may not exist.
        File dir = new File(sdPath + AppPathConfig.rootDir + dirName);
        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }
    
    public static String getFileName(String filePath) {
        // lastIndexOf yields -1 when there is no separator, so the whole path comes back:
        // "/a/b.png" gives "b.png", and "b.png" stays "b.png".
        return StringUtils.isEmpty(filePath) ? "" : filePath.substring(filePath
                .lastIndexOf(File.separator) + 1);
    }
    
    public static boolean copyFile(String sourcePath, String destPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        boolean result = false;
        try {
            File oldfile = new File(sourcePath);
            // A missing source returns false without touching destPath; an existing destination is
            // overwritten.
            if (oldfile.exists()) {
                inStream = new FileInputStream(sourcePath);
                fs = new FileOutputStream(destPath);
                byte[] buffer = new byte[1444];
                int readSize = 0;
                while ((readSize = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, readSize);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 讲文件copy到cache目录下。
     */
    public static boolean copyToCache(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }

        File dir = FileUtil.getExternalDir(AppPathConfig.cacheDir);
        String fileName = getFileName(filePath);
        if (dir == null || StringUtils.isEmpty(fileName)) {
            return false;
        }
        return FileUtil.copyFile(filePath, dir.getAbsolutePath()
                + File.separator + fileName);
    }

    public static void trimDirectory(String directory, int count) {
        File dir = new File(directory);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files.length > count) {
            Arrays.sort(files, new LastModifiedComparator());
            int total = files.length;
            // delete the oldest files until 90% of count remain
            int limit = total - (count * 9 / 10);
            for (int i = 0; i < limit; i++) {
                files[i].delete();
            }
        }
    }

    public static class LastModifiedComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareLastModified((File) o1, (File) o2);
        }

        public int compareLastModified(File file1, File file2) {
            // Returning only the sign of the long difference avoids the overflow that casting diff
            // to int could cause.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
