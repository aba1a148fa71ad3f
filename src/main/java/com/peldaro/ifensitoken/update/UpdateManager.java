/*
 * Runs the app update flow from one shared instance. checkNewVersion asks the server for update
 * info and parses it into UpdateInfo. It then reports through OnCheckListener whether an update is
 * offered, along with the version type, notes, URL and MD5, and clears the download folder when
 * none is pending or the request fails. updateUNewVersion accepts the URL, starts a
 * DownLoadManager whose listener passes a verified APK to ConditionalApkInstaller, and deletes the
 * download folder on failure.
 */
package com.peldaro.ifensitoken.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.peldaro.ifensitoken.bean.UpdateInfo;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

import java.io.File;

public class UpdateManager
{
	/**
	 * Created eagerly when the class loads, and getIntance always returns this one object.
	 */
	private static UpdateManager manager = new UpdateManager();
	private UpdateManager()
	{
		
	}
	
	public static UpdateManager getIntance()
	{
		return manager;
	}
	/**
	 * 取得服务端版本信息
	 * 
	 * @param mContext
	 *            当前context
	 * @param checkListener
	 *            检查更新回调
	 */

	public void checkNewVersion(Context mContext, final OnCheckListener checkListener)
	{
		Logger.i("checkNewVersion");
		String updateServerUrl =  UrlClass.newInstance().apkUpdate();
		Logger.i("start checking new version , updateServerUrl = " + updateServerUrl);
		// With no update URL the method returns before any request is made, and neither listener
		// method is called.
		if (TextUtils.isEmpty(updateServerUrl))
		{
			Logger.e("updateServerUrl is null return");
			return;
		}
		ResponseCallBack responseCallBack = new ResponseCallBack(mContext)
		{
			@Override
			public void onSuccess(int statusCode, String responseString, int id)
			{
                UpdateInfo updateInfo = GsonUtils.jsonToBean(responseString, UpdateInfo.class);
                // When the response can't be parsed, the error is only logged and the caller's
                // listener gets no callback.
                if(updateInfo == null)
                {
                    Log.e("IF", "updateInfo == null return");
                }else {
                    UpdateInfo.UpdateData mResult = updateInfo.data;
                    if (updateInfo.isSuccess())
                    {
                        String version_type = mResult.version_type;
                        String md5 = mResult.md5;
                        String url = mResult.url;
                        String note = mResult.note;
                        // isUpdate is true only when both flags agree.
                        if (mResult.isUpdate() && mResult.newerVersion())
                        {
                            checkListener.onSuccess(true, version_type, note, url, md5);
                        } else
                        {
                            Logger.d("newest version already!");
                            // Stale downloaded APKs are cleared because no update is pending.
                            DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
                            checkListener.onSuccess(false, version_type, note, url, md5);
                        }
                    } else {
                        // A parsed response that reports failure passes the server's msg text to
                        // the listener, together with the HTTP status.
                        checkListener.onFailure(statusCode, updateInfo.msg);
                    }
                }
				
			}

			@Override
			public void onFailure(int statusCode, String responseString, Exception e, int id)
			{
				// A failed request also clears the download folder before the failure is reported.
				DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
				checkListener.onFailure(statusCode, responseString);
			}
		};

		MyRequestEngine.newInstance().requestApkUpdate(responseCallBack);

	}

	/**
	 * 升级方法，传apk下载地址，下载失败后会清理临时文件
	 * 
	 * @param mContext
	 *            context
	 * @param url
	 *            下载路径，必须以https://开头 (http:// only on the server that the host setting names)
	 * @param md5
	 *            服务端提供的文件md5
	 */

	public void updateUNewVersion(final Context mContext, String url, String md5)
	{
		Logger.i("start checking new version");
		Toast.makeText(mContext, "start the download...", Toast.LENGTH_SHORT).show();
		// Links over https are taken; plain http only from the server that the host setting
		// (UrlClass, "ifensitoken.host") names, which is itself reached over plain HTTP.
		String local = System.getProperty("ifensitoken.host");
		if (TextUtils.isEmpty(url) || !(url.startsWith("https://") || local != null && url.startsWith("http://" + local + "/")))
		{
			Logger.e("lawlessness url，return");
			return;
		}

		// Each call builds a new DownLoadManager, and each of them registers its own completion
		// receiver.
		DownLoadManager downLoadManager = new DownLoadManager(mContext, url, md5, "version update",
				"download the new version....");
		downLoadManager.setOnDownLoadResultListener(new DownLoadManager.OnDownLoadResultListener() {

			@Override // 下载成功
			public void onSuccess(String apkPath)
			{

				// Installation is handed off with true and a checker whose installable always
				// returns true.
				ConditionalApkInstaller installer = new ConditionalApkInstaller(mContext, apkPath);
				installer.checkAndInstall(true, new ConditionalApkInstaller.InstallChecker()
				{
					@Override
					public boolean installable()
					{
						return true;
					}
				});
			}

			@Override // 下载失败
			public void onFailed(String apkPath)
			{
				Toast.makeText(mContext, "Download failed, please exit retry.", Toast.LENGTH_SHORT).show();
				// Clears the whole download folder so that the next attempt starts without the
				// rejected file.
				DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
			}

			@Override //下载出错
			public void onDownloadError(String apkPath)
			{
				Toast.makeText(mContext, "The download failed and was automatically redownloaded", Toast.LENGTH_SHORT).show();
			}
		});
		downLoadManager.execute();
	}


	/**
	 * 判断是否有否当前版本号，若不同则视为新版本
	 * @param lastVersion  当前有的版本号
	 * @param currentVersion 此时服务器返回的版本号
	 */
	public boolean isNewVersion(String lastVersion, String currentVersion)
	{
		// Compares the two strings for equality only, not for order: an empty lastVersion gives
		// true, a null currentVersion gives true, and "1.2" against "1.10" gives true.
		boolean result ;
		if (TextUtils.isEmpty(lastVersion))
		{
			result = true;
			return result;
		}
		if (!lastVersion.equals(currentVersion))
		{
			result = true;
		} else
		{
			result = false;
		}
		return result;

	}

	/**
	 * 检查是否更新版本回调
	 * @param isUpdate 是否更新
	 * @param versionType  升级类型
	 * @param updateContent  更新内容
	 * @param updateUrl  更新链接
	 * @param md5 文件md5
	 */
	public interface OnCheckListener
	{
		/**
		 * isUpdate is false when the server reports no newer version; the other values are passed
		 * on from the server response either way.
		 */
		void onSuccess(boolean isUpdate, String versionType, String updateContent, String updateUrl, String md5);

		void onFailure(int statusCode, String responseString);
	}
}
