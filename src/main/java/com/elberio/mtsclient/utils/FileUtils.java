/*
 * Static helpers for files on external storage: checking the mount state, splitting '/' paths into
 * name and parent, hashing file contents to lowercase hex SHA-1, reading and writing UTF-8 text,
 * and copying, renaming and deleting files. getFileMode chains getFileName, getFileSize and
 * getFileSha1 to fill one FileMode that describes a single file. The path constants and
 * getFormZip/getLoadUrl build locations under one root folder on external storage, which is fixed
 * when the class loads. The reading, writing, hashing and copying methods catch their errors, log
 * them through Logs.e, and fall back to "", null, 0 or false, or, for writeFile, simply return.
 */
package com.elberio.mtsclient.utils;

import android.os.Environment;

import com.elberio.mtsclient.mode.FileMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 文件操作
 */
public class FileUtils {
    /**
     * Log tag that every method in this class passes to Logs.
     */
    final static String tag = "FileUtils";

    /**
     * @return 是否可读写
     * @Description readwrite(可读写)
     */
    public static boolean isExternalStorageAvailable() {
        boolean canreadwrite = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false here and true
        // from isExternalStorageReadOnly.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            canreadwrite = true;
        }

        return canreadwrite;
    }

    /**
     * @return 是否只读
     * @Description readwrite(只读)
     */
    public static boolean isExternalStorageReadOnly() {
        boolean canread = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            canread = true;
        }

        return canread;
    }


    /**
     * @param fullpath 读取路径
     * @return 文件名
     * @Description 从文件路径中获取文件名
     */
    public static String getFileName(String fullpath) {
        String filename = "";

        // Without a '/' the result stays "". For example, "/a/b.zip" gives "b.zip", and a trailing
        // slash such as "/a/" gives "".
        if (fullpath.indexOf('/') != -1
                && fullpath.lastIndexOf('/') <= fullpath.length()) {
            filename = fullpath.substring(fullpath.lastIndexOf('/') + 1);
        }

        return filename;
    }

    /**
     * @param fullpath 读取路径
     * @return 父目录
     * @Description 从任意路径获取父目录
     */
    public static String getDirectory(String fullpath) {
        String directory = "";

        if (fullpath.indexOf('/') != -1
                && fullpath.lastIndexOf('/') <= fullpath.length()) {
            // Drops the last '/' and everything after it, so "/a/b.zip" gives "/a" and "/b.zip"
            // gives "". Paths without a '/' give "".
            directory = fullpath.substring(0, fullpath.lastIndexOf('/'));
        }
        return directory;
    }

    /**
     * @param path 读取的文件路径
     * @return SHA1哈希，文件不存在或出错时返回空串
     * @Description 获取文件的SHA1哈希
     */
    public static String getSha1(String path) {
        String sha1 = "";
        File files = new File(path);
        // A missing file and any read or digest error both end in "", so callers cannot tell the
        // two cases apart.
        if (!files.exists()) {
            sha1 = "";
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                InputStream input = new FileInputStream(files);
                try {
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    // Reads in 8192-byte chunks until read returns -1, so the file is never held
                    // in memory whole.
                    while ((len = input.read(buffer)) >= 0) {
                        md.update(buffer, 0, len);
                    }
                } finally {
                    input.close();
                }
                byte[] check = md.digest();
                // A SHA-1 digest is 20 bytes, which become 40 lowercase hex characters.
                sha1 = bytes2String(check);
            } catch (Exception ex) {
                Logs.e(tag, ex);
            }
        }

        return sha1;
    }

    /**
     * 从字节数组到十六进制字符串转换
     */
    private static String bytes2String(byte[] byte_array) {
        StringBuilder string = new StringBuilder();
        for (byte byte_element : byte_array) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A single-digit
            // result such as "a" for 10 is padded to "0a" so each byte takes two characters.
            String hex = Integer.toHexString(0xFF & byte_element);
            if (hex.length() == 1) {
                string.append('0');
            }
            string.append(hex);
        }
        return string.toString();
    }

    /**
     * @param path 读取的文件路径
     * @return SHA1哈希(流)，文件不存在时返回null，出错时返回空串
     * @Description 字节流获取哈希
     */
    public static String getFileSha1(String path) {
        String mess = null;
        File files = new File(path);
        // Unlike getSha1, a missing file returns null, while an error during reading returns "".
        if (!files.exists()) {
            mess = null;
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(files);
                MessageDigest messagedigest = MessageDigest
                        .getInstance("SHA-1");
                // The buffer is 10 << 20 bytes, that is 10 MiB, allocated on each call.
                byte[] buffer = new byte[10 << 20];
                int len = 0;

                // Stops when read returns 0 or -1.
                while ((len = fis.read(buffer)) > 0) {
                    messagedigest.update(buffer, 0, len);
                    // Pauses 10 ms after each chunk, so hashing a large file yields the CPU at the
                    // cost of extra time.
                    Thread.sleep(10);
                }

                mess = byte2hex(messagedigest.digest());
            } catch (Exception ex) {
                Logs.e(tag, ex);
                mess = "";
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {
                    Logs.e(tag, ex);
                }
            }
        }

        return mess;
    }

    /**
     * @param b 字节数组
     * @return 返回sha1
     * @Description 从字节到十六进制转换
     */
    public static String byte2hex(byte[] b) { // 二进制转十六进制
        // Same encoding as bytes2String. The StringBuffer starts at b.length characters and grows
        // to twice that.
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;

        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);

            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }

        return String.valueOf(hs);
    }

    public static int getFileSize(String filepath) {
        int size = 0;
        try {
            FileInputStream fis = new FileInputStream(filepath);
            // available() on a stream that was just opened reports the bytes that can be read. A
            // missing or unreadable file leaves size at 0.
            size = fis.available();
            fis.close();
        } catch (Exception ex) {
            Logs.e(tag, ex);
        }
        return size;

    }

    public static FileMode getFileMode(String filepath) {
        // Hashes the whole file. For a missing file the size is 0 and the SHA-1 is null.
        FileMode fm = new FileMode();
        fm.setFilename(FileUtils.getFileName(filepath));
        fm.setFilesize(FileUtils.getFileSize(filepath));
        fm.setSha1(FileUtils.getFileSha1(filepath));
        fm.setFilepath(filepath);

        return fm;
    }

    public static FileMode getFileMode(String filepath, String password) {
        FileMode fm = new FileMode();
        fm.setFilename(FileUtils.getFileName(filepath));
        fm.setFilesize(FileUtils.getFileSize(filepath));
        fm.setSha1(FileUtils.getFileSha1(filepath));
        fm.setFilepath(filepath);
        fm.setPassword(password);
        // Logs the filled FileMode through Logs.d, which writes at info priority.
        Logs.d(FileUtils.tag, fm.toString());
        return fm;
    }

    public static final String ZIP = ".zip";
    public static final String index = "index.html";

    static String formid = "";

    /**
     * Read once when the class is initialised, so it reflects the external storage directory at
     * that moment.
     */
    public static final String MTSCLIENT_URL = Environment.getExternalStorageDirectory() + "/CKTestDeliverySTEP3";

    //考生答案的生成目录
    public static final String ANSWER_URL = MTSCLIENT_URL + "/Answer";
    /**
     * 试卷包路径
     */
    public static final String PACKAGE_URL = MTSCLIENT_URL + "/package";


    public static String getFormUrl(String formid) {
        return MTSCLIENT_URL + "/package/";
    }

    public static String getFormZip(String formid) {
        // For the id "abc" this gives MTSCLIENT_URL + "/package/abc.zip".
        return MTSCLIENT_URL + "/package/" + formid + ZIP;
    }

    public static String getLoadUrl() {
        return "file://" + MTSCLIENT_URL + "/package/" + index;
    }


    public static String getTempName(String filename) {
        // Splits at the first '.', so "exam.v2.xml" gives main "exam" and type ".v2.xml", and the
        // result is "t_exam_" + a yyyyMMddHHmmss timestamp + ".v2.xml". A name with no '.' makes
        // substring throw.
        String main = filename.substring(0, filename.indexOf('.'));
        String type = filename.substring(main.length());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        filename = "t_" + main + "_" + sdf.format(new Date()) + type;

        return filename;
    }

    /**
     * @param filePath
     * @Description 读取文件（UTF-8编码）
     */
    public static String readFile(String filePath) {
        String read = "";

        try {

            File file = new File(filePath);
            // A directory or a missing path leaves the result "".
            if (file.isFile() && file.exists()) {

                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                String lineTxt = "";
                while ((lineTxt = br.readLine()) != null) {
                    // readLine strips line breaks, so the lines "a" and "b" come back as "ab".
                    read = read + lineTxt;
                    // Sleeps 10 ms per line, which makes reading time grow with the line count.
                    Thread.sleep(10);
                }

                isr.close();

            }
        } catch (Exception ex) {
            Logs.e(tag, ex);
        }

        return read;
    }


    public static void writeFile(String filepath, String content) {
        String filename = getFileName(filepath);
        // Keeps the trailing '/': "/a/b.txt" gives filename "b.txt" and directory "/a/".
        String directory = filepath.substring(0, filepath.length() - filename.length());

        writeFile(filename, directory, content);
    }

    public static void writeFile(String filename, String directory,
                                 String content) {
        FileOutputStream outputStream = null;
        File file = new File(directory);

        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            // Joins the two parts with no separator, so directory must end with '/'. The false
            // flag truncates any existing file instead of appending.
            outputStream = new FileOutputStream(directory + filename, false);
            outputStream.write(content.getBytes("UTF-8"));
            outputStream.flush();

        } catch (Exception ex) {
            // Errors are logged and not rethrown, so callers get no signal that the write failed.
            Logs.e(tag, ex);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                Logs.e(tag, ex);
            }
        }
    }

    public static void deleteFile(String filepath) {
        File file = new File(filepath);

        if (file.exists()) {
            // The boolean that delete returns is ignored.
            file.delete();
        }
    }

    /**
     * 在该方法中，首先判断被复制的文件是否存在，若存在则复制文件。
     *
     * @param sourcefile 被复制的文件
     * @param backupfile 复制到的文件目录
     * @param filename   复制后的文件名
     * @return 是否复制成功
     */
    public static boolean fileCopy(String sourcefile, String backupfile, String filename) {
        boolean backup = false;
        File file = new File(sourcefile);
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        if (file.exists()) {
            try {
                File outfile = new File(backupfile);
                if (!outfile.exists()) {
                    outfile.mkdirs();
                }
                // backupfile is joined to filename directly, so it must end with '/'. For example,
                // "/a/" and "x.zip" give "/a/x.zip".
                outfile = new File(backupfile + filename);
                outfile.createNewFile();

                inChannel = new FileInputStream(file).getChannel();
                outChannel = new FileOutputStream(outfile).getChannel();
                // Copies the whole source from offset 0 in one transferTo call. FileOutputStream
                // has already truncated any earlier content of the target.
                inChannel.transferTo(0, inChannel.size(), outChannel);
                // Set only when no exception was thrown. A missing source or any failure leaves
                // the result false.
                backup = true;
            } catch (Exception ex) {
                Logs.e(tag, ex);
            } finally {
                try {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                } catch (Exception ex) {
                    Logs.e(tag, ex);
                }
            }
        }
        return backup;
    }

    public static boolean exists(String path) {
        File file = new File(path);

        return file.exists();
    }

    public static boolean modifyFileName(String filepath, String filename) {
        File file = new File(filepath);
        boolean rename = false;

        if (file.exists()) {
            String directory = FileUtils.getDirectory(filepath);
            // getDirectory drops the trailing '/', so it is added back. "/a/old.txt" renamed to
            // "new.txt" gives "/a/new.txt" in the same folder.
            String newpath = directory + "/" + filename;

            // Returns renameTo's own result. A missing source file returns false without trying.
            rename = file.renameTo(new File(newpath));
        }

        return rename;
    }
}
