/*
 * Entity for the fileInfo table with one Integer column, currentThread, next to the inherited long
 * id; a NULL column reads back as null.
 */
package cn.cytarel.belrarix.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "fileInfo")
public class FileInfo extends BaseEntityWithLongID {
	@Column(name = "currentThread")
	private Integer currentThread;

	public Integer getCurrentThread() {
		return currentThread;
	}

	public void setCurrentThread(Integer currentThread) {
		this.currentThread = currentThread;
	}
}
