/*
 * Holds an access key and secret key pair, fixed at construction.
 */
package cn.cytarel.androidwrapper.cloud.qiniu;

public class QiniuClient {
	private final String accessKey;
	private final String secretKey;

	public QiniuClient(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}
}
