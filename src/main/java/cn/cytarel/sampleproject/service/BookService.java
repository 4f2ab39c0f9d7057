package cn.cytarel.sampleproject.service;

import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;
import cn.cytarel.one.data.persistence.Transactional;
import cn.cytarel.one.test.Promise;
import cn.cytarel.sampleproject.dao.BookDao;
import cn.cytarel.sampleproject.entitys.Book;

import java.util.Date;
import java.util.List;

@Service
public class BookService {
    private static final Logger logger = Logger.getLogger(BookService.class);
    @Autowired
    private BookDao bookDao;

    /**
     * <p>Title: @create</p>
     * <p>Description: 新建</p>
     *
     * @param bean
     * @param creator
     * @return Book
     * @throws Exception
     */
    public Book create(Book bean, String creator) throws Exception {
        if (bean.getId() == null) {
            bean.setId(IDGenerator.getLongID());
        }
        Date nowTime = CommonUtil.now();
        bean.setSoftDelete(0);
        bean.setUpdateDt(nowTime);
        bean.setCreateDt(nowTime);
        bean.setUpdateBy(creator);
        bean.setCreateBy(creator);
        return this.bookDao.insert(bean);
    }

    /**
     * <p>Title: @getByID</p>
     * <p>Description: 获取</p>
     *
     * @param PK
     * @return Book
     * @throws Exception
     */
    public Book getByID(Long PK) throws Exception {
        // 业务逻辑-校验参数是否有效
        if (PK == null) {
            return null;
        } else {
            Book data = this.bookDao.find(PK);
            return data != null && data.getSoftDelete() == 0 ? data : null;
        }
    }

    /**
     * <p>Title: @update</p>
     * <p>Description: 修改</p>
     *
     * @param bean
     * @param updater
     * @return Book
     * @throws Exception
     */
    public Book update(Book bean, String updater) throws Exception {
        // 业务逻辑-校验参数是否有效
        Promise.notNull(bean.getId(), "id is empty");
        bean.setUpdateDt(CommonUtil.now());
        bean.setUpdateBy(updater);
        return this.bookDao.update(bean, "name", "price", "updateDt", "updateBy");
    }

    /**
     * <p>Title: @deleteByID</p>
     * <p>Description: 按数据库主键删除</p>
     *
     * @param PK
     * @param operator
     * @throws Exception
     */
    public Book deleteByID(Long PK, String operator) throws Exception {
        if (PK != null) {
            return this.softDelete(Promise.notNull(this.getByID(PK), "no book " + PK), operator);
        } else {
            throw new Exception("primaryKey is null");
        }
    }

    /**
     * <p>Title: @softDelete</p>
     * <p>Description: 软删除，伪删除</p>
     *
     * @param bean
     * @param updater
     * @return Book
     * @throws Exception
     */
    public Book softDelete(Book bean, String updater) throws Exception {
        bean.setUpdateDt(CommonUtil.now());
        bean.setUpdateBy(updater);
        bean.setSoftDelete(1);
        return this.bookDao.update(bean, "updateDt", "updateBy", "softDelete");
    }

    /**
     * <p>Title: @deleteAll</p>
     * <p>Description: 删除所有数据</p>
     *
     * @param operator
     * @throws Exception
     */
    @Transactional(rollBackFor = Exception.class)
    public void deleteAll(String operator) throws Exception {
        List<Book> list = this.findAll();
        for (Book bean : list) {
            this.deleteByID(bean.getId(), operator);
        }
    }

    /**
     * <p>Title: @findAll</p>
     * <p>Description: 查询所有数据</p>
     *
     * @return List<Book>
     * @throws Exception
     */
    public List<Book> findAll() throws Exception {
        return this.bookDao.findAll();
    }

    /**
     * <p>Title: @batchDelete</p>
     * <p>Description: 批量删除</p>
     *
     * @param IDs
     * @param deletor
     * @throws Exception
     */
    @Transactional(rollBackFor = Exception.class)
    public void batchDelete(String[] IDs, String deletor) throws Exception {
        for (String ID : IDs) {
            this.deleteByID(Long.parseLong(ID), deletor);
        }
    }

    public List<Book> getList(Integer page, Integer pageSize, String OrderBy, Integer softDelete, String name, Integer price) throws Exception {
        return this.bookDao.getList(page, pageSize, OrderBy, softDelete, name, price);
    }

    public Long getAmount(Integer softDelete, String name, Integer price) throws Exception {
        return this.bookDao.getAmount(softDelete, name, price);
    }

    /*
     * <p>Title: getOneBySelective</p>
     * <p>Description: 根据Selective获取一条数据</p>
     */
    public Book getOneBySelective(Book selectBook) throws Exception {
        return this.bookDao.getOneBySelective(selectBook);
    }

    /*
     * <p>Title: updates</p>
     * <p>Description: 修改指定字段 </p>
     */
    public Book updates(Book bean, String... fieldNames) throws Exception {
        return this.bookDao.update(bean, fieldNames);
    }

}
