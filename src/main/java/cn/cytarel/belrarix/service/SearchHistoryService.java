/*
 * Records search strings per user. createOrUpdate looks up the string for the cached user, or for
 * user 1 when none is cached, then calls create for a new string or update for a known one. Both
 * paths set dates to now. getListOrderBy maps rows to DTOs carrying only id and searchStr.
 */
package cn.cytarel.belrarix.service;

import cn.cytarel.belrarix.AppCache;
import cn.cytarel.belrarix.dao.SearchHistoryDao;
import cn.cytarel.belrarix.dto.SearchHistoryDto;
import cn.cytarel.belrarix.entitys.SearchHistory;
import cn.cytarel.belrarix.entitys.User;
import cn.cytarel.one.annotation.Service;
import cn.cytarel.one.annotation.tag.Autowired;
import cn.cytarel.one.core.CommonUtil;
import cn.cytarel.one.core.ids.IDGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Service
public class SearchHistoryService {
    @Autowired
    private SearchHistoryDao searchHistoryDao;

    public SearchHistory create(SearchHistory searchHistory) throws Exception {
        if (searchHistory.getId() == null) {
            searchHistory.setId(IDGenerator.getLongID());
        }
        Date now = CommonUtil.now();
        searchHistory.setSoftDelete(0);
        searchHistory.setUpdateDt(now);
        searchHistory.setCreateDt(now);
        User user = AppCache.getInstance().getUser();
        // With no cached user, id 1 is used as both the row's user and its author.
        Long userId = 1l;
        if (user != null) {
            userId = user.getId();
        }
        searchHistory.setUserId(userId);
        searchHistory.setUpdateBy(userId.toString());
        searchHistory.setCreateBy(userId.toString());
        return searchHistoryDao.insert(searchHistory);
    }

    public SearchHistory update(SearchHistory searchHistory) throws Exception {
        Date now = CommonUtil.now();
        searchHistory.setSoftDelete(0);
        searchHistory.setUpdateDt(now);
        // Both dates are set to now, so a repeated search gets a fresh createDt as well as a fresh
        // updateDt.
        searchHistory.setCreateDt(now);
        User user = AppCache.getInstance().getUser();
		Long userId = 1l;
        if (user != null) {
            userId = user.getId();
        }
        searchHistory.setUpdateBy(userId.toString());
        searchHistory.setCreateBy(userId.toString());
		searchHistory.setUserId(userId);
        return searchHistoryDao.update(searchHistory);
    }

    public List<SearchHistoryDto> getListOrderBy() throws Exception {
        // Order is whatever the DAO returns; an empty list, not null, comes back when there are no
        // rows.
        List<SearchHistory> listOrderBy = searchHistoryDao.getListOrderBy();
        ArrayList<SearchHistoryDto> listReturn = new ArrayList<>();

        if (listOrderBy != null && listOrderBy.size() > 0) {
            for (SearchHistory searchHistory : listOrderBy) {
                SearchHistoryDto dto = new SearchHistoryDto();
                dto.setSearchStr(searchHistory.getSearchStr());
                dto.setId(searchHistory.getId());
                listReturn.add(dto);
            }
        }

        return listReturn;
    }

    public void createOrUpdate(String searchStr) throws Exception {
        SearchHistory searchEntity = new SearchHistory();
        searchEntity.setSearchStr(searchStr);
        User user = AppCache.getInstance().getUser();
        Long loginUserId = 1l;
        if (user != null) {
            loginUserId = user.getId();
        }
        searchEntity.setUserId(loginUserId);
        // The match uses searchStr and userId only, so the same string searched by another user
        // gets its own row.
        SearchHistory history = searchHistoryDao.getOneBySelective(searchEntity);
        if (history == null) {
            create(searchEntity);
        } else {
            // The found row is saved unchanged apart from its dates, softDelete, user and author
            // fields.
            update(history);
        }
    }

    public Integer delHistory(String id) throws Exception {

        // id must be a decimal long, or NumberFormatException is thrown before any delete.
        return searchHistoryDao.delete(Long.parseLong(id));
    }

    public void cleanSearchHistory() throws Exception {
        searchHistoryDao.cleanSearchHistory();
    }
}
