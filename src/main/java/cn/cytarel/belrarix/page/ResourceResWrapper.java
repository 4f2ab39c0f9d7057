/*
 * Implements ResourceResponse as a serializable envelope that carries a success flag, a message, a
 * typed payload and an integer response code. The static factories are the usual way in. Each
 * successResult overload sets success to true and uses RespCode._200 unless a code is passed. Each
 * failResult sets success to false, and the payload is null unless one is given. The constructor
 * stores the code as the Integer from getRespCode(), so serialised output carries a number rather
 * than the enum.
 */
package cn.cytarel.belrarix.page;

import java.io.Serializable;

/**
 * 资源响应包装类
 */
public class ResourceResWrapper<T> implements ResourceResponse<T>, Serializable {

	private static final long serialVersionUID = -3013264006300138561L;

	/**
	 * 是否请求成功
	 */
	private boolean success;

	/**
	 * 返回的信息,方便展示或者调试时候使用
	 */
	private String msg;
	/**
	 * 返回的资源数据
	 */
	private T data;

	private Integer respCode;

	/**
	 * respCode must not be null, because getRespCode() is called on it here and a null argument
	 * throws NullPointerException.
	 */
	public ResourceResWrapper(boolean isSuccess, String message, T data, RespCode respCode) {
		this.success = isSuccess;
		this.msg = message;
		this.data = data;
		this.respCode = respCode.getRespCode();
	}

	// @formatter:off

	public boolean isSuccess() {
		return success;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMsg(String message) {
		this.msg = message;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Integer getRespCode() {
		return respCode;
	}

	public void setRespCode(Integer respCode) {
		this.respCode = respCode;
	}

	public static <T> ResourceResponse<T> failResult(String message, T data, RespCode respCode) {
		return new ResourceResWrapper<T>(false, message, data, respCode);
	}

	/**
	 * 该请求处理失败时(get请求也可适用), 返回的资源响应对象,用于调试和展示错误消息
	 * 
	 * @return
	 */
	public static <T> ResourceResponse<T> failResult(String message, RespCode respCode) {

		return new ResourceResWrapper<T>(false, message, null, respCode);
	}

	/**
	 * 该请求处理成功时(get请求也可适用), 返回的资源响应对象
	 * 
	 * @param message
	 * @param data
	 * @return ...
	 */
	public static <T> ResourceResponse<T> successResult(String message, T data) {
		return new ResourceResWrapper<T>(true, message, data, RespCode._200);
	}

	public static <T> ResourceResponse<T> successResult(T data) {
		return new ResourceResWrapper<T>(true, null, data, RespCode._200);
	}

	public static <T> ResourceResponse<T> successResult(String message, T data, RespCode respCode) {
		return new ResourceResWrapper<T>(true, message, data, respCode);
	}

}
