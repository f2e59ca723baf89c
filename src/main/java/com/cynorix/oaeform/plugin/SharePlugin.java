package com.cynorix.oaeform.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cynorix.oaeform.OAEForm;
import com.cynorix.oaeform.R;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends CordovaPlugin implements PlatformActionListener, Handler.Callback{
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bRet = true;
		try
		{
			if (action.equals("showShare")) {  
				Activity activity = this.cordova.getActivity();
				showShare(activity);  
				callbackContext.success("true");
			} 
			else 
			{
				bRet = false;
			}
		}
		catch (Exception ex)
		{
			// 发生异常时返回空值
			callbackContext.success("");
		}
		return bRet;
	}
	
	 private static final int SHARE_SUCCESS=1;
	 private static final int SHARE_CANCEL=2;
	 private static final int SHARE_ERROR=3;
	 
	 private void showShare(Context context) {  
		 ShareSDK.initSDK(context);  

		 OnekeyShare oks = new OnekeyShare();
         //关闭sso授权
         oks.disableSSOWhenAuthorize(); 
         
         // 通知栏图标和文字的设置
         oks.setNotification(R.drawable.icon, "Mobile OA");
         // title标题
         oks.setTitle("Acme MobileOA");
         // text是分享文本
         oks.setText("Acme MobileOA: 還在使用pc簽核表單,查看出勤,申請加班請假,out了! 快來試試手機版oa 吧！下载安装地址(仅限艾克米员工使用):https://oa.example/app"); 
         // imagePath是图片的本地路径
         oks.setImagePath(OAEForm.TEST_IMAGE);
         // 分享链接
         oks.setUrl("https://oa.example/app");
         oks.setSilent(true);
         oks.setCallback(this);
         //定制不同平台分享内容
         oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

             @Override
             public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                 //微信分享定制内容
                 if ("Wechat".equals(platform.getName())) {
                     paramsToShare.setText("還在使用pc簽核表單,查看出勤,申請加班請假,out了! 快來試試手機版oa 吧！");
                 }
                 if ("WechatMoments".equals(platform.getName())){
                	 paramsToShare.setTitle("Acme MobileOA,快來試試手機版oa吧！(仅限艾克米员工使用)");
                 	 paramsToShare.setText("");
                    }
                 Toast.makeText(cordova.getActivity(), "分享中,请稍候...", Toast.LENGTH_SHORT).show();
             }
          
         });
         oks.show(context);
}

	 
	 @Override
		public void onCancel(Platform platf, int action) {
			Log.i("", "onCancel");
			if(action==9)
				UIHandler.sendEmptyMessage(SHARE_CANCEL, SharePlugin.this);
		}
	 
	 @Override
			public void onComplete(Platform platf, int action,
					HashMap<String, Object> data) {
				Log.i("", "onComplete");
				if(action==9)
				{
					UIHandler.sendEmptyMessage(SHARE_SUCCESS, SharePlugin.this);
					Log.i("", "响应分享事件");
				}
				if(action==1)
				{
					Log.i("", "响应分享文本事件");
					UIHandler.sendEmptyMessage(SHARE_SUCCESS, SharePlugin.this);
					Log.i("", "..");
				}
			}

	/**
	 * 分享失败的回调
	 */	 
		@Override
		public void onError(Platform platf, int action, Throwable t) {
			Log.i("", "onError");
			if(action==9)
			{
				t.printStackTrace();
				UIHandler.sendEmptyMessage(SHARE_ERROR, SharePlugin.this);
			}
		}
		
		/**
		 * 分享返回的成功/失败/取消的结果
		 */
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("", "what = " + msg.what);
			switch(msg.what){
			case SHARE_SUCCESS:
				Log.i("", "arg1 = 分享成功");
				Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_LONG).show();
				break;
			case SHARE_CANCEL:
				Log.i("", "arg1 = 取消分享");
				Toast.makeText(cordova.getActivity(), "取消分享", Toast.LENGTH_LONG).show();
				break;
			case SHARE_ERROR:
				Log.i("", "arg1 = 分享错误");
				Toast.makeText(cordova.getActivity(), "分享失败,请稍候重试!", Toast.LENGTH_LONG).show();
				break;
			}
			return false;
		}
 
}
