/*
 * Runs a login off the UI thread with the account and password given at construction, returning
 * the integer result of LoginUtil.login, or 2 when that call throws.
 */
package cn.cytarel.androidwrapper.wechat;

import android.os.AsyncTask;

import cn.cytarel.androidwrapper.login.LoginUtil;
import cn.cytarel.one.tool.Logger;

public class OnetimePasswordLoginTask extends AsyncTask<String,Integer,Integer>{
	 
	String account;
	String password;
	public OnetimePasswordLoginTask(String account,String password){
		this.account=account;
		this.password = password;
	}
	
	@Override
	public Integer doInBackground(String... params) {
		try{
			
			return LoginUtil.login(account, password, "wechat" ); 
		}catch(Exception e){
			Logger.error(e.getMessage(), e);
			return 2;
		}
	}

}
