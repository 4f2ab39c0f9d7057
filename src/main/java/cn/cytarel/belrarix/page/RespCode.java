/*
 * Response codes; the only constant, _200, carries the number 200.
 */
package cn.cytarel.belrarix.page;

/**
 * 响应代码
 */
public enum RespCode {
	_200(200);

	private final Integer respCode;

	RespCode(Integer respCode) {
		this.respCode = respCode;
	}

	public Integer getRespCode() {
		return respCode;
	}
}
