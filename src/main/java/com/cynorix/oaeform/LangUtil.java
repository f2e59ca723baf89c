/*
 * Holds the user-visible strings for one language, chosen by the code passed to the constructor,
 * and returns them by index. init fills a 32-slot array from one of four branches and stores it in
 * the map under the exact code string. getLangString reads that entry back. Codes "en", "zh" and
 * "zh-CN" are matched case-insensitively. Any other code, for example "fr" or "zh-TW", gets the
 * English texts.
 */
package com.cynorix.oaeform;

import java.util.HashMap;

public class LangUtil {
	/**
	 * Only ever holds one entry, keyed by the constructor's code exactly as given, for example
	 * "EN" rather than "en".
	 */
	private HashMap<String,String[]> languageResource;
	private String _langValue;
	
	/**
	 * A null code throws NullPointerException in init at the first equalsIgnoreCase call.
	 */
	public LangUtil(String langValue)
	{
		this._langValue = langValue;
		languageResource = new HashMap<String,String[]>();
		init();
	}
	
	/**
	 * The index must be in 0..31; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public String getLangString(int nIndex)
	{
		// The key equals the one put by init, so this lookup always finds the array even when the
		// code's case differs from the branch test.
		String[] strResource = languageResource.get(_langValue);
		// Entries 3, 4, 14 and 26 contain a %s placeholder that the caller is expected to fill,
		// for example with String.format(text, 5).
		return strResource[nIndex];
	}
	
	private void init()
	{
		// Indexes are a shared contract: the same slot must hold the same message in every branch.
		// A new language therefore needs all 32 slots, because an unset slot would be returned as
		// null.
		String[] langValues = new String[32];
		// This is an exact comparison, ignoring case only, so "en-US" does not match and falls to
		// the default branch.
		if(this._langValue.equalsIgnoreCase("en"))
		{
			// Slot 13 is the fixed singular message, while slot 14 takes the count for the plural
			// form.
			langValues[0] = "reload data...";
			langValues[1] = "Please check the network connection is normal";
			langValues[2] = "New E-Forms";
			langValues[3] = "You have %s E-Forms to process";
			langValues[4] = "Find new version (%s)";
			langValues[5] = "New Version";
			langValues[6] = "Passcode Change Successfully.";
			langValues[7] = "Passcode Reset Successfully. You must restart app to active new passcode!";
            langValues[8] = "You have entered an incorrect passcode too many times. Forget passcode?";
            langValues[9] = "Passcode Lock";
            langValues[10] = "Change Passcode";
            langValues[11] = "Set Passcode";
            langValues[12] = "Enter Passcode";
            langValues[13] = "1 Failed Passcode Attempt";
            langValues[14] = "%s Failed Passcode Attempts";
            langValues[15] = "Passcodes did not match. Try again.";
            langValues[16] = "Enter a different passcode. You cannot re-use the same passcode.";
            langValues[17] = "Enter your passcode";
            langValues[18] = "Enter a passcode";
            langValues[19] = "Re-enter your passcode";
            langValues[20] = "Enter your old passcode";
            langValues[21] = "Enter your new passcode";
            langValues[22] = "Re-enter your new passcode";
            langValues[23] = "Cancel";
            langValues[24] = "Reset Passcode";
            langValues[25] = "Confirm";
            langValues[26] = "You have %s new notifications,click to show details!";
            langValues[27] = "New notifications";
            langValues[28] = "Done";
            langValues[29] = "Empty";
            langValues[30] = "Set Time:";
            langValues[31] = "Personal Information";
		}
		else if(this._langValue.equalsIgnoreCase("zh"))
		{
			// This texts are written in Traditional Chinese script, reached only by the exact code
			// "zh" in any case.
			langValues[0] = "重新加載數據...";
			langValues[1] = "請檢查網路連接是否正常";
			langValues[2] = "有新的待審表單";
			langValues[3] = "您有%s筆需要審核的表單";
			langValues[4] = "發現新版本 (%s)";
			langValues[5] = "發現新版本";
			langValues[6] = "密碼修改成功.";
			langValues[7] = "密碼重置成功. 您必須重新啟動App來激活新密碼!";
            langValues[8] = "密碼輸入錯誤達到了限制次數. 忘記密碼?";
            langValues[9] = "MOA密碼鎖";
            langValues[10] = "修改密碼";
            langValues[11] = "設置密碼";
            langValues[12] = "輸入密碼";
            langValues[13] = "密碼錯誤 1 次";
            langValues[14] = "密碼錯誤 %s 次";
            langValues[15] = "前後輸入的密碼不一致,請重試.";
            langValues[16] = "請輸入一個不同的密碼. 您不能修改為正在使用的舊密碼.";
            langValues[17] = "請輸入您的密碼";
            langValues[18] = "輸入一個密碼";
            langValues[19] = "再次輸入您的密碼";
            langValues[20] = "輸入您的舊密碼";
            langValues[21] = "輸入您的新密碼";
            langValues[22] = "再次輸入您的新密碼";
            langValues[23] = "取消";
            langValues[24] = "重置密碼";
            langValues[25] = "確定";
            langValues[26] = "您有%s筆新的公告, 請點擊查看";
            langValues[27] = "有新的公告";
            langValues[28] = "完成";
            langValues[29] = "清空";
            langValues[30] = "設置時間";
            langValues[31] = "個人基本資訊";
		}
		else if(this._langValue.equalsIgnoreCase("zh-CN"))
		{
			// These texts are in Simplified Chinese script, reached by "zh-CN" or "zh-cn".
			langValues[0] = "重新加载数据...";
			langValues[1] = "请检查网络连接是否正常";
			langValues[2] = "有新的待审表单";
			langValues[3] = "您有%s笔需要审核的表单";
			langValues[4] = "发现新版本 (%s)";
			langValues[5] = "发现新版本";
			langValues[6] = "密码修改成功.";
			langValues[7] = "密码重置成功. 您必须重新启动App来激活新密码!";
            langValues[8] = "密码输入错误达到了限制次数. 忘记密码?";
            langValues[9] = "MOA密码锁";
            langValues[10] = "修改密码";
            langValues[11] = "设置密码";
            langValues[12] = "输入密码";
            langValues[13] = "密码错误 1 次";
            langValues[14] = "密码错误 %s 次";
            langValues[15] = "前后输入的密码不一致,请重试.";
            langValues[16] = "请输入一个不同的密码. 您不能修改为正在使用的旧密码.";
            langValues[17] = "请输入您的密码";
            langValues[18] = "输入一个密码";
            langValues[19] = "再次输入您的密码";
            langValues[20] = "输入您的旧密码";
            langValues[21] = "输入您的新密码";
            langValues[22] = "再次输入您的新密码";
            langValues[23] = "取消";
            langValues[24] = "重置密码";
            langValues[25] = "確定";
            langValues[26] = "您有%s笔新的公告, 请点击查看";
            langValues[27] = "有新的公告";
            langValues[28] = "完成";
            langValues[29] = "清空";
            langValues[30] = "设置时间";
            langValues[31] = "个人基本信息";
		}
		else
		{
			// This is the same text as the "en" branch, so an unknown code behaves like English.
			langValues[0] = "reload data...";
			langValues[1] = "Please check the network connection is normal";
			langValues[2] = "New E-Forms";
			langValues[3] = "You have %s E-Forms to process";
			langValues[4] = "Find new version (%s)";
			langValues[5] = "New Version";
			langValues[6] = "Passcode Change Successfully.";
			langValues[7] = "Passcode Reset Successfully. You must restart app to active new passcode!";
            langValues[8] = "You have entered an incorrect passcode too many times. Forget passcode?";
            langValues[9] = "Passcode Lock";
            langValues[10] = "Change Passcode";
            langValues[11] = "Set Passcode";
            langValues[12] = "Enter Passcode";
            langValues[13] = "1 Failed Passcode Attempt";
            langValues[14] = "%s Failed Passcode Attempts";
            langValues[15] = "Passcodes did not match. Try again.";
            langValues[16] = "Enter a different passcode. You cannot re-use the same passcode.";
            langValues[17] = "Enter your passcode";
            langValues[18] = "Enter a passcode";
            langValues[19] = "Re-enter your passcode";
            langValues[20] = "Enter your old passcode";
            langValues[21] = "Enter your new passcode";
            langValues[22] = "Re-enter your new passcode";
            langValues[23] = "Cancel";
            langValues[24] = "Reset Passcode";
            langValues[25] = "Confirm";
            langValues[26] = "You have %s new notifications,click to show details!";
            langValues[27] = "New notifications";
            langValues[28] = "Done";
            langValues[29] = "Empty";
            langValues[30] = "Set Time:";
            langValues[31] = "Personal Information";
		}
		// Storing under _langValue rather than a normalized code is what lets getLangString use
		// the same field as its key.
		languageResource.put(this._langValue, langValues);
	}
}
