/*
 * Copies the bundled asset package.zip to a local file, unpacks it into a form folder, and keeps a
 * small JSON record of each unpacked package's name, SHA-1 and time. On later runs the record lets
 * an unchanged package that is less than two hours old be reused without unpacking it again. The
 * callback form of loadAnswer does this work on a background thread, then passes the result, a
 * stack of caller arguments and the release flag to ILoadConfig. The static slot formManaget holds
 * the instance whose thread is running, and release() marks and interrupts that thread.
 */
package com.elberio.mtsclient.common;

import android.content.Context;

import com.elberio.mtsclient.interfaces.ILoadConfig;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.utils.Logs;
import com.elberio.mtsclient.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * form压缩包管理器
 */
public class FormManager {
    /**
     * 日志记录名称
     */
    static final String tag = "FormManager";

    /**
     * Keys of each entry inside the record's "data" array; an entry is matched by its fileName
     * after trimming both sides.
     */
    final static String JSON_FILE="fileName";
    final static String JSON_FILE_SHA1="sha1";
    final static String JSON_TIME="time";
    final static String JSONARRAY_DATA="data";
    final static String config = "answer.config";

    /**
     * "package" names both the local zip and the unpack folder through FileUtils, and it is the
     * only entry name this class writes to the record.
     */
    final String formid = "package";

    Stack stack;

    String password = "ataata";

    ILoadConfig loadConfig;

    Thread thread = null;

    public void setPass(String password) {
        this.password = password;
    }

    public FormManager() {

    }

    public FormManager(String password) {
        this.password = password;
    }

    String getLoadConfigUrl() {
        return FileUtils.MTSCLIENT_URL + "/" + formid + "/" + config;
    }

    /**
     * 获取answer文件<br>
     * 如果malformed 则删除<br>
     * 如果log中记录已经下载过 则不下载
     * 
     * @param l
     *            每次解压完成之后回调的接口
     */
    public void loadAnswer(ILoadConfig l, Object... objs) {
        // The call returns at once only when some load is registered in formManaget and this
        // instance has already been released; otherwise the flag is reset and a new load starts.
        if (formManaget != null && isrelease) {
            return;
        }
        isrelease = false;
        this.loadConfig = l;
        // The stack is new on each call; arguments are pushed in order, so the last argument ends
        // up on top when the callback pops.
        this.stack = new Stack();
        if (objs != null)
            for (int i = 0; i < objs.length; i++) {
                stack.push(objs[i]);
            }
        thread = new Thread() {
            @Override
            public void run() {
                boolean flag = loadAnswer();
                if (loadConfig != null)
                    loadConfig.load(flag, stack, isrelease);
                // The slot is cleared only after the callback returns, so while a callback runs,
                // formManaget still points at this instance.
                formManaget = null;
            }
        };
        // Set before start(), so the thread's clearing of the slot always comes after it.
        formManaget = this;
        thread.start();
    }

    /**
     * Read by the worker thread when it calls back, so a release() that lands before that point is
     * reported to the callback as true.
     */
    boolean isrelease = false;

    /**
     * Runs synchronously. With no record, or one that cannot be parsed, it unpacks again.
     * Otherwise it reuses the files only if the "package" entry's SHA-1 matches the current zip
     * and its time is within the last 7,200,000 ms.
     */
    public boolean loadAnswer() {
        JSONObject jsonobject = loadConfig();
        if (jsonobject == null) {// 如果为空 则重新解压
            Logs.d(tag, "试卷解压");
            return unZip();
        } else {
            Logs.d(tag, "查找已存在的解压试卷");
            try {
                JSONArray jarray = jsonobject.getJSONArray(JSONARRAY_DATA);
                // 查找package所对应的数据
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject temp = jarray.getJSONObject(i);
                    String fileName = temp.getString(JSON_FILE);
                    if (fileName.trim().equals(formid.trim())) {// 找到等于当前的form包
                        // For example, an entry stored 90 minutes ago has a time greater than now
                        // minus 7,200,000, so the method returns true. An entry stored 3 hours ago
                        // fails the test, so the loop breaks and the package is unpacked again.
                        String sha1 = temp.getString(JSON_FILE_SHA1);
                        String currfile_sha1 = FileUtils.getFileSha1(FileUtils.getFormZip(formid));
                        if (sha1.equals(currfile_sha1)) {// sha1相同
                            // 进行时间对比
                            long time = temp.getLong(JSON_TIME);
                            // 记录时间
                            if (time > System.currentTimeMillis() - (1000 * 60 * 60 * 2)) {// 在2小时内有效
                                return true;
                            }
                            // 如果超出时间则删除考卷
                        }
                        // 如果sha1不相同
                        break;
                    }
                }
                // 删除记录
                removeConfig();

                // Reached when there is no matching entry, the SHA-1 differs, or the entry has
                // expired. The record is deleted first, so a failed unpack does not leave a stale
                // entry behind.
                return unZip();
            } catch (Exception e) {
                Logs.e(tag, e);
            }
            // A missing key or a bad value in the record ends here with false, and nothing is
            // unpacked.
            return false;
        }
    }

    /**
     * 保存解压记录
     * @return
     */
    public boolean unZip() {
        // 先把zip文件解压//读取zip包

        String filezip = FileUtils.getFormZip(formid);

        // The old zip is deleted before the asset is copied, so the copy starts from an empty
        // file.
        File file = new File(filezip);

        if (file.exists()) {
            file.delete();
        }

        try {
            // loadConfig must be a Context, or this cast throws and nothing is copied or unzipped.
            InputStream in = ((Context) loadConfig).getAssets().open("package.zip");
            FileOutputStream out = new FileOutputStream(filezip);
            // The copy uses 1024-byte chunks and writes only readbyte bytes each time, so the last
            // partial chunk is copied exactly.
            byte[] buffer = new byte[1024];
            int readbyte = 0;
            while ((readbyte = in.read(buffer)) != -1) {
                out.write(buffer, 0, readbyte);
            }
            out.close();
            in.close();
            // 解压文件
        } catch (Exception e) {
            Logs.e(tag, e);
            // A failed copy leaves a missing or partial file, so nothing is unzipped.
            return false;
        }

        String srcPath = FileUtils.getFormZip(formid);
        String dscPath = FileUtils.getFormUrl(formid);

        // The record is written only if unzip reports success; a failed unzip returns false with
        // the record untouched.
        boolean isrt = ZipUtils.unzip(srcPath, dscPath, "ataata");

        if (isrt) {
            // 操作记录
            JSONObject jsonobject = loadConfig();

            String sha1 = FileUtils.getSha1(srcPath);

            // With no record, a new one is written with a single entry for this package.
            if (jsonobject == null) {

                try {
                    jsonobject = new JSONObject();
                    JSONArray jsonarray = new JSONArray();
                    JSONObject temp = new JSONObject();
                    temp.put(JSON_FILE, formid);
                    temp.put(JSON_FILE_SHA1, sha1);
                    temp.put(JSON_TIME, System.currentTimeMillis());
                    jsonarray.put(temp);
                    jsonobject.put(JSONARRAY_DATA, jsonarray);
                    FileUtils.writeFile(config, FileUtils.getFormUrl(formid), jsonobject.toString());
                } catch (Exception e) {
                    Logs.e(tag, e);
                }
            } else {
                // If an entry matches, its SHA-1 and time are replaced; if none matches, the
                // record is written back unchanged. Write errors are only logged, and the method
                // still returns the unzip result.
                try {
                    // 判断form包记录是否存在
                    JSONArray jsonarray = jsonobject.getJSONArray(JSONARRAY_DATA);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject temp = jsonarray.getJSONObject(i);
                        String fileName = temp.getString(JSON_FILE);
                        if (fileName.trim().equals(formid.trim())) {// 包名称相同
                            // 替换对应的数据
                            temp.put(JSON_FILE_SHA1, sha1);
                            temp.put(JSON_TIME, System.currentTimeMillis());
                            break;
                        }
                    }
                    // 覆盖原来的记录
                    FileUtils.writeFile(config, FileUtils.getFormUrl(formid), jsonobject.toString());
                } catch (Exception e) {
                    Logs.e(tag, e);
                }
            }
            return isrt;
        }
        return isrt;
    }

    /**
     * @category check解析目录下的文件数目和 文件名称 与日志中的文件名称和数目
     * @return
     */
    public boolean isExist() {

        // Always returns false; no files are checked.
        return false;
    }

    /**
     * 读取下载说明文档
     * 
     * @category read config
     * @return 如果返回结果为null说明 解压过程还未结束 如果返回结果为JSONObject 则说明解压已经进行过了
     */
    public JSONObject loadConfig() {
        // Returns null for an empty file. It also returns null when the JSON fails to parse,
        // because the exception leaves jsonobject null; both cases lead loadAnswer to unpack
        // again.
        String json = FileUtils.readFile(getLoadConfigUrl());
        JSONObject jsonobject = null;
        if (json.equals("")) {
            return null;
        }
        try {
            jsonobject = new JSONObject(json);
        } catch (Exception e) {
            Logs.e(tag, e);
        }
        return jsonobject;
    }

    /**
     * 删除分析文档
     */
    public void removeConfig() {
        // Deleting the record forces the next loadAnswer to unpack the package again.
        String path = getLoadConfigUrl();
        FileUtils.deleteFile(path);
    }


    /**
     * Holds the instance whose loading thread is running, and returns to null when that thread
     * finishes.
     */
    public static FormManager formManaget = null;

    public void release() {
        Logs.d(tag, "释放解压试卷线程");
        try {
            // The flag is set before the interrupt, and thread is cleared, so a second release()
            // does not interrupt again.
            isrelease = true;
            if (thread != null)
                thread.interrupt();
            thread = null;
        } catch (Exception e) {
            Logs.e(tag, e);
        }
    }
}
