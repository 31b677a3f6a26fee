/*
 * Holds one path or URL and splits its last slash-separated segment into name and extension; every
 * getter returns null while the string is null.
 */
package com.dravetro.util;

public class SubStrUtil {

	String fileURL;

	public SubStrUtil(String fileURL) {this.fileURL = fileURL;}

	public SubStrUtil() {
	}
	


	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
	//去掉后缀名取文件名
	public String getFileName() {
		// Only a dot after the last slash counts: "a/b/c.tar.gz" gives "c.tar", and "a.b/c" gives
		// "c".
		return fileURL==null ? null : fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.lastIndexOf(".") > fileURL.lastIndexOf("/") ? fileURL.lastIndexOf(".") : fileURL.length()) ;
	}
	
	//取文件格式
	public String getFileFormat() {
		// Returns empty, not null, when the last segment has no dot.
		return fileURL==null ? null : fileURL.lastIndexOf(".") > fileURL.lastIndexOf("/") ? fileURL.substring(fileURL.lastIndexOf(".") + 1, fileURL.length()) : "" ;
	}

	//取得文件名及其后缀名
	public String getFullName() {
		return fileURL==null ? null : fileURL.substring(fileURL.lastIndexOf("/") + 1, fileURL.length()) ;
	}
}
