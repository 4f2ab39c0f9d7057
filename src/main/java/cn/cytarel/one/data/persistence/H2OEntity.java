/*
 * Entity contract: read and set an id of type T, set creation date.
 */
package cn.cytarel.one.data.persistence;

import java.util.Date;

public interface H2OEntity<T> {
		
	T getId();
	
	void setCreateDt(Date date);
	
	public void setId(T id);
	
}
