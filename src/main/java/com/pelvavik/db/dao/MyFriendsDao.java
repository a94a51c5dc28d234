/*
 * Keeps a local copy of each user's friends, one row per pair of owner user id and friend id.
 * incertFriends works as an insert-or-update keyed on that pair, deleteFriend removes every row
 * for the pair, and queryAllFriends maps rows back to FriendsBean. The singleton and its static
 * ORMLite Dao are built the same way as FootPrintDao's. SQLExceptions are printed and swallowed,
 * so writes can fail silently and the query then returns null.
 */
package com.pelvavik.db.dao;

import com.j256.ormlite.dao.Dao;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.db.DBHelper;
import com.pelvavik.db.OrmBaseDao;
import com.pelvavik.db.XSDBHelper;
import com.pelvavik.db.tables.MyFriendsTable;
import com.pelvavik.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyFriendsDao extends OrmBaseDao {
	private volatile static MyFriendsDao instance;
	private static Dao<MyFriendsTable, Integer> DAO;

	private MyFriendsDao() {
		try {
			XSDBHelper dbHelper = DBHelper.getHelper(XSDBHelper.class);
			DAO = dbHelper
					.getDao(MyFriendsTable.class);
		} catch (SQLException e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	public static MyFriendsDao getInstance() {
		if (instance == null) {
			synchronized (MyFriendsDao.class) {
				if (instance == null) {
					instance = new MyFriendsDao();
				}
			}
		}
		return instance;
	}
	/**
	 * 将好友信息插入本地数据库
	 * @param userid
	 * @param bean
	 */
	public void incertFriends(String userid,FriendsBean bean) {
		try {
			// Looks up existing rows for this owner and friend before building the row to save.
			List<MyFriendsTable> friends=DAO.queryBuilder().where().eq(MyFriendsTable.USER_ID, userid).and().eq(MyFriendsTable.FRIEND_ID, bean.getFriend_userid()).query();
			MyFriendsTable friend=new MyFriendsTable();
			friend.setUser_id(userid);
			friend.setFriend_id(bean.getFriend_userid());
			friend.setFriend_name(bean.getName());
			friend.setFriend_logo(bean.getUser_logo());
			friend.setFriend_gender(bean.getSex());
			friend.setFriend_signature(bean.getSignature());
			friend.setFriend_district(bean.getDistrict());
			// Reusing the first match's _id makes update overwrite that row instead of adding a
			// duplicate; with no match a new row is created.
			if (friends!=null&&friends.iterator().hasNext()) {
				friend.set_id(friends.get(0).get_id());
				DAO.update(friend);
			}else {
				DAO.create(friend);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除好友
	 * @param userid
	 * @param friend_id
	 */
	public void deleteFriend(String userid,String friend_id) {
		try {
			List<MyFriendsTable> friends=DAO.queryBuilder().where().eq(MyFriendsTable.USER_ID, userid).and().eq(MyFriendsTable.FRIEND_ID, friend_id).query();
			if (friends!=null&&friends.iterator().hasNext()) {
				// Deletes every matching row, so any duplicates for the pair go as well.
				DAO.delete(friends);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询所有的好友
	 * @param userid
	 * @return
	 */
	public List<FriendsBean> queryAllFriends(String userid) {
		try {
			List<MyFriendsTable> db_friends = DAO.queryBuilder().where()
					.eq(MyFriendsTable.USER_ID, userid).query();
			List<FriendsBean> list = new ArrayList<FriendsBean>();
			// With no friends stored the method returns null, not an empty list.
			if (db_friends != null && db_friends.iterator().hasNext()) {
				for (MyFriendsTable ft : db_friends) {
					FriendsBean friend = new FriendsBean();
					friend.setFriend_userid(ft.getFriend_id());
					friend.setName(ft.getFriend_name());
					friend.setUser_logo(ft.getFriend_logo());
					friend.setSex(ft.getFriend_gender());
					friend.setDistrict(ft.getFriend_district());
					friend.setSignature(ft.getFriend_signature());
					list.add(friend);
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void updataFriendsInfo(){
		
	}
}
