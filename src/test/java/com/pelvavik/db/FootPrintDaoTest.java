/*
 * Checks that FootPrintDao's two per-user sync flags move a route between its three queries. A new
 * row comes from queryAllFootPrintWithoutUpdata. Once its server id is set, it comes from
 * queryAllFootPrintImageWithoutUpdata. Once its images are set, it comes from
 * queryAllFootPrintByUserID. Every update takes a user id and leaves other users' rows untouched.
 * An empty result is null, not an empty list.
 */
package com.pelvavik.db;

import static com.pelvavik.TestSupport.*;
import static org.junit.Assert.*;

import com.pelvavik.base.TripPoints;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.db.dao.FootPrintDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The footprint sync flags (footprint_updata / footimage_updata) of FootPrintDao, kept per user. */
@RunWith(RobolectricTestRunner.class)
public class FootPrintDaoTest {
	private final FootPrintDao dao = FootPrintDao.getInstance();

	/**
	 * Builds a one-point route for a user whose id is a numeric string, parsed to int. The point
	 * carries the given image path.
	 */
	private static MyFootPrintBean route(String user, int id, String img) {
		MyFootPrintBean b = new MyFootPrintBean();
		b.setUserid(Integer.parseInt(user));
		b.setId(id);
		b.setRoute_name("路" + id);
		b.setRoute_info(new ArrayList<TripPoints>(Arrays.asList(new TripPoints(30, 120, img))));
		return b;
	}

	@Test
	public void flagsMoveARouteThroughTheSyncQueriesOfItsOwnUserOnly() throws Exception {
		String a = register(newPhone(), null).getUserid(), b = register(newPhone(), null).getUserid();
		// Both flags 0 put each user's route in the unsynced queue only.
		dao.incertFootPrintWithoutID(route(a, 0, "/p.jpg"), 0, 0);
		dao.incertFootPrintWithoutID(route(b, 0, "/q.jpg"), 0, 0);
		int dbId = dao.queryAllFootPrintWithoutUpdata(a).get(0).getDb_id();
		assertNull(dao.queryAllFootPrintImageWithoutUpdata(a));
		assertNull(dao.queryAllFootPrintByUserID(a));

		// Setting the server id with the wrong user's id changes nothing. With the owner's id, the
		// row moves to the image queue under server id 500.
		dao.updataFootPrintID(dbId, b, 500, 1);
		assertEquals("another user's id leaves the row alone", 1, dao.queryAllFootPrintWithoutUpdata(a).size());
		dao.updataFootPrintID(dbId, a, 500, 1);
		assertNull(dao.queryAllFootPrintWithoutUpdata(a));
		assertEquals(500, dao.queryAllFootPrintImageWithoutUpdata(a).get(0).getId());

		dao.updataFootPrintImage(b, 500, "[]", 1);
		assertEquals(1, dao.queryAllFootPrintImageWithoutUpdata(a).size());
		// The image JSON replaces the route points, so the stored image path becomes the uploaded
		// one.
		dao.updataFootPrintImage(a, 500, "[{\"latitude\":30,\"longitude\":120,\"img_path\":\"http://x/p.jpg\"}]", 1);
		assertNull(dao.queryAllFootPrintImageWithoutUpdata(a));
		assertEquals("http://x/p.jpg", dao.queryAllFootPrintByUserID(a).get(0).getRoute_info().get(0).getImg_path());

		// Inserting server id 500 again for the same user does not add a second row.
		dao.incertFootPrint(route(a, 500, null), 1, 1);
		assertEquals("the same server route is stored once", 1, dao.queryAllFootPrintByUserID(a).size());
		// Flags (1, 0) put the other user's new row straight into the image queue, while that
		// user's first row stays in the unsynced queue.
		dao.incertFootPrint(route(b, 500, null), 1, 0);
		assertEquals(1, dao.queryAllFootPrintImageWithoutUpdata(b).size());
		assertEquals(1, dao.queryAllFootPrintWithoutUpdata(b).size());
	}
}
