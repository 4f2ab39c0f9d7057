/*
 * Static wrapper around one SnowflakeIDWorker built with worker id 0 when the class loads; all
 * three getters draw from its nextId, shared process-wide.
 */
package cn.cytarel.one.core.ids;

public class IDGenerator {
	
	private static int CLUSTER_ID = 0;
	private static SnowflakeIDWorker snowflakeIDWorker = new SnowflakeIDWorker(CLUSTER_ID);
	
	public static Long generateSnowflakeID(){
		return snowflakeIDWorker.nextId();
	}
	
	public static String getStringID() throws Exception {
		return String.valueOf(getLongID());
	}
	
	public static Long getLongID() throws Exception {
		return snowflakeIDWorker.nextId();
	}

	public static void main(String[] args) {
		System.out.println(Long.MAX_VALUE);
	}

}
