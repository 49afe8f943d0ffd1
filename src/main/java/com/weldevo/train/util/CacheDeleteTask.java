package com.weldevo.train.util;

import java.io.File;

final class CacheDeleteTask implements Runnable {
	 final File file;
	 final String fileName;
	
	 CacheDeleteTask(File file, String fileName) {
		this.file = file;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// The target is resolved and checked only when the task runs; a missing target does
		// nothing.
		File cameraFile = new File(file, fileName);
		if (cameraFile.exists()) {
			CacheUtils.deleteRecursive(cameraFile);
		}
	}
}
