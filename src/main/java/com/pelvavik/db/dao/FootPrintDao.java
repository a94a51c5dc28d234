/*
 * Stores finished footprints locally and tracks their upload with two flags, footprint_updata for
 * the route and footimage_updata for its pictures. A row saved without a server id has
 * footprint_updata 0 and is returned by queryAllFootPrintWithoutUpdata. updataFootPrintID then
 * stores the server id and sets the flag to 1, which moves the row into
 * queryAllFootPrintImageWithoutUpdata while its image flag is 0. updataFootPrintImage sets that
 * flag, and queryAllFootPrintByUserID shows only rows with both flags at 1. Every SQLException is
 * logged and swallowed, so the write methods fail silently and the queries return null.
 */
package com.pelvavik.db.dao;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.pelvavik.base.TripPoints;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.db.DBHelper;
import com.pelvavik.db.OrmBaseDao;
import com.pelvavik.db.XSDBHelper;
import com.pelvavik.db.tables.FootPrintTable;
import com.pelvavik.utils.JsonUtils;
import com.pelvavik.utils.LogUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FootPrintDao extends OrmBaseDao {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private volatile static FootPrintDao instance;
	/**
	 * Static and assigned in the constructor; it stays null if getDao throws, because that
	 * exception is only logged.
	 */
	private static Dao<FootPrintTable, Integer> DAO;

	private FootPrintDao() {
		try {
			XSDBHelper dbHelper = DBHelper.getHelper(XSDBHelper.class);
			DAO = dbHelper
					.getDao(FootPrintTable.class);
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	/**
	 * The first null check avoids locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each building one.
	 */
	public static FootPrintDao getInstance() {
		if (instance == null) {
			synchronized (FootPrintDao.class) {
				if (instance == null) {
					instance = new FootPrintDao();
				}
			}
		}
		return instance;
	}

	// ----------在数据库插入数据
	public void incertFootPrint(MyFootPrintBean record,int footprint_updata,int image_updata) {
		try {
			// Looks for a row with the same server footprint id and user id; when one exists
			// nothing is written, so saving the same footprint twice keeps one row.
			List<FootPrintTable> list=DAO.queryBuilder().orderBy(FootPrintTable.ADDTIME, true).where()
					.eq(FootPrintTable.FOOTID, record.getId()).and()
					.eq(FootPrintTable.USERID, record.getUserid()).query();
			if (null==list||list.size()==0) {
				FootPrintTable footprint = new FootPrintTable();
				// The user id is stored as text and turned back into an int with Integer.parseInt
				// when read.
				footprint.setUserid(record.getUserid() + "");
				footprint.setFootid(record.getId());
				footprint.setFootprintName(record.getRoute_name());
				footprint.setStart_time(record.getStart_time());
				footprint.setEnd_time(record.getEnd_time());
				// Local save time as 14 digits from year to second, so text order matches time
				// order.
				footprint.setTime(new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date()));
				footprint.setSpan_time(record.getTime_span());
				footprint.setFootprint_updata(footprint_updata);
				footprint.setFootimage_updata(image_updata);
				// The route list is stored as JSON and decoded later with a List<TripPoints> type
				// token.
				footprint.setFootprint_json(JsonUtils.toJson(record
						.getRoute_info()));
				DAO.create(footprint);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
	// 将数据插入数据库
	public void incertFootPrintWithoutID(MyFootPrintBean record,int footprint_updata,int image_updata) {
		try {
			// Always creates a new row with no duplicate check and no server footprint id;
			// updataFootPrintID later finds the row by its local _id and fills the id in.
			FootPrintTable footprint = new FootPrintTable();
			footprint.setUserid(record.getUserid() + "");
			footprint.setFootprintName(record.getRoute_name());
			footprint.setStart_time(record.getStart_time());
			footprint.setEnd_time(record.getEnd_time());
			footprint.setTime(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()));
			footprint.setSpan_time(record.getTime_span());
			footprint.setFootprint_updata(footprint_updata);
			footprint.setFootimage_updata(image_updata);
			footprint.setFootprint_json(JsonUtils.toJson(record
					.getRoute_info()));
			DAO.create(footprint);
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
	// -------------根据userid查询足迹
	public List<MyFootPrintBean> queryAllFootPrintByUserID(String userID) {
		try {
			// Only rows whose route and pictures are both uploaded (flags 1 and 1), oldest first
			// by ADDTIME.
			List<FootPrintTable> list = DAO.queryBuilder()
					.orderBy(FootPrintTable.ADDTIME, true).where().eq(FootPrintTable.USERID, userID)
					.and().eq(FootPrintTable.FOOTPRINT_UPDATA, 1).and()
					.eq(FootPrintTable.FOOTIMAGE_UPDATA, 1).query();
			List<MyFootPrintBean> beans = new ArrayList<MyFootPrintBean>();
			Type type = new TypeToken<List<TripPoints>>() {
			}.getType();
			// With no matching rows the method falls through and returns null rather than an empty
			// list.
			if (list != null && list.iterator().hasNext()) {
				for (FootPrintTable fpt : list) {
					MyFootPrintBean mpb = new MyFootPrintBean();
					mpb.setId(fpt.getFootid());
					// A non-numeric stored user id throws NumberFormatException, which the
					// SQLException catch does not handle.
					mpb.setUserid(Integer.parseInt(fpt.getUserid()));
					mpb.setRoute_name(fpt.getFootprintName());
					List<TripPoints> fromJson = JsonUtils.fromJson(
							fpt.getFootprint_json(), type);
					// The cast relies on Gson building an ArrayList for a List type.
					mpb.setRoute_info((ArrayList<TripPoints>) fromJson);
					mpb.setStart_time(fpt.getStart_time());
					mpb.setEnd_time(fpt.getEnd_time());
					mpb.setTime_span(fpt.getSpan_time());
					beans.add(mpb);
				}
				return beans;
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
		return null;
	}
	//---------查询所有需要上传的足迹
	public List<MyFootPrintBean> queryAllFootPrintWithoutUpdata(String userID){
		try {
			// Rows whose route is not uploaded (flag 0), newest first, whatever their image flag.
			List<FootPrintTable> list = DAO.queryBuilder()
					.orderBy(FootPrintTable.ADDTIME, false).where().eq(FootPrintTable.USERID, userID)
					.and().eq(FootPrintTable.FOOTPRINT_UPDATA, 0).query();
			List<MyFootPrintBean> beans = new ArrayList<MyFootPrintBean>();
			Type type = new TypeToken<List<TripPoints>>() {
			}.getType();
			if (list != null && list.iterator().hasNext()) {
				for (FootPrintTable fpt : list) {
					MyFootPrintBean mpb = new MyFootPrintBean();
					// No server id is copied here; db_id carries the local primary key so the
					// upload result can be written back through updataFootPrintID.
					mpb.setUserid(Integer.parseInt(fpt.getUserid()));
					mpb.setRoute_name(fpt.getFootprintName());
					List<TripPoints> fromJson = JsonUtils.fromJson(
							fpt.getFootprint_json(), type);
					mpb.setRoute_info((ArrayList<TripPoints>) fromJson);
					mpb.setStart_time(fpt.getStart_time());
					mpb.setEnd_time(fpt.getEnd_time());
					mpb.setTime_span(fpt.getSpan_time());
					mpb.setDb_id(fpt.get_id());
					beans.add(mpb);
				}
				return beans;
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
		return null;
	}
	// ------查询所有未上传图片信息的足迹
	public List<MyFootPrintBean> queryAllFootPrintImageWithoutUpdata(
			String userID) {
		try {
			// Routes already uploaded whose pictures are pending (flags 1 and 0), newest first.
			List<FootPrintTable> list = DAO.queryBuilder()
					.orderBy(FootPrintTable.ADDTIME, false).where().eq(FootPrintTable.USERID, userID)
					.and().eq(FootPrintTable.FOOTPRINT_UPDATA, 1).and()
					.eq(FootPrintTable.FOOTIMAGE_UPDATA, 0).query();
			List<MyFootPrintBean> beans = new ArrayList<MyFootPrintBean>();
			Type type = new TypeToken<List<TripPoints>>() {
			}.getType();
			if (list != null && list.iterator().hasNext()) {
				for (FootPrintTable fpt : list) {
					MyFootPrintBean mpb = new MyFootPrintBean();
					mpb.setUserid(Integer.parseInt(fpt.getUserid()));
					// Both ids are carried: the server id to match in updataFootPrintImage, and
					// db_id for the local row.
					mpb.setId(fpt.getFootid());
					mpb.setRoute_name(fpt.getFootprintName());
					List<TripPoints> fromJson = JsonUtils.fromJson(
							fpt.getFootprint_json(), type);
					mpb.setRoute_info((ArrayList<TripPoints>) fromJson);
					mpb.setStart_time(fpt.getStart_time());
					mpb.setEnd_time(fpt.getEnd_time());
					mpb.setTime_span(fpt.getSpan_time());
					mpb.setDb_id(fpt.get_id());
					beans.add(mpb);
				}
				return beans;
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
		return null;
	}
	// -------------更新上传后返回的服务器的足迹ID
	public void updataFootPrintID(int db_id, String userID, int footID,
			int footprint_updata) {
		try {
			// Matches the local primary key together with the user id, so at most one row is
			// found.
			List<FootPrintTable> list = DAO.queryBuilder()
					.orderBy(FootPrintTable.ADDTIME, false).where().eq(FootPrintTable.USERID, userID)
					.and().eq(FootPrintTable.ID, db_id).query();
			if (list != null && list.iterator().hasNext()) {
				FootPrintTable table = list.iterator().next();
				table.setFootid(footID);
				// Setting the route flag to 1 takes the row out of queryAllFootPrintWithoutUpdata
				// and puts it in the picture upload query while its image flag is 0.
				table.setFootprint_updata(1);
				DAO.update(table);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
	//---------更新原图片上传后的新图片
	public void updataFootPrintImage(String userID, int footID,
			String route_json,int footimage_updata) {
		try {
			// Matches by server footprint id and replaces the stored route JSON. Setting
			// footimage_updata to 1 (pictures uploaded) makes the row visible to
			// queryAllFootPrintByUserID; 0 keeps it for the next upload on Wi-Fi.
			List<FootPrintTable> list = DAO.queryBuilder()
					.orderBy(FootPrintTable.ADDTIME, false).where().eq(FootPrintTable.USERID, userID)
					.and().eq(FootPrintTable.FOOTID, footID).query();
			// Only the first match is changed; with ADDTIME descending, that is the newest row
			// with this server id.
			if (list != null && list.iterator().hasNext()) {
				FootPrintTable table = list.iterator().next();
				table.setFootprint_json(route_json);
				table.setFootimage_updata(footimage_updata);
				DAO.update(table);
			}
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}
}
