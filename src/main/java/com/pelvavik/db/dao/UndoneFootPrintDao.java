/*
 * Holds a user's unfinished route while it is being recorded, in rows with footprint_state 0.
 * Every query here filters on that state and the user id. incertUndoneFootPrint creates a row only
 * when none exists, so through this class a user has at most one. updataUndoneFootPrint overwrites
 * its two JSON route columns and its seconds, deleteUndoneFootPrintRecord removes it, and
 * queryAllUndoneFootPrintByUserID decodes it back into beans. The singleton and its static Dao
 * follow FootPrintDao's pattern, and SQLExceptions are logged and swallowed.
 */
package com.pelvavik.db.dao;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.pelvavik.base.TripPoints;
import com.pelvavik.bean.UndoneFootPrintBean;
import com.pelvavik.db.DBHelper;
import com.pelvavik.db.OrmBaseDao;
import com.pelvavik.db.XSDBHelper;
import com.pelvavik.db.tables.UnDoneFootPrintTable;
import com.pelvavik.utils.JsonUtils;
import com.pelvavik.utils.LogUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UndoneFootPrintDao extends OrmBaseDao {
	private volatile static UndoneFootPrintDao instance;
	private static Dao<UnDoneFootPrintTable, Integer> DAO;

	private UndoneFootPrintDao() {
		try {
			XSDBHelper dbHelper = DBHelper.getHelper(XSDBHelper.class);
			DAO = dbHelper
					.getDao(UnDoneFootPrintTable.class);
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	public static UndoneFootPrintDao getInstance() {
		if (instance == null) {
			synchronized (UndoneFootPrintDao.class) {
				if (instance == null) {
					instance = new UndoneFootPrintDao();
				}
			}
		}
		return instance;
	}

	// ----------在数据库插入数据
	public void incertUndoneFootPrint(UndoneFootPrintBean record) {
		try {
			// An existing unfinished row for this user blocks the insert; the first recording is
			// kept and later changes go through updataUndoneFootPrint.
			List<UnDoneFootPrintTable> list = DAO.queryBuilder().where()
					.eq(UnDoneFootPrintTable.USERID, record.getUserid()).and()
					.eq(UnDoneFootPrintTable.FOOTPRINT_STATE, 0).query();
			if (null == list || list.size() == 0) {
				UnDoneFootPrintTable footprint = new UnDoneFootPrintTable();
				footprint.setUserid(record.getUserid() + "");
				footprint.setStart_time(record.getStart_time());
				footprint.setSecond_time(record.getSecond_time());
				// State is always 0 here, and nothing in this class sets another value.
				footprint.setFootprint_state(0);
				// The two route lists go into separate JSON columns, each decoded with its own
				// type token.
				footprint.setFootprint_json_loc(JsonUtils.toJson(record
						.getRoute_info_loc()));
				footprint.setFootprint_json_bd(JsonUtils.toJson(record
						.getRoute_info_bd()));
				DAO.create(footprint);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	// ---------------根据userid查询足迹
	public List<UndoneFootPrintBean> queryAllUndoneFootPrintByUserID(
			String userID) {
		try {
			List<UnDoneFootPrintTable> list = DAO.queryBuilder().where()
					.eq(UnDoneFootPrintTable.USERID, userID).and().eq(UnDoneFootPrintTable.FOOTPRINT_STATE, 0)
					.query();
			List<UndoneFootPrintBean> beans = new ArrayList<UndoneFootPrintBean>();
			// Gson needs these tokens to rebuild typed lists; one is for TripPoints, the other for
			// LatLng.
			Type type = new TypeToken<List<TripPoints>>() {
			}.getType();
			Type type_bd = new TypeToken<List<LatLng>>() {
			}.getType();
			// With no unfinished row the method returns null rather than an empty list.
			if (list != null && list.iterator().hasNext()) {
				for (UnDoneFootPrintTable fpt : list) {
					UndoneFootPrintBean bean = new UndoneFootPrintBean();
					// The user id is stored as text and must parse as an int, or
					// NumberFormatException escapes the SQLException catch.
					bean.setUserid(Integer.parseInt(fpt.getUserid()));
					List<TripPoints> fromJson = JsonUtils.fromJson(
							fpt.getFootprint_json_loc(), type);
					List<LatLng> fromJson_bd = JsonUtils.fromJson(
							fpt.getFootprint_json_bd(), type_bd);
					bean.setRoute_info_loc(fromJson);
					bean.setRoute_info_bd(fromJson_bd);
					bean.setStart_time(fpt.getStart_time());
					bean.setSecond_time(fpt.getSecond_time());
					beans.add(bean);
				}
				return beans;
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
		return null;
	}

	// -------------更新足迹信息
	public void updataUndoneFootPrint(String userID, List<TripPoints> loc,
			List<LatLng> bd, int second) {
		try {
			List<UnDoneFootPrintTable> list = DAO.queryBuilder().where()
					.eq(UnDoneFootPrintTable.USERID, userID).and().eq(UnDoneFootPrintTable.FOOTPRINT_STATE, 0)
					.query();
			if (list != null && list.iterator().hasNext()) {
				// Only the first row is updated, and start_time is left as it was when the row was
				// inserted.
				UnDoneFootPrintTable table = list.iterator().next();
				table.setFootprint_json_loc(JsonUtils.toJson(loc));
				table.setFootprint_json_bd(JsonUtils.toJson(bd));
				// The stored seconds are replaced with the caller's value, not added to the old
				// one.
				table.setSecond_time(second);
				DAO.update(table);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	//-------删除纪录
	public void deleteUndoneFootPrintRecord(String userID) {
		try {
			List<UnDoneFootPrintTable> list = DAO.queryBuilder().where()
					.eq(UnDoneFootPrintTable.USERID, userID).and().eq(UnDoneFootPrintTable.FOOTPRINT_STATE, 0)
					.query();
			if (list != null && list.iterator().hasNext()) {
				// Removes every unfinished row for the user, so the next incertUndoneFootPrint can
				// create a new one.
				DAO.delete(list);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
}
