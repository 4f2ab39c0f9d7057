/*
 * Decides whether a phone number may get a verification code, allowing one request per number per
 * minute. verfiyCodeRegister checks the number with isPhone and loads the stored record through
 * VerfiyCodeService. It refuses when getWithMintue finds the last request is under a minute old.
 * Otherwise it stamps the current time, updating the record or creating one, and returns one of
 * four byte codes.
 */
package cn.cytarel.androidwrapper.register;

import cn.cytarel.belrarix.entitys.VerfiyCode;
import cn.cytarel.belrarix.service.VerfiyCodeService;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.SystemContext;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerfiyCodeRegisterUtil {
	
	private static final String URL = "/RCS_BizAuth/appuser/getVerifyCode";
	
	private static final Logger logger = Logger.getLogger(VerfiyCodeRegisterUtil.class);
	
	private static final byte CODEREGISTER_BADPHONE = 1; //非法手机号
	private static final byte CODEREGISTER_BAD_REQUEST = 2;  //请求失败
	private static final byte CODEREGISTER_SUCCESS = 3;     //获取验证码成功
	private static final byte CODEREGISTER_FAIL = 4;		     //注册异常
	
	/**
	 * Returns 1 for a bad number, 2 for a request that comes too soon, 3 once the time is stored,
	 * and 4 for any exception. A null username fails inside isPhone and is caught, which gives 4.
	 */
	public static byte verfiyCodeRegister(String username) {
		try {
			if (!isPhone(username)) {
				// 手机号不正确
				return CODEREGISTER_BADPHONE;
			}
			VerfiyCodeService verfiyCodeService = SystemContext.getInstance().getManagedBean(VerfiyCodeService.class);
			VerfiyCode entity = verfiyCodeService.getVerfiyCodeByMobile(username);
			if (entity != null) {
				// For example, a last request at 10:00:30 checked at 10:01:10 is 0 whole minutes
				// ago, so the call is refused with code 2.
				if (getWithMintue(entity)) {
					// 距离上次不能低于1分钟
					// 请求验证码失败
					return CODEREGISTER_BAD_REQUEST;
				} else {
					// 更新时间
					entity.setLastRequestTime(CommonUtil.now());
					verfiyCodeService.updateCode(entity);
				}
			} else {
				VerfiyCode verfiyCode = new VerfiyCode();
				verfiyCode.setMobile(username);
				verfiyCode.setLastRequestTime(CommonUtil.now());
				verfiyCodeService.create(verfiyCode, "");
			}
			
			return CODEREGISTER_SUCCESS;
		} catch (Exception e) {
			logger.error("获取短信验证码异常",e);	
		}
		
		return CODEREGISTER_FAIL;
	}
	
	
	public static boolean isPhone(String phone) {
		String regex = "^((13[0-9])|(14[57])|(15[0-35-9])|(17[035-8])|(18[0-9])|166|198|199|(147))\\d{8}$";
		// The length test runs first. The regex then needs one of the listed prefixes followed by
		// exactly 8 digits; "13812345678" passes as 138 plus 8 digits.
		if (phone.length() != 11) {
			return false;
		} else {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(phone);
			return m.matches();
		}
	}
	
	
	/**
	 * 
	* @Description:  判断距上次请求是否不超过一分钟
	* @param verfiyCode
	* @return
	 */
	public static boolean getWithMintue(VerfiyCode verfiyCode){
		Date lastVTime = verfiyCode.getLastRequestTime();
		
		 LocalDateTime now = LocalDateTime.now();
		 Instant instant = lastVTime.toInstant(); 
		 ZoneId zoneId = ZoneId.systemDefault(); 
		 LocalDateTime lastVFormat = instant.atZone(zoneId).toLocalDateTime(); 
		 
		 // until() truncates to whole minutes, so anything under 60 seconds counts as 0 and
		 // returns true. A last time in the future gives a negative count and also returns true.
		 return lastVFormat.until(now,ChronoUnit.MINUTES) >= 1 ? false : true;
	}

}
