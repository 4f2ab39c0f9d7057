package cn.cytarel.belrarix.dto;

/**
 * 登录状态代码
 */
public enum LoginResponseType {
	/**
	 * 无效请求
	 */
	INVALID_REQUEST,
	/**
	 * 无效账户
	 */
	INVALID_ACCOUNT,
	/**
	 * 无效密码
	 */
	INVALID_PASSWORD,
	/**
	 * 账户已锁定
	 */
	ACCOUNT_LOCKED,
	/**
	 * 账户需激活
	 */
	ACCOUNT_TO_BE_ACTIVED,
	/**
	 * 登录成功
	 */
	LOGIN_SUCCESSFULLY,
	/**
	 * 验证码无效
	 */
	INVALID_VERIFYIMG,
	/**
	 * 验证码已过期
	 */
	EXPIRED_VERIFYIMG
}
