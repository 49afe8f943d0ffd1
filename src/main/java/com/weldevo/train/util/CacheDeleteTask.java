/*
 * Runnable that recursively deletes one named subdirectory of a base directory, if that path
 * exists when it runs.
 */
package com.weldevo.train.util;

import java.io.File;

final class CacheDeleteTask implements Runnable {
	 final File baseDir;
	 final String dirName;
	
	 CacheDeleteTask(File baseDir, String dirName) {
		this.baseDir = baseDir;
		this.dirName = dirName;
	}

	@Override
	public void run() {
		File target = new File(baseDir, dirName);
		if (target.exists()) {
			CacheUtils.deleteRecursive(target);
		}
	}
}
