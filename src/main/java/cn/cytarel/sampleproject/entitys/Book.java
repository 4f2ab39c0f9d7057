/*
 * Entity mapped to table book with columns name and price, followed by the inherited id and audit
 * columns; its @Column names equal the field names, so update's field-name filter also works on
 * them.
 */
package cn.cytarel.sampleproject.entitys;

import cn.cytarel.one.data.persistence.BaseEntityWithLongID;
import cn.cytarel.one.data.persistence.Column;
import cn.cytarel.one.data.persistence.Entity;
import cn.cytarel.one.data.persistence.Table;

@Entity
@Table(name = "book")
public class Book extends BaseEntityWithLongID {
    @Column(name = "name")
    private String name;
    @Column(name = "price")
    private Integer price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
