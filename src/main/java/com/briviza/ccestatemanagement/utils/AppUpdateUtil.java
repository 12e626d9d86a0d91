/*
 * Shows the two update-related dialogs for a host activity and hands off to the download screen.
 * showUpdateNoticeDialog offers "later" and "update now"; choosing update dismisses the dialog and
 * starts UpdateActivity with the stored apkUrl as an extra. showUpdateSureDialog reports that the
 * app is current and holds the shared Constant.Config().DIALOGTAG flag true until its button is
 * pressed.
 */
package com.briviza.ccestatemanagement.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.view.UpdateActivity;

public class AppUpdateUtil {

	private Activity context;
	
	private String apkUrl;
	
	public AppUpdateUtil(Activity context, String apkUrl)
	{
		this.context = context;
		this.apkUrl = apkUrl;
	}
	/**
	 * 显示更新提示对话框
	 */
	public void showUpdateNoticeDialog(String apknote)
	{
		// A null or empty note falls back to a fixed default prompt, so the dialog never shows a
		// blank message.
		if(apknote == null || apknote.isEmpty())
		{
			apknote = "发现新版本,是否前往下载更新";
		}

			final KyDialogBuilder builder = new KyDialogBuilder(context);
			builder.setMessage(apknote);
			builder.setNegativeButton("下次再说", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});
			 builder.setPositiveButton("立刻更新", new View.OnClickListener() {
			 @Override public void
			 onClick(View view)
			   {
			   // The notice dialog is dismissed before the download screen is launched, so it does
			   // not stay on top of it.
			   builder.dismiss();
			   showDownloadDialog();
			   }
			   });
			builder.show();	

	}
	
	/**
	 * 显示更新下载框
	 */
	private void showDownloadDialog()
	{

		// The URL passed to the constructor travels to UpdateActivity under the "apkUrl" extra
		// key.
		Intent intent = new Intent(context,UpdateActivity.class);
		intent.putExtra("apkUrl", apkUrl);
		context.startActivity(intent);
	}

	
	/*
	 * 显示已经是最新版本
	*/
	public void showUpdateSureDialog()
	{
		// The flag stays true while this dialog is open and is cleared only by the confirm button.
		Constant.Config().DIALOGTAG = true;
		final KyDialogBuilder builder = new KyDialogBuilder(context);
		builder.setMessage("当前为最新版本。");
		builder.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Constant.Config().DIALOGTAG = false;
				builder.dismiss();
			}
		});
		builder.show();

	}

}
