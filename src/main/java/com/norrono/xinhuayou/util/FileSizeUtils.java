package com.norrono.xinhuayou.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件（夹）大小与删除
 */
public class FileSizeUtils {

	/** 文件或文件夹的大小，sizeType为3时以MB计（两位小数），不存在时为0 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		if (sizeType == 3) {
			return new BigDecimal(size / 1048576.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return size;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getSize(child);
		}
		return size;
	}

	/** 删除文件或文件夹及其所有内容 */
	public static void DeleteFile(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				DeleteFile(child);
			}
		}
		file.delete();
	}
}
