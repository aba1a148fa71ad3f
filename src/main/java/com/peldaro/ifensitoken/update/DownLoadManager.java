/*
 * Downloads a file through the Android system DownloadManager and remembers each download id in
 * SharedPreferences, keyed by the URL's file name without its extension, so a later run can find
 * it again. The constructor derives the names and path from the URL and registers a completion
 * receiver. execute then either reports a verified file that is already present, leaves a download
 * in progress alone, or drops the old record and enqueues a new request. CompleteReceiver reacts
 * to completion by checking the file's MD5 against the server value, and checking that the APK has
 * this app's package name and signatures. Results reach the caller only through a listener set
 * before execute runs or the broadcast arrives.
 */
package com.peldaro.ifensitoken.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.peldaro.ifensitoken.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 
 * 通过download manager下载<br/>
 * 
 */
public class DownLoadManager
{

	private static final String DOWNLOAD_FOLDER_NAME = "FansTimeDownload";
	/**
	 * Root external storage plus the download folder, with a trailing separator; UpdateManager
	 * deletes this whole directory to clear old downloads.
	 */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+DOWNLOAD_FOLDER_NAME+File.separator;

	/**
	 * Rebuilt on every enqueue in execute; it holds no state between calls.
	 */
	private DownloadManager.Request request;
	/**
	 * 下载记录在SharedPreference中的键（不含扩展名的文件名）
	 */
	private String downloadKey;
	/**
	 * download manager
	 */
	private DownloadManager downloadManager;
	/**
	 * 广播接听下载结果的广播
	 */
	private CompleteReceiver completeReceiver;
	/**
	 * 下载url
	 */
	private String url;

	/**
	 * 下载context
	 */
	private Context context;

	/**
	 * 服务端提供的文件MD5
	 */
	private String md5Value;

	/**
	 * 请求通知标题
	 */
	private String notificationTitle;
	/**
	 * 请求通知信息
	 */
	private String notificationDescription;

	private String fileName;


	/**
	 * Every download id this class records lives in this one private preference file.
	 */
	private static String PREFERENCE_NAME = "FansTimeUpdate";
	
	public void setOnDownLoadResultListener(OnDownLoadResultListener downLoadResultListener)
	{
		this.downLoadResultListener = downLoadResultListener;
	}

	private OnDownLoadResultListener downLoadResultListener;

	/**
	 * 文件完整路径
	 */
	private String apkFilePath;
	
	public DownLoadManager(Context context, String url, String md5Value, String title, String description)
	{
		this.context = context;
		this.url = url;
		// A null or empty server MD5 becomes "", so later checks only need TextUtils.isEmpty or
		// equals and never see null.
		this.md5Value = TextUtils.isEmpty(md5Value) ? "" : md5Value;
		this.notificationTitle = title;
		this.notificationDescription = description;
		this.downloadKey = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		this.fileName = url.substring(url.lastIndexOf("/") + 1);
		this.downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.completeReceiver = new CompleteReceiver();
		// Each instance registers its own receiver; it is unregistered when execute finds the file
		// ready, and in CompleteReceiver once the download has succeeded or failed.
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+DOWNLOAD_FOLDER_NAME+File.separator+fileName;
	}

	public void execute()
	{
		// Returns -1 when no id was stored for this file name, which is the sentinel tested below.
		long downloadId = getLong(context, downloadKey);
		Logger.d("downloadId == "+downloadId);

		// This is -1 both when nothing was stored and when the stored id no longer exists in the
		// system manager, so a stale record also ends up in the re-download path.
		int status = queryDownloadStatus(downloadManager, downloadId);
		Logger.d("execute status = " + status);
		// An unfinished download is left alone; the receiver registered in the constructor stays
		// active to catch its completion.
		if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED
				|| status == DownloadManager.STATUS_RUNNING)
		{
			
		}
		else
		{
			// The file is also checked when no record exists, because a record is removed after a
			// successful check while the file itself remains on disk.
			if (status == DownloadManager.STATUS_SUCCESSFUL || downloadId == -1)
			{
				try
				{
					String nativeValue = fileMD5(apkFilePath);
					Logger.i("native md5 : " + nativeValue);
					Logger.i("server md5 : " + md5Value);
					if (TextUtils.isEmpty(nativeValue))
					{
						nativeValue = "";
					}
					// If either hash is empty, neither callback fires and control drops through to
					// a fresh download.
					if ( !TextUtils.isEmpty(nativeValue) && !TextUtils.isEmpty(md5Value) )
					{
						if (nativeValue.equals(md5Value) && matchesInstalledApp(context, apkFilePath))
						{
							Logger.d("md5 check success!");
							if (downLoadResultListener != null)
							{
								downLoadResultListener.onSuccess(apkFilePath);
								removeSharedPreferenceByKey(context, downloadKey);
							}
							// Unregistering and returning here keep a verified file from being
							// downloaded again.
							context.unregisterReceiver(completeReceiver);
							return;
						}
						else
						{
							// After onFailed, control still continues below, so the old entry is
							// removed and the file is fetched again.
							if (downLoadResultListener != null)
							{
								downLoadResultListener.onFailed(apkFilePath);
							}
						}
					}

				}
				catch(IOException e)
				{
					e.printStackTrace();
					if (downLoadResultListener != null)
					{
						downLoadResultListener.onFailed(apkFilePath);
					}
				}
			}

			Logger.d("downloadId == "+downloadId);
			//下载id通过sharedpreference获取
			if (downloadId != -1)
			{
				// Removing the old entry from the system manager before enqueueing keeps a single
				// download per file name.
				downloadManager.remove(downloadId);//已经下载过失败重下
				removeSharedPreferenceByKey(context, downloadKey);
			}
			this.request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(notificationTitle);
			request.setDescription(notificationDescription);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The public directory is created up front so that setDestinationInExternalPublicDir
			// has an existing folder to write into.
			File requestPath = Environment.getExternalStoragePublicDirectory( DOWNLOAD_FOLDER_NAME );
			if (!requestPath.exists() || !requestPath.isDirectory() )
			{
				requestPath.mkdirs();
			}
			request.setDestinationInExternalPublicDir( DOWNLOAD_FOLDER_NAME, fileName);
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension; getMimeTypeFromExtension returns null
			// for an unknown extension.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			long downId = downloadManager.enqueue(request);
			// The new id is stored under downloadKey so that the receiver and any later execute
			// call can query the same download.
			putLong(context, downloadKey, downId);
			Logger.d("start downloading...");

		}
	}

	/**
	 * Returns the COLUMN_STATUS value of the single matching row, or -1 when the manager has no
	 * row for the id; the cursor is closed in every case.
	 */
	private int queryDownloadStatus(DownloadManager downloadManager, long downloadId)
	{
		Logger.i("queryDownloadStatus");
		int result = -1;
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try
		{
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst())
			{
				result = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}

		}
		return result;
	}

	/**
	 * The intent's own download id is not read; each completion broadcast re-queries the id stored
	 * for downloadKey, so a broadcast for some other download only re-checks this one, and
	 * unfinished states are ignored.
	 */
	class CompleteReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			long downloadId = getLong(context, downloadKey);
			Logger.i("get download success receiver");
			int status = queryDownloadStatus(downloadManager, downloadId);
			Logger.d("CompleteReceiver status = " + status);
			switch (status)
			{
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_PENDING:
				break;
			case DownloadManager.STATUS_PAUSED:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Logger.d("download success !");

				// Unregistering before the checks means later broadcasts don't repeat the
				// verification or the callbacks.
				context.unregisterReceiver(completeReceiver);
				Logger.d("download path : " + apkFilePath);
				// 检查md5
				try
				{
					String nativeValue = fileMD5(apkFilePath);
					Logger.i("native md5 : " + nativeValue);
					Logger.i("server md5 : " + md5Value);
					if (TextUtils.isEmpty(nativeValue))
					{
						nativeValue = "";
					}
					// Success needs both an equal hash and a matching package name and signature;
					// either failing, or an IOException, leads to onFailed.
					if (nativeValue.equals(md5Value) && matchesInstalledApp(context, apkFilePath))
					{
						Logger.d("MD5 check success!");
						if (downLoadResultListener != null)
						{
							downLoadResultListener.onSuccess(apkFilePath);
							removeSharedPreferenceByKey(context, downloadKey);
						}
					}
					else
					{
						Logger.e("MD5 check failed");
						if (downLoadResultListener != null)
						{
							downLoadResultListener.onFailed(apkFilePath);
						}
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					Logger.e("get download apk md5 failed");
					if (downLoadResultListener != null)
					{
						downLoadResultListener.onFailed(apkFilePath);
					}
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Logger.e("get download aok failed");
				context.unregisterReceiver(completeReceiver);
				// The stored id is kept in preferences; on the next execute, queryDownloadStatus
				// returns -1 for it, so that call removes it again and enqueues a new download.
				downloadManager.remove(downloadId);
				if(downLoadResultListener!=null)
				{
					downLoadResultListener.onFailed(apkFilePath);
				}
				break;
			}

		}
	}

	/**
	 * 
	 * 路径直接安装<br/>
	 * 
	 * @param apkPath
	 *            apk文件路径<br/>
	 * @return true|false<br/>
	 */
	public static boolean install(Context context, String apkPath)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkPath);
		boolean result;
		// The file must exist and be non-empty; otherwise no activity is started and false is
		// returned.
		if (file != null && file.length() > 0 && file.exists() && file.isFile())
		{
			i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			// 下面这句话必须加上才能开启新的应用
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * 删除临时文件<br/>
	 * 
	 * @param root 文件或目录<br/>
	 */
	public static void DeleteFile(File root)
	{
		// Deletes depth-first: children go first so that the directory is empty when its own
		// delete runs. The boolean results of delete are ignored.
		Logger.i("DeleteFile -> " + root.getAbsolutePath());
		if (root.exists())
		{
			if (root.isFile())
			{
				//delete file
				root.delete();
			}
			else if (root.isDirectory())
			{
				// delete all child file
				File childFile[] = root.listFiles();
				// listFiles returns null for a directory it can't read; the directory delete is
				// still attempted.
				if (childFile == null || childFile.length == 0)
				{
					//delete root folder
					root.delete();
				}
				else
				{
					for (File f : childFile)
					{
						DeleteFile(f);
					}
					root.delete();
				}
			}
		}
	}

	/**
	 * 将一个长整型放入SharedPreference<br/>
	 */
	private boolean putLong(Context context, String key, long value)
	{

		Logger.i("putLong key = " + key + " , value = " + value);

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);

		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * 
	 * 从share preference 找下载的请求记录<br/>
	 * 
	 * @param key
	 *            文件名<br/>
	 * @return 下载id<br/>
	 */
	private long getLong(Context context, String key)
	{
		// -1 is the "no download recorded" value that execute and the receiver rely on.
		return getLong(context ,key, -1L);
	}

	/**
	 * 
	 * 从share preference 找下载的请求记录<br/>
	 * 
	 * @param key
	 *            文件名<br/>
	 * @param defaultValue
	 *            默认值<br/>
	 * @return 下载id<br/>
	 */
	private long getLong(Context context, String key, long defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	/**
	 * 检查apk包名及签名是否与当前应用一致
	 */
	private static boolean matchesInstalledApp(Context context, String apkPath)
	{
		// Rejects the APK when it can't be parsed, has no signatures, or declares another package
		// name. Otherwise the app's installed signatures must equal the archive's element by
		// element and in the same order.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Called after a successful verification, so the next execute finds no record and checks the
	 * file on disk instead.
	 */
	private boolean removeSharedPreferenceByKey(Context context, String key)
	{
		Logger.i("removeSharedPreferenceByKey : " + key);
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		return editor.commit();
	}

	/**
	 * 下载结果监听
	 */
	public interface OnDownLoadResultListener
	{
		/**
		 * 下载成功并通过MD5校验
		 * 
		 * @param apkPath
		 *            apk文件路径
		 */
		void onSuccess(String apkPath);
		/**
		 * 
		 * 下载失败<br/>
		 * 
		 * @param apkPath
		 *            apk文件路径<br/>
		 */
		void onFailed(String apkPath);

		/**
		 * 下载出错
		 */
		void onDownloadError(String apkPath);
	}
	/**
	 * 
	 * 计算文件md5<br/>
	 * 
	 * @param inputFile
	 *            文件地址<br/>
	 * @return 文件md5，文件不存在时为空字符串<br/>
	 * @throws IOException
	 */
	public static String fileMD5(String inputFile) throws IOException
	{
		// 缓冲区大小（这个可以抽出一个参数）
		int bufferSize = 256 * 1024;
		FileInputStream fileInputStream = null;
		DigestInputStream digestInputStream = null;
		String nativeValue = null;
		// A missing file or an empty path gives "" instead of an exception, and callers treat ""
		// as no local hash.
		if (!fileExists(inputFile))
		{
			return "";
		}
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			fileInputStream = new FileInputStream(inputFile);
			digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
			// read的过程中进行MD5处理，直到读完文件
			byte[] buffer = new byte[bufferSize];
			// The loop body is empty because DigestInputStream updates the digest as each buffer
			// is read; read returns -1 at end of file.
			while (digestInputStream.read(buffer) > 0)
			{
				// ignore
			}

			// 获取最终的MessageDigest
			MessageDigest resultMessageDigest = digestInputStream.getMessageDigest();
			// 拿到结果，也是字节数组，包含16个元素
			byte[] resultByteArray = resultMessageDigest.digest();
			// 同样，把字节数组转换成字符串
			nativeValue = byteArrayToHex(resultByteArray);
		}
		catch(NoSuchAlgorithmException e)
		{
			// Without an MD5 provider the result is "", the same as for a missing file.
			nativeValue = "";
		}
		finally
		{
			// Each close has its own catch, so a null stream (left null when the FileInputStream
			// constructor threw) can't replace the original IOException.
			try
			{
				digestInputStream.close();
			}
			catch(Exception e)
			{
				// ignore
			}
			try
			{
				fileInputStream.close();
			}
			catch(Exception e)
			{
				// ignore
			}
		}
		return nativeValue;
	}

	/**
	 * Writes each byte as two lowercase hex digits, so the 16-byte MD5 becomes a 32-character
	 * string comparable with the server value.
	 */
	public static String byteArrayToHex(byte[] byteArray)
	{
		String hs = "";
		for (int n = 0; n < byteArray.length; n++)
		{
			// Masking with 0xFF keeps negative bytes from sign-extending: byte -1 gives "ff", not
			// "ffffffff", and 0x0A gives "a", which is then padded to "0a".
			String stmp = (java.lang.Integer.toHexString(byteArray[n] & 0XFF));
			if (stmp.length() == 1)
			{
				hs = hs + "0" + stmp;
			}
			else
			{
				hs = hs + stmp;
			}

			if (n < byteArray.length - 1)
			{
				hs = hs + "";
			}
		}
		return hs;
	}

	/**
	 * 
	 * 判断文件是否存在<br/>
	 * 
	 * @param fullPathName
	 *            文件地址<br/>
	 * @return 文件是否存在<br/>
	 */
	public static boolean fileExists(String fullPathName)
	{
		// Returns true for directories as well as files, because only exists() is tested.
		boolean result;
		if (TextUtils.isEmpty(fullPathName))
		{
			result = false;
		}
		else
		{
			File file = new File(fullPathName);
			result = file.exists();
		}
		return result;
	}

}
