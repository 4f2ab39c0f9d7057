package cn.cytarel.belrarix.page;

import java.io.Serializable;

/**
 * 资源响应接口
 */
public interface ResourceResponse<T> extends Serializable {

	// @formatter:off

	/**
	 * 获取本次请求成功和失败的结果
	 * 
	 * @return
	 */
	boolean isSuccess();

	/**
	 * 获取本次请求返回的结果数据
	 * 
	 * @return
	 */
	T getData();

	/**
	 * 获取本次请求返回的消息(一般在显示错误信息的时候使用)
	 * 
	 * @return
	 */
	String getMsg();

	/**
	 * 获取本次请求的响应代码
	 * 
	 * @return
	 */
	Integer getRespCode();

	/**
	 * 设置是否请求成功
	 * 
	 * @param isSuccess
	 */
	void setSuccess(boolean isSuccess);

	/**
	 * 设置本此请求返回的消息
	 * 
	 * @param message
	 */
	void setMsg(String message);

	/**
	 * 设置本此请求返回的具体数据
	 * 
	 * @param data
	 */
	void setData(T data);

}
