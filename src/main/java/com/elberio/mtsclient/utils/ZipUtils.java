package com.elberio.mtsclient.utils;

import net.lingala.zip4j.ZipFile;

public class ZipUtils {
	final static String tag = "ZipUtils";

	/**
	 * 解压加密的zip包
	 * @param src zip文件
	 * @param dest 解压目录
	 * @param password 密码
	 * @return 是否解压成功（文件不存在、密码错误或不是zip时为false）
	 */
	public static boolean unzip(String src, String dest, String password) {
		// Every failure ends in false, never in an exception: a missing file, a file that is not a
		// zip, or a wrong password.
		try {
			// A null password is passed on as a null char array, for zips without encryption.
			ZipFile zipFile = new ZipFile(src, password == null ? null : password.toCharArray());
			if (!zipFile.isValidZipFile()) {
				Logs.d(tag, "不是有效的zip文件：" + src);
				return false;
			}
			zipFile.extractAll(dest);
			return true;
		} catch (Exception ex) {
			Logs.e(tag, ex);
			return false;
		}
	}
}
