/*
 * Static helpers for files kept under a per-package folder on external storage. They build and
 * create cache directories, delete them synchronously or on a background thread, and read, write
 * and copy files. Image files may carry a tag's bytes prepended to their content: transformFile,
 * loadBitmap and saveBitmap add or strip that prefix and decode with power-of-two sampling.
 * Properties files are loaded and saved through ConfigResult. saveProperties first copies the
 * current file to a .bak sibling, and both load and save copy that backup back over the file when
 * an IOException occurs. Many methods swallow exceptions and report failure as false, null or a
 * message.
 */
package com.weldevo.train.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.weldevo.train.platform.util.HashUtils;
import com.weldevo.train.platform.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class CacheUtils {
	/**
	 * Used as the whole file name when the caller passes an empty name; a non-empty name gets
	 * PROPS_SUFFIX appended instead.
	 */
	private static final String CONFIG_FILE_NAME = "loan_info.properties";
	private static final String PROPS_SUFFIX = ".props";
	private static final String CAMERA_DIR = "camera";
	/**缓存目录*/
	private static final String CACHE_DIR = "cache";
	/**预览缓存目录*/
	private static final String PREVIEW_CACHE_DIR = "preViewCache";
	/**分享缓存目录*/
	private static final String SHARE_CACHE_DIR = "shareCache";
	/**
	 * Empty marker file that getOrCreateDir places in each directory it returns.
	 */
	private static final String NOMEDIA_FILE = ".nomedia";
	private static final String JPG_SUFFIX = ".jpg";
	/**
	 * Appended by picFileName, so paths from getCacheFilePath end in .pic.
	 */
	private static final String PIC_SUFFIX = ".pic";
	private static final String HTTP_PREFIX = "http";

	/**
	 * Result of loadProperties and saveProperties. On failure, success stays false and message
	 * holds a user-facing reason; properties is set only by a successful load.
	 */
	public static class ConfigResult {
		public boolean success = false;
		public String message = "";
		public Properties properties = null;
	}

	/**
	 * 递归删除
	 * 
	 * @param file
	 */
	public static void deleteRecursive(File file) {
		// Works depth-first: every child is removed before its directory, because File.delete only
		// removes an empty directory. Results of individual deletes are ignored, and exceptions
		// are printed and swallowed.
		try {
			if (file != null && file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File[] children = file.listFiles();
					// listFiles returns null on an I/O error; the directory delete below then
					// fails quietly if children remain.
					if (children != null) {
						for (int i = 0; i < children.length; i++) {
							File child = children[i];
							if (child != null) {
								deleteRecursive(child);
							}
						}
					}
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			// Directories are left untouched; deleteRecursive handles those.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once and runs the deletion on a new Thread, so callers cannot tell when it
	 * finishes. Nothing happens if the package folder does not exist yet.
	 */
	public static void clearDirAsync(Context context, String dirName) {
		File basePath = new File(Environment.getExternalStorageDirectory(),
				context.getPackageName());
		if (basePath.exists()) {
			new Thread(new CacheDeleteTask(basePath, dirName)).start();
		}
	}

	public static void clearCameraCache(Context context) {
		clearDirAsync(context, CAMERA_DIR);
	}

	public static void clearCache(Context context) {
		clearDirAsync(context, CACHE_DIR);
	}

	/**
	 * Synchronous counterpart of clearDirAsync; unlike it, this creates the package folder when
	 * missing before checking for the subdirectory.
	 */
	public static void clearDir(String dirName, Context context) {
		File basePath = new File(Environment.getExternalStorageDirectory(),
				context.getPackageName());
		if (!basePath.exists()) {
			basePath.mkdir();
		}
		File dirPath = new File(basePath, dirName);
		if (dirPath.exists()) {
			deleteRecursive(dirPath);
		}
	}

	/**
	 * 删除某缓存目录
	 * 
	 * @param context
	 */
	public static void deleteCachedImage(String dirCode, String dirId,
			Context context) {
		// ensureCacheDir creates any missing levels first, so a missing directory is created and
		// then removed again.
		String dirPath = ensureCacheDir(dirCode, dirId, context);
		deleteRecursive(new File(dirPath));
	}

	/**
	 * Builds <external storage>/<package>/[dirCode]/dirId, creating each missing level with mkdir;
	 * dirCode is skipped when empty. For example, dirCode "" and dirId "42" give .../<package>/42.
	 * mkdir results are not checked, and the absolute path is returned either way.
	 */
	public static String ensureCacheDir(String dirCode, String dirId,
			Context context) {
		File basePath = new File(Environment.getExternalStorageDirectory(),
				context.getPackageName());
		if (!basePath.exists()) {
			basePath.mkdir();
		}
		if (StringUtils.isNotEmpty(dirCode)) {
			basePath = new File(basePath, dirCode);
			if (!basePath.exists()) {
				basePath.mkdir();
			}
		}
		File idPath = new File(basePath, dirId);
		if (!idPath.exists()) {
			idPath.mkdir();
		}
		return idPath.getAbsolutePath();
	}

	public static String getCacheFilePath(String dirCode, String dirId,
			Context context, String picName) {
		// For example, picName "a" gives <dir>/a.pic; the directory is created as a side effect,
		// but the file is not.
		return ensureCacheDir(dirCode, dirId, context) + File.separator
				+ picFileName(picName);
	}

	public static String picFileName(String picName) {
		return picName + PIC_SUFFIX;
	}

	public static String getCacheDir(Context context) {
		return getOrCreateDir(context, CACHE_DIR);
	}
	
	public static String getPreviewCacheDir(Context context){
		return getOrCreateDir(context,PREVIEW_CACHE_DIR);
	}
	
	public static String getShareCacheDir(Context context){
		return getOrCreateDir(context,SHARE_CACHE_DIR);
	}


	/**
	 * The file name is a hash of the url, so the same url always maps to the same path in the
	 * cache directory; the file itself is not created.
	 */
	public static File getCacheFile(Context context, String url) {
		if (url == null) {
			throw new RuntimeException("Null cacheKey passed in");
		}
		String cacheDir = getCacheDir(context);
		return new File(cacheDir, hashedJpgName(url));
	}

	public static String hashedJpgName(String url) {
		if (url == null) {
			throw new RuntimeException("Null cacheKey passed in");
		}
		return HashUtils.hash(url) + JPG_SUFFIX;
	}

	public static String getCameraDir(Context context) {
		return getOrCreateDir(context, CAMERA_DIR);
	}

	/**
	 * Returns the absolute path of <external storage>/<package>/dirName, creating both levels and
	 * a .nomedia marker when missing; failure to create the marker is ignored.
	 */
	public static String getOrCreateDir(Context context, String dirName) {
		File basePath = new File(Environment.getExternalStorageDirectory(),context.getPackageName());
		if (!basePath.exists()) {
			basePath.mkdir();
		}
		File dirPath = new File(basePath, dirName);
		if (!dirPath.exists()) {
			dirPath.mkdir();
		}
		// 防止媒体扫描收录此目录
		File nomediaFile = new File(dirPath, NOMEDIA_FILE);
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (Exception e) {

			}
		}
		return dirPath.getAbsolutePath();
	}

	/**
	 * Reads the whole source into memory, then applies coverMode: 1 writes tag bytes followed by
	 * the content, 2 drops the first tag-length bytes, and any other value copies the bytes
	 * unchanged. For example, a 100-byte file with a 4-byte tag becomes 104 bytes in mode 1 and 96
	 * bytes in mode 2. Returns true only when the destination was written. A null tag in modes 1
	 * or 2, or a tag longer than the content in mode 2, throws inside the try and yields false.
	 */
	public static boolean transformFile(String sourcePath, String destinationPath,
			int coverMode, String tag) {
		boolean succeed = false;

		if (!TextUtils.isEmpty(sourcePath)
				&& !TextUtils.isEmpty(destinationPath)) {
			InputStream inputStream = null;
			OutputStream outStream = null;
			try {
				inputStream = new FileInputStream(sourcePath);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();

				byte[] results;
				switch (coverMode) {
				case 1:
					byte[] bytes = tag.getBytes();
					results = new byte[buffer.length + bytes.length];
					prependBytes(buffer, results, bytes);
					break;
				case 2:
					bytes = tag.getBytes();
					results = new byte[buffer.length - bytes.length];
					stripPrefix(buffer, results, bytes);
					break;
				default:
					// Stripping an empty prefix is a plain copy; copyFile relies on this through
					// coverMode 0.
					bytes = new byte[0];
					results = new byte[buffer.length];
					stripPrefix(buffer, results, bytes);
					break;
				}
				// The destination is opened only after the source is fully read and closed, so a
				// failed read never truncates the destination.
				outStream = new FileOutputStream(destinationPath);
				outStream.write(results);
				outStream.flush();
				outStream.close();
				succeed = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the streams again to cover the exception paths; closing an already closed
				// file stream has no effect.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return succeed;
	}

	/**
	 * Re-encodes an image while converting its tag prefix: mode 0 goes plain to plain, 1 plain to
	 * tagged, 2 tagged to plain. width and height bound the decode sampling. Unknown modes or
	 * empty paths return false without touching any file, and a failed decode gives saveBitmap a
	 * null bitmap, which also returns false.
	 */
	public static boolean convertImageFile(String sourcePath,
			String destinationPath, int coverMode, String tag, int width, int height, int quality) {
		boolean ret;
		if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(destinationPath)) {
			switch (coverMode) {
			case 0:
				ret = saveBitmap(loadBitmap(sourcePath,0,true,null,width,height),
						destinationPath,0,null,quality);
				break;
			case 1:
				ret = saveBitmap(loadBitmap(sourcePath,0,true,null,width,height),
						destinationPath,1,tag,quality);
				break;
			case 2:
				ret = saveBitmap(loadBitmap(sourcePath,2,true,tag,width,height),
						destinationPath,0,null,quality);
				break;
			default:
				ret = false;
				break;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns null for an empty path, an undecodable file, any read error, or a null tag in mode
	 * 2. Every branch except plain unsampled decoding reads the whole file into memory first.
	 */
	public static Bitmap loadBitmap(String cachedImagePath,int mode,boolean sampled,String tag, int width, int height) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(cachedImagePath)) {
			// The sampled flag only selects decoding with width/height sampling; it does not
			// change how the bytes are read. Mode 0 strips no prefix, mode 2 strips the tag, and
			// any other mode returns null.
			if (mode == 0 && !sampled) {
				bitmap = BitmapFactory.decodeFile(cachedImagePath);
			} else {
				InputStream inStream = null;
				try {
					inStream = new FileInputStream(cachedImagePath);

					byte[] buffer = new byte[inStream.available()];
					inStream.read(buffer);
					inStream.close();

					byte[] results;
					if (mode == 0 && sampled) {
						byte[] bytes = new byte[0];
						results = new byte[buffer.length];
						stripPrefix(buffer, results, bytes);
						bitmap = decodeSampledBytes(results, width, height);
					} else if (mode == 2 && !sampled) {
						byte[] bytes = tag.getBytes();
						results = new byte[buffer.length - bytes.length];
						stripPrefix(buffer, results, bytes);
						bitmap = BitmapFactory.decodeByteArray(results, 0, results.length);
					} else if (mode == 2 && sampled) {
						byte[] bytes = tag.getBytes();
						results = new byte[buffer.length - bytes.length];
						stripPrefix(buffer, results, bytes);
						bitmap = decodeSampledBytes(results, width, height);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (inStream != null) {
							inStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 保存图片
	 * @param bitmap
	 * @param savedPath
	 * @param coverMode 0：不加密 1：加密
	 * @param tag
	 * @param quality
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, String savedPath,
			int coverMode, String tag, int quality) {
		boolean ret = false;
		// A null bitmap or path returns false without opening the file.
		if (bitmap != null && savedPath != null) {
			FileOutputStream outStream = null;
			ByteArrayOutputStream byteStream = null;
			try {
				outStream = new FileOutputStream(savedPath);
				switch (coverMode) {
				case 0:
					// ret mirrors the success flag returned by compress.
					ret = bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
							outStream);
					break;
				case 1:
					byteStream = new ByteArrayOutputStream();
					// Mode 1 always compresses at quality 70 and ignores the quality argument. Any coverMode
					// other than 0 or 1 still creates or truncates savedPath, writes nothing and
					// returns false.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteStream);
					byte[] srcBytes = byteStream.toByteArray();
					byte[] bytes = tag.getBytes();
					// The layout is tag bytes followed by the JPEG data, which is what loadBitmap
					// mode 2 strips back off.
					byte[] result = new byte[srcBytes.length + bytes.length];
					prependBytes(srcBytes, result, bytes);
					outStream.write(result);
					ret = true;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (byteStream != null) {
						byteStream.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Parses the header twice: once bounds-only inside sampleOptions to read the size, then a full
	 * decode with the chosen sample size.
	 */
	public static Bitmap decodeSampledBytes(byte[] sourceBytes, int targetWidth, int targetHeight) {
		return BitmapFactory.decodeByteArray(sourceBytes, 0,
				sourceBytes.length, sampleOptions(sourceBytes, targetWidth, targetHeight));
	}
	
	/**
	 * A non-positive target dimension disables downsampling (inSampleSize 1). inJustDecodeBounds
	 * is reset to false so the returned options decode pixels.
	 */
	public static BitmapFactory.Options sampleOptions(byte[] sourceBytes,int targetWidth,int targetHeight){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(sourceBytes, 0,
				sourceBytes.length, options);
		if (targetWidth > 0 && targetHeight > 0) {
			options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;// 同时设置才会有效
		options.inInputShareable = true;
		return options;
	}
	
	/**
	 * Same sizing as sampleOptions, but it reads the bounds from a resource; the caller decodes
	 * the resource itself with the returned options.
	 */
	public static BitmapFactory.Options resourceOptions(Resources resources,int resId,int targetWidth,int targetHeight){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources,resId, options);
		if (targetWidth > 0 && targetHeight > 0) {
			options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;// 同时设置才会有效
		options.inInputShareable = true;
		return options;
	}

	
	// 将 prefix 写在 source 之前，结果放入 dest
	public static void prependBytes(byte[] source, byte[] dest,byte[] prefix) {
        // dest needs at least prefix.length + source.length bytes, or arraycopy throws; the
        // callers here size it exactly.
        System.arraycopy(prefix, 0,dest, 0, prefix.length);
        System.arraycopy(source, 0,dest, prefix.length, source.length);
	}
	
	
	// 跳过 source 开头 prefix 长度的字节，其余放入 dest
	public static void stripPrefix(byte[] source, byte[] dest,byte[] prefix) {
		// Copies dest.length bytes, so callers size dest as source.length - prefix.length. For
		// example, a 10-byte source with a 3-byte prefix copies source[3..9] into a 7-byte dest.
		System.arraycopy(source, prefix.length, dest, 0, dest.length);
	}

	
	/**
	 * Uses the same bound for width and height.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
		return calculateInSampleSize(options,reqSize, reqSize);
	}
	
	/**
	 * Doubles the factor until both scaled dimensions fit, using integer division. For example, a
	 * 4000x3000 image with a 1000x1000 target tries 1 (4000 > 1000), then 2 (2000 > 1000), then 4
	 * (1000 and 750 both fit) and returns 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;
		while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
	
	/**
	 * 加载属性文件
	 * @param dirPath
	 * @param fileName
	 * @return
	 */
	public static ConfigResult loadProperties(String dirPath, String fileName){
		// An empty fileName falls back to CONFIG_FILE_NAME; otherwise PROPS_SUFFIX is appended, so
		// "photos" becomes photos.props.
		if(StringUtils.isNotEmpty(fileName)){
			fileName = fileName+PROPS_SUFFIX;
		}else{
			fileName = CONFIG_FILE_NAME;
		}
		ConfigResult configResult = new ConfigResult();
		if (!isSdCardMounted()) {
			configResult.message = "无法读取SD卡，请检查SD卡是否正常！";
		} else {
			FileInputStream inputStream = null;
			try {
				File propertyFile = new File(dirPath, fileName);
				// A missing file is created empty, so the first load succeeds with empty
				// properties.
				if (!propertyFile.exists()) {
					propertyFile.createNewFile();
					if (!propertyFile.exists()) {
						configResult.message = "创建配置文件失败，请检查SD卡是否正常！";
						return configResult;
					}
				}
				inputStream = new FileInputStream(propertyFile);
				Properties properties = new Properties();
				properties.load(inputStream);
				configResult.properties = properties;
				configResult.success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Copies fileName.bak over the file. If no backup exists, the copy fails on
				// opening the source, returns false and leaves the file untouched.
				restoreFile(dirPath,fileName);
				configResult.message = "找不到配置文件，请重试！";
			} catch (IOException e) {
				restoreFile(dirPath,fileName);
				e.printStackTrace();
				configResult.message = "读取配置文件失败，请重试！";
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return configResult;
	}
	
	/**
	 * Copies the current file to fileName.bak before overwriting it, so a failed store can be
	 * rolled back by restoreFile; the backup result is ignored.
	 */
	public static ConfigResult saveProperties(String dirPath, String fileName,Context context,Properties properties){
		if(StringUtils.isNotEmpty(fileName)){
			fileName = fileName+PROPS_SUFFIX;
		}else{
			fileName = CONFIG_FILE_NAME;
		}
		ConfigResult result = new ConfigResult();
		if (!isSdCardMounted()) {
			result.message = "无法读取SD卡，请检查SD卡是否正常！";
		} else {
			FileOutputStream outputStream = null;
			try {
				backupFile(dirPath,fileName);
				// Opening the stream truncates the file; if store then fails, the catch copies the
				// pre-save backup back.
				outputStream = new FileOutputStream(new File(dirPath, fileName));
				properties.store(outputStream, "crm local storage");
				result.success = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				restoreFile(dirPath,fileName);
				result.message = "找不到配置文件，请重试！";
			} catch (IOException e) {
				restoreFile(dirPath,fileName);
				e.printStackTrace();
				result.message = "保存照片信息失败，请重试！";
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	
	public static void doNothing(){
		
	}
	
	public static void doNothingAlso(){
	}

	/**
	 * Resolves both names in the same directory by joining them with File.separator.
	 */
	public static boolean copyFileInDir(String dirPath,
			String sourceName, String destName) {
		return copyFile(dirPath + File.separator + sourceName, dirPath
				+ File.separator + destName);
	}

	public static boolean copyFile(String sourcePath,
			String destinationPath) {
		// coverMode 0 makes transformFile a byte-for-byte copy that never reads the tag, so null
		// is allowed.
		return transformFile(sourcePath, destinationPath, 0, null);
	}

	/**
	 * For example, config.props is copied to config.props.bak in the same directory, replacing any
	 * earlier backup.
	 */
	public static boolean backupFile(String dirPath, String fileName) {
		return copyFileInDir(dirPath, fileName, fileName + ".bak");
	}

	/**
	 * Reverse of backupFile: copies fileName.bak back over fileName.
	 */
	public static boolean restoreFile(String dirPath,
			String fileName) {
		return copyFileInDir(dirPath, fileName + ".bak", fileName);
	}

	/**
	 * Only MEDIA_MOUNTED counts. A read-only mount reports a different state and is treated as not
	 * mounted.
	 */
	public static boolean isSdCardMounted() {
		String sdCardState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdCardState);
	}
}
