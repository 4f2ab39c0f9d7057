/*
 * Builds filtered, ordered and paged queries over the table bound to this DAO, plus a count query
 * with the same filters. Each query method appends a condition and raises a counter for every
 * filter given, then fills a parameter array in the same order so each value lines up with its
 * placeholder. getOneBySelective returns the first match of a selective lookup, or null.
 */
package cn.cytarel.sampleproject.dao;

import cn.cytarel.one.annotation.Dao;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.CountResult;
import cn.cytarel.one.core.H2ODao;
import cn.cytarel.one.core.entity.SQLEntityManager;
import cn.cytarel.sampleproject.entitys.Book;

import java.util.List;

@Dao
public class BookDao extends H2ODao<Book, Long> {
    private static final Logger logger = Logger.getLogger(BookDao.class);

    public List<Book> getList(Integer page, Integer pageSize, String OrderBy, Integer softDelete, String name,
                              Integer price) throws Exception {
        String tableName = this.getBindTableName();
        StringBuilder builder = new StringBuilder("select * from ");
        builder.append(tableName);
        // The constant condition lets every optional filter start with " and ", whichever filters
        // are present.
        builder.append(" where 1=1 ");
        // index counts placeholders and sizes the parameter array, so the conditions here and the
        // values below must be added in the same order.
        int index = 0;
        if (softDelete != null) {
            builder.append(" and softDelete" + " = ?");
            index++;
        }
        if (!CommonUtil.isEmpty(name)) {
            builder.append(" and name" + " like ?");
            index++;
        } else {
            name = null;
        }
        if (!CommonUtil.isEmpty(price)) {
            builder.append(" and price" + " = ?");
            index++;
        } else {
            price = null;
        }

        if (!CommonUtil.isEmpty(OrderBy)) {
            // Quotes and percent signs are stripped and the rest is checked before being spliced
            // in, since an ORDER BY clause cannot be a bound parameter.
            String sqlOrderBy = OrderBy.replace("'", "").replace("%", "");
            CommonUtil.checkSQLInject(sqlOrderBy);
            builder.append(" order by " + sqlOrderBy);
        } else {
            builder.append(" order by id desc ");
        }

        int i = 0;
        Object[] os = new Object[index];
        if (softDelete != null) {
            os[i] = softDelete;
            i++;
        }
        if (!CommonUtil.isEmpty(name)) {
            // Wrapping the name gives a substring match; "java" becomes "%java%".
            os[i] = "%" + name + "%";
            i++;
        }
        // Example: softDelete 0, empty name and price 30 give index 2 and os {0, 30}.
        if (!CommonUtil.isEmpty(price)) {
            os[i] = price;
        }

        return getEntityList(builder.toString(), os, page, pageSize);
    }

    public Long getAmount(Integer softDelete, String name, Integer price) throws Exception {
        String tableName = this.getBindTableName();
        StringBuilder builder = new StringBuilder("select count(1) as count from ");
        builder.append(tableName);
        builder.append(" where 1=1 ");
        int index = 0;
        if (softDelete != null) {
            builder.append(" and softDelete" + " = ?");
            index++;
        }
        if (!CommonUtil.isEmpty(name)) {
            builder.append(" and name" + " like ?");
            index++;
        } else {
            name = null;
        }
        if (!CommonUtil.isEmpty(price)) {
            builder.append(" and price" + " = ?");
            index++;
        } else {
            price = null;
        }


        int i = 0;
        Object[] os = new Object[index];
        if (softDelete != null) {
            os[i] = softDelete;
            i++;
        }
        if (!CommonUtil.isEmpty(name)) {
            os[i] = "%" + name + "%";
            i++;
        }
        if (!CommonUtil.isEmpty(price)) {
            os[i] = price;
        }

        // The cast exposes getObject, which maps the single count row onto CountResult.
        return ((SQLEntityManager) this.getEntityManager()).getObject(builder.toString(), os, CountResult.class).getCount();
    }

    public Book getOneBySelective(Book selector) throws Exception {
        List<Book> list = this.findBySelective(selector);
        // Returns the first row when several match, and null when the list is null or empty.
        return list != null && list.size() != 0 ? list.get(0) : null;
    }
}
