package com.cynorix.oaeform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.HXSDKHelper;
import com.cynorix.oa.activity.MainActivity;
import com.cynorix.oa.applib.controller.BaseHXSDKHelper;
import com.cynorix.oa.db.UserDao;
import com.cynorix.oa.domain.User;
import com.cynorix.oa.model.EmpInfo;
import com.cynorix.oa.model.ServerResource;
import com.cynorix.oa.model.VerControl;
import com.cynorix.oa.utils.IExecuteCallBack;
import com.cynorix.oaeform.R;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登陆环信服务器
 */
public class IMLogInPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.d("acme", "init:" + action);
		final CallbackContext callback = callbackContext;

		if (Build.VERSION.SDK_INT < 8) {
			callback.error("你的手机系统版本低于android2.2，暂时不提供使用此功能！");
			return false;
		}
		
		VerControl cl = BaseApplication.getInstance().getVerControl();
		if (cl != null && cl.getOption().trim().equals("1"))
		{// 版本被锁定
			callback.error(cl.getMessage());
			return false;
		}
		
		if(BaseApplication.isInitSdk == false) {
			callback.error("环信服务未初始化。");
			return false;
		}

		// 解析参数
		if (args != null && args.length() >= 4) {
			final Activity activity = this.cordova.getActivity();
			final String userCode = args.getString(0);
			final String userName = args.getString(1);
			final String password = args.getString(0);
			final String language = args.getString(2);
			final String option = args.getString(3);
			final String serverURL = args.optString(4);

			if (serverURL == null || serverURL.trim().isEmpty()) {
				callback.error("未传递参数连接地址：serverURL");
				return false;
			}

			try {
				logIn(activity, userCode, userName, password, language,
						serverURL, new IExecuteResult() {

							@Override
							public void onSuccess(String obj) {
								if (option.equals("show")) {
									VerControl cl = BaseApplication
											.getInstance().getVerControl();
									if (cl != null
											&& cl.getOption().trim()
													.equals("1")) {// 版本被锁定
										callback.error(cl.getMessage());
									} else {
										callback.success("0");
										activity.startActivity(new Intent(
												activity, MainActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
														| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
									}
								} else {
									callback.success(obj);
								}
							}

							@Override
							public void onError(String obj) {
								try {
									if (HXSDKHelper.getInstance().isLogined()) {
										BaseApplication.getInstance().logout(
												null);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								callback.error(obj);
							}
						});
				
			} catch (Exception ex) {// 捕捉未处理异常
				callback.error(ex.getMessage());
			}
		} else {
			callback.error("传递的参数个数必须大于等于4个。");
			return false;
		}

		return true;
	}

	private void logIn(final Activity activity, final String userCode,
			final String userName, final String password,
			final String language, final String serverURL,
			final IExecuteResult exeResult) {

		// 先判断是否已登录
		if (HXSDKHelper.getInstance().isLogined()) {

			if (userCode.equals(BaseApplication.getInstance().getUserName())) {
				// 用户名相同，表示之前登录成功过

				// 设置对应参数属性
				BaseApplication.getInstance().setServerURL(serverURL);
				BaseApplication.getInstance().setLanguage(language);

				// 异步读取用户数据
				BaseApplication.getInstance().asyncReadData(userCode);

				// 读取版本信息
				VerControl vercontrol = BaseApplication.getInstance()
						.getVerControl();
				if (vercontrol == null) {
					// 从后台异步读取版本信息
					BaseApplication.getInstance().asyncReadVerControl(
							new IExecuteCallBack() {

								@Override
								public void onSuccess(Object obj) {
									exeResult.onSuccess("0");
								}

								@Override
								public void onError(Object obj) {
									exeResult.onSuccess("0");
								}
							});
				} else {
									
					exeResult.onSuccess("0");
				}

			} else {
				// 如果登录过用户的用户名和本次传递的用户名不等,则退出当前登录,然后重新登录.
				BaseApplication.getInstance().logout(new EMCallBack() {

					@Override
					public void onSuccess() {

						// 调用内部登录
						startLogIn(activity, userCode, userName, password,
								language, serverURL, exeResult);

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						exeResult.onError("登陆异常，退出登录失败！");
					}
				});
			}
		} else {
			startLogIn(activity, userCode, userName, password, language,
					serverURL, exeResult);
		}

	}

	private void startLogIn(final Activity activity, final String userCode,
			final String userName, final String password,
			final String language, final String serverURL,
			final IExecuteResult exeResult) {

		// 调用SDK登陆
		EMChatManager.getInstance().login(userCode, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 已登陆成功
				EmpInfo empinfo = new EmpInfo();
				empinfo.setEmpcode(userCode);
				empinfo.setEmpName(userName);
				empinfo.setPassword(password);

				// 保存参数到内存中
				BaseApplication.getInstance().setServerURL(serverURL);
				BaseApplication.getInstance().setLanguage(language);

				BaseApplication.getInstance().setUserName(userCode);
				BaseApplication.getInstance().setPassword(password);

				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					// ** manually load all local groups and conversations
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts(activity, empinfo, exeResult);

				} catch (Exception ex) {
					ex.printStackTrace();
					BaseApplication.getInstance().logout(null);
					exeResult.onError("登陆环信服务器成功，但初始化参数失败："+ex.getMessage());
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				exeResult.onError("登陆环信服务器失败！");
			}
		});
	}
	
	
	private int getUnreadMsgCountTotal() {
		try{
		    int unreadMsgCountTotal = 0;
		    int chatroomUnreadMsgCount = 0;
		    unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		    for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
		        if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
		        chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		    }
		    return (unreadMsgCountTotal-chatroomUnreadMsgCount);   		
		}catch(Exception ex){ 
			ex.printStackTrace();		
		}
		
		return 0;
	}
	
	/**
	 * set contact list, this will be called after login
	 * 
	 * @param activity
	 * @param empinfo
	 * @param exeResult
	 */
	private void initializeContacts(final Activity activity,
			final EmpInfo empinfo, final IExecuteResult exeResult) {
		// 从服务器获取自己添加的好友
		BaseHXSDKHelper.getInstance().asyncFetchContactsFromServer(
				new EMValueCallBack<List<String>>() {

					@Override
					public void onSuccess(List<String> usernames) {
						Context context = BaseHXSDKHelper.getInstance()
								.getAppContext();
						System.out.println("----------------"
								+ usernames.toString());
						EMLog.d("roster", "contacts size: " + usernames.size());
						Map<String, User> userlist = new HashMap<String, User>();
						for (String username : usernames) {
							User user = new User();
							user.setUsername(username);
							userlist.put(username, user);
						}

						// 添加姓名到联系人列表中
						if (ServerResource.getInstance().load(empinfo, userlist,
								context) == false) {
							exeResult.onError("从内部服务器获取资料处理失败！");
						} else {
							// 添加user"申请与通知"
							User newFriends = new User();
							newFriends.setUsername("item_new_friends");
							String strChat = context
									.getString(R.string.Application_and_notify);
							newFriends.setNick(strChat);

							userlist.put("item_new_friends",
									newFriends);
							// 添加"群聊"
							User groupUser = new User();
							String strGroup = context
									.getString(R.string.group_chat);
							groupUser
									.setUsername("item_groups");
							groupUser.setNick(strGroup);
							groupUser.setHeader("");
							userlist.put("item_groups", groupUser);

							// 添加"聊天室"
							User chatRoomItem = new User();
							String strChatRoom = context
									.getString(R.string.chat_room);
							chatRoomItem
									.setUsername("item_chatroom");
							chatRoomItem.setNick(strChatRoom);
							chatRoomItem.setHeader("");
							userlist.put("item_chatroom", chatRoomItem);

							// 添加"Robot"
							User robotUser = new User();
							String strRobot = context
									.getString(R.string.robot_chat);
							robotUser.setUsername("item_robots");
							robotUser.setNick(strRobot);
							robotUser.setHeader("");
							userlist.put("item_robots", robotUser);

							BaseHXSDKHelper.getInstance()
									.notifyContactsSyncListener(true);
							if (BaseHXSDKHelper.getInstance()
									.isGroupsSyncedWithServer()) {
								BaseHXSDKHelper.getInstance()
										.notifyForRecevingEvents();
							}

							// 存入内存
							BaseApplication.getInstance().setContactList(
									userlist);
							// 存入db
							UserDao dao = new UserDao(activity);
							List<User> users = new ArrayList<User>(userlist
									.values());
							dao.saveContactList(users);

							// 更新当前用户昵称
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(
											BaseApplication.currentUserNick
													.trim());
							if (!updatenick) {
								Log.e("LoginActivity",
										"update current user nick fail");
							}

				
							int nocount = getUnreadMsgCountTotal();
							
							exeResult.onSuccess(Integer.toString(nocount));
						}
					}

					@Override
					public void onError(int error, String errorMsg) {
						BaseHXSDKHelper.getInstance()
								.notifyContactsSyncListener(false);
						exeResult.onError("从环信服务器上获取资料失败！");
					}
				});
	}

	private static interface IExecuteResult {
		public void onSuccess(String result);

		public void onError(String result);
	};
}
