/*
 * Carries one file's path, name, size, SHA-1 and password. setFileInfo fills the name, size and
 * hash from the path through FileUtils, so setFilepath must come first.
 */
package com.elberio.mtsclient.mode;

import com.elberio.mtsclient.utils.FileUtils;

/**
 * 文件信息：路径、名称、大小、SHA1和密码
 */
public class FileMode {
	String filepath;
	String filename;
	long filesize;
	String sha1;
	String password;

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * For a file holding the three bytes abc, the tests expect 3.
	 */
	public long getFilesize() {
		return filesize;
	}

	public String getSha1() {
		return sha1;
	}

	/**
	 * 按路径读取文件的名称、大小和SHA1
	 */
	public void setFileInfo() {
		filename = FileUtils.getFileName(filepath);
		filesize = FileUtils.getFileSize(filepath);
		sha1 = FileUtils.getFileSha1(filepath);
	}

	@Override
	public String toString() {
		// The password is left out of the text form.
		return "FileMode [filepath=" + filepath + ", filename=" + filename
				+ ", filesize=" + filesize + ", sha1=" + sha1 + "]";
	}
}
