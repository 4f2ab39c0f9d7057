/*
 * Keeps file-info rows through FileInfoDao. create stamps the id, audit fields and softDelete; get
 * and delete act on the first row that findAll returns; getThread and deleteByThread look rows up
 * by currentThread.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.dao.FileInfoDao;
import cn.cytarel.belrarix.entitys.FileInfo;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.Date;
import java.util.List;

@Service
public class FileInfoService {

    @Autowired
    private FileInfoDao fileInfoDao;

	/**
	 * 插入文件信息
	 *
     * @param fileInfo
	 * @param username
	 * @return
	 * @throws Exception
	 */
    public FileInfo create(FileInfo fileInfo, String username) throws Exception {
		// Only a null id gets a generated one; a caller-supplied id is kept.
		if (fileInfo.getId() == null) {
            fileInfo.setId(IDGenerator.getLongID());
		}
		// One timestamp is used for both dates, so a new row's createDt and updateDt are equal.
		Date now = CommonUtil.now();
        fileInfo.setSoftDelete(0);
        fileInfo.setUpdateDt(now);
        fileInfo.setCreateDt(now);
        fileInfo.setUpdateBy(username);
        fileInfo.setCreateBy(username);
		
        return fileInfoDao.insert(fileInfo);
    }

	/**
	 * 获取第一条文件信息
	 * 
	 * @return
	 * @throws Exception
	 */
    public FileInfo get() throws Exception {
        List<FileInfo> list = fileInfoDao.findAll();// 获取到所有
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;

	}

    public FileInfo getThread(Integer currentThread) throws Exception {
        FileInfo entity = new FileInfo();
        entity.setCurrentThread(currentThread);
        List<FileInfo> list = fileInfoDao.findBySelective(entity);
		// Exactly one match is returned. With several matches, every row from findAll is deleted,
		// not only the matches, and null comes back. With no match, null comes back.
		if (list != null && list.size() == 1) {
			return list.get(0);
		} else if (list != null && list.size() > 1) {
            List<FileInfo> findAll = fileInfoDao.findAll();
            for (FileInfo fileinfo : findAll) {
                fileInfoDao.delete(fileinfo.getId());
            }
		}
		return null;
	}

	/**
	 * 更新数据
	 * 
	 * @param fileInfo
	 * @return
	 * @throws Exception
	 */
    public FileInfo update(FileInfo fileInfo) throws Exception {
        return fileInfoDao.update(fileInfo);
	}

	/**
	 * 删除第一条数据
	 * 
	 * @throws Exception
	 */
	public void delete() throws Exception {
		FileInfo fileInfo = this.get();
		if (fileInfo != null) {
            fileInfoDao.delete(fileInfo.getId());
		}
	}

    public void deleteByThread(Integer thread) throws Exception {
        // getThread returns null when no row or several rows match, and then nothing more is
        // deleted.
        FileInfo fileInfo = getThread(thread);// 根据线程获取
        if (fileInfo != null) {
            fileInfoDao.delete(fileInfo.getId());
        }

	}

}
