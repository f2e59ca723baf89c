package com.cynorix.oaeform;

import java.util.HashMap;

/**
 * Holds UI strings for one language, chosen when the object is built. Only the map entry for that
 * language is ever filled.
 */
public class LangUtil {
	private HashMap<String,String[]> languageResource;
	private String _langValue;
	
	public LangUtil(String langValue)
	{
		this._langValue = langValue;
		languageResource = new HashMap<String,String[]>();
		init();
	}
	
	/**
	 * nIndex must be 0 to 31. A higher index throws ArrayIndexOutOfBoundsException. Entries 3, 4,
	 * 14 and 26 hold a %s placeholder for the caller to format.
	 */
	public String getLangString(int nIndex)
	{
		String[] strResource = languageResource.get(_langValue);
		return strResource[nIndex].toString();
	}
	
	/**
	 * Every branch must fill the same 32 slots with the same meaning per index. Any other language
	 * gets the English set but is stored under its own code. For example, "fr" maps to the English
	 * strings.
	 */
	private void init()
	{
		String[] ENLangValues = new String[32];
		// The match ignores case, so "EN" and "en" pick the same table.
		if(this._langValue.equalsIgnoreCase("en"))
		{
			ENLangValues[0] = "reload data...";
			ENLangValues[1] = "Please check the network connection is normal";
			ENLangValues[2] = "New E-Forms";
			ENLangValues[3] = "You have %s E-Forms to process";
			ENLangValues[4] = "Find new version (%s)";
			ENLangValues[5] = "New Version";
			ENLangValues[6] = "Passcode Change Successfully.";
			ENLangValues[7] = "Passcode Reset Successfully. You must restart app to active new passcode!";
            ENLangValues[8] = "You have entered an incorrect passcode too many times. Forget passcode?";
            ENLangValues[9] = "Passcode Lock";
            ENLangValues[10] = "Change Passcode";
            ENLangValues[11] = "Set Passcode";
            ENLangValues[12] = "Enter Passcode";
            ENLangValues[13] = "1 Failed Passcode Attempt";
            ENLangValues[14] = "%s Failed Passcode Attempts";
            ENLangValues[15] = "Passcodes did not match. Try again.";
            ENLangValues[16] = "Enter a different passcode. You cannot re-use the same passcode.";
            ENLangValues[17] = "Enter your passcode";
            ENLangValues[18] = "Enter a passcode";
            ENLangValues[19] = "Re-enter your passcode";
            ENLangValues[20] = "Enter your old passcode";
            ENLangValues[21] = "Enter your new passcode";
            ENLangValues[22] = "Re-enter your new passcode";
            ENLangValues[23] = "Cancel";
            ENLangValues[24] = "Reset Passcode";
            ENLangValues[25] = "Confirm";
            ENLangValues[26] = "You have %s new notifications,click to show details!";
            ENLangValues[27] = "New notifications";
            ENLangValues[28] = "Done";
            ENLangValues[29] = "Empty";
            ENLangValues[30] = "Set Time:";
            ENLangValues[31] = "Personal Information";
		}
		else if(this._langValue.equalsIgnoreCase("zh"))
		{
			ENLangValues[0] = "重新加載數據...";
			ENLangValues[1] = "請檢查網路連接是否正常";
			ENLangValues[2] = "有新的待審表單";
			ENLangValues[3] = "您有%s筆需要審核的表單";
			ENLangValues[4] = "發現新版本 (%s)";
			ENLangValues[5] = "發現新版本";
			ENLangValues[6] = "密碼修改成功.";
			ENLangValues[7] = "密碼重置成功. 您必須重新啟動App來激活新密碼!";
            ENLangValues[8] = "密碼輸入錯誤達到了限制次數. 忘記密碼?";
            ENLangValues[9] = "MOA密碼鎖";
            ENLangValues[10] = "修改密碼";
            ENLangValues[11] = "設置密碼";
            ENLangValues[12] = "輸入密碼";
            ENLangValues[13] = "密碼錯誤 1 次";
            ENLangValues[14] = "密碼錯誤 %s 次";
            ENLangValues[15] = "前後輸入的密碼不一致,請重試.";
            ENLangValues[16] = "請輸入一個不同的密碼. 您不能修改為正在使用的舊密碼.";
            ENLangValues[17] = "請輸入您的密碼";
            ENLangValues[18] = "輸入一個密碼";
            ENLangValues[19] = "再次輸入您的密碼";
            ENLangValues[20] = "輸入您的舊密碼";
            ENLangValues[21] = "輸入您的新密碼";
            ENLangValues[22] = "再次輸入您的新密碼";
            ENLangValues[23] = "取消";
            ENLangValues[24] = "重置密碼";
            ENLangValues[25] = "確定";
            ENLangValues[26] = "您有%s筆新的公告, 請點擊查看";
            ENLangValues[27] = "有新的公告";
            ENLangValues[28] = "完成";
            ENLangValues[29] = "清空";
            ENLangValues[30] = "設置時間";
            ENLangValues[31] = "個人基本資訊";
		}
		else if(this._langValue.equalsIgnoreCase("zh-CN"))
		{
			ENLangValues[0] = "重新加载数据...";
			ENLangValues[1] = "请检查网络连接是否正常";
			ENLangValues[2] = "有新的待审表单";
			ENLangValues[3] = "您有%s笔需要审核的表单";
			ENLangValues[4] = "发现新版本 (%s)";
			ENLangValues[5] = "发现新版本";
			ENLangValues[6] = "密码修改成功.";
			ENLangValues[7] = "密码重置成功. 您必须重新启动App来激活新密码!";
            ENLangValues[8] = "密码输入错误达到了限制次数. 忘记密码?";
            ENLangValues[9] = "MOA密码锁";
            ENLangValues[10] = "修改密码";
            ENLangValues[11] = "设置密码";
            ENLangValues[12] = "输入密码";
            ENLangValues[13] = "密码错误 1 次";
            ENLangValues[14] = "密码错误 %s 次";
            ENLangValues[15] = "前后输入的密码不一致,请重试.";
            ENLangValues[16] = "请输入一个不同的密码. 您不能修改为正在使用的旧密码.";
            ENLangValues[17] = "请输入您的密码";
            ENLangValues[18] = "输入一个密码";
            ENLangValues[19] = "再次输入您的密码";
            ENLangValues[20] = "输入您的旧密码";
            ENLangValues[21] = "输入您的新密码";
            ENLangValues[22] = "再次输入您的新密码";
            ENLangValues[23] = "取消";
            ENLangValues[24] = "重置密码";
            ENLangValues[25] = "確定";
            ENLangValues[26] = "您有%s笔新的公告, 请点击查看";
            ENLangValues[27] = "有新的公告";
            ENLangValues[28] = "完成";
            ENLangValues[29] = "清空";
            ENLangValues[30] = "设置时间";
            ENLangValues[31] = "个人基本信息";
		}
		else
		{
			ENLangValues[0] = "reload data...";
			ENLangValues[1] = "Please check the network connection is normal";
			ENLangValues[2] = "New E-Forms";
			ENLangValues[3] = "You have %s E-Forms to process";
			ENLangValues[4] = "Find new version (%s)";
			ENLangValues[5] = "New Version";
			ENLangValues[6] = "Passcode Change Successfully.";
			ENLangValues[7] = "Passcode Reset Successfully. You must restart app to active new passcode!";
            ENLangValues[8] = "You have entered an incorrect passcode too many times. Forget passcode?";
            ENLangValues[9] = "Passcode Lock";
            ENLangValues[10] = "Change Passcode";
            ENLangValues[11] = "Set Passcode";
            ENLangValues[12] = "Enter Passcode";
            ENLangValues[13] = "1 Failed Passcode Attempt";
            ENLangValues[14] = "%s Failed Passcode Attempts";
            ENLangValues[15] = "Passcodes did not match. Try again.";
            ENLangValues[16] = "Enter a different passcode. You cannot re-use the same passcode.";
            ENLangValues[17] = "Enter your passcode";
            ENLangValues[18] = "Enter a passcode";
            ENLangValues[19] = "Re-enter your passcode";
            ENLangValues[20] = "Enter your old passcode";
            ENLangValues[21] = "Enter your new passcode";
            ENLangValues[22] = "Re-enter your new passcode";
            ENLangValues[23] = "Cancel";
            ENLangValues[24] = "Reset Passcode";
            ENLangValues[25] = "Confirm";
            ENLangValues[26] = "You have %s new notifications,click to show details!";
            ENLangValues[27] = "New notifications";
            ENLangValues[28] = "Done";
            ENLangValues[29] = "Empty";
            ENLangValues[30] = "Set Time:";
            ENLangValues[31] = "Personal Information";
		}
		languageResource.put(this._langValue, ENLangValues);
	}
}
