/*
 * Entity for the faceTimes table that pairs a user id with a times count; FaceTimesDao matches
 * rows by example on these fields.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "faceTimes")
public class FaceTimes extends BaseEntityWithLongID {
	@Column(name = "userId")
	private Long userId;
	/**
	 * A boxed Integer, so a row with no count reads back as null rather than 0.
	 */
	@Column(name = "times")
	private Integer times;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}
}
