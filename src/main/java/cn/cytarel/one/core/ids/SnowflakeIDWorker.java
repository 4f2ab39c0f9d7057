package cn.cytarel.one.core.ids;

public class SnowflakeIDWorker {
	/**
	 * A “snowflake” is a unique ID generator that is capable of generating 1024 IDs per millisecond per worker.
	 * It is inspired by Twitter's snowflake.
	 * "snowflake" has completely time-sortable IDs if system time is synchronized across all
	 * processes due to it's time-stamp generating algorithm.
	 * 
	 *  (timestamp - twepoch) in milliseconds, shifted left by 14 bits
	 * 
	 *  (4 bits) worker id: up to 16 workers.
	 * 
	 *  (10 bits) sequence number within the same millisecond.
	 * 
	 */
		
	// ID组成: 时间戳(毫秒) + 4(机器ID) + 10(重复累加)
		
	// 开始时间截
	private final static long twepoch = 1288834974657L;
	// 机器id所占的位数
	private final static long workerIdBits = 4L;
	// 重复累加所占的位数
	private final static long sequenceBits = 10L;

	// 支持的最大机器id，结果是15
	public final static long maxWorkerId = -1L ^ (-1L << workerIdBits);
	// 计数器的最大值，结果是1023
	public final static long sequenceMask = -1L ^ (-1L << sequenceBits);

	// 时间戳左移的位数，结果是14
	private final static long timestampLeftShift = workerIdBits + sequenceBits;

	// 毫秒内同步操作：同一个id对象保证同步；不同的id对象不能同步；
	// 同一毫秒内的计数
	private long sequence = 0L;
	// 上次生成ID的时间截
	private long lastTimestamp = -1L;

	// 当前workerId
	private final long workerId;
	
	/**
	 * The worker id must fit the 4 worker bits, 0 to 15; anything else throws
	 * IllegalArgumentException.
	 */
	public SnowflakeIDWorker(long workerId) {
		if (workerId > maxWorkerId || workerId < 0) {
			throw new IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
		}
		this.workerId = workerId;
	}

	// generator a ID of long type
	public synchronized long nextId() {
		long timestamp = timeGen();
		if (this.lastTimestamp == timestamp) {
			// The mask wraps the counter within 10 bits: (1023 + 1) & 1023 = 0.
			this.sequence = (this.sequence + 1) & sequenceMask;
			/**
			 * Condition "this.sequence == 0" means there are 1024 number of IDs have been generated in the same millisecond, 
			 * and there is not room for one new ID anymore. Then  threads are waiting for the next millisecond.
			 */
			if (this.sequence == 0) {
				// 重新生成时间并赋值
				timestamp = this.tilNextMillis(this.lastTimestamp);
			}
		} else {
			/**
			 * 每当时间戳跳到下一毫秒时，其实是重新生成id，无需之前id的偏移量，所以从0开始；
			 * 
			 */
			this.sequence = 0L;
		}
		if (timestamp < lastTimestamp) {
			throw new IllegalStateException(String.format("Clock moved backwards. Refusing to generate id for %d milliseconds", lastTimestamp - timestamp));
		}

		this.lastTimestamp = timestamp;

		// Subtraction binds tighter than the shift, so the elapsed milliseconds move up 14 bits,
		// the worker id takes bits 10 to 13 and the sequence takes bits 0 to 9. For example, 5 ms
		// after twepoch with worker 0 and sequence 3 gives (5 << 14) | 3 = 81923.
		return (timestamp - twepoch << timestampLeftShift) | (this.workerId << sequenceBits) | (this.sequence);
	}

	private long tilNextMillis(final long lastTimestamp) {
		long timestamp = this.timeGen();
		// Spins without sleeping until the clock passes the given millisecond, then returns that
		// later time.
		while (timestamp <= lastTimestamp) {
			timestamp = this.timeGen();
		}
		return timestamp;
	}

	private long timeGen() {
		return System.currentTimeMillis();
	}

	public static void main(String[] args) {
		SnowflakeIDWorker idWorker = new SnowflakeIDWorker(0);
		System.out.println(idWorker.nextId());
	}

}
