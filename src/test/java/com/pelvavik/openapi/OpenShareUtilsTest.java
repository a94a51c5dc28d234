package com.pelvavik.openapi;

import static org.junit.Assert.*;

import com.pelvavik.activity.AboutAppActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 22: each sharing helper posts through the screen's Umeng service and toasts the outcome. */
@RunWith(RobolectricTestRunner.class)
public class OpenShareUtilsTest {

	@Test
	public void eachHelperSharesAndToasts() {
		AboutAppActivity screen = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		UMSocialService service = screen.getActivityProxy().getLoginController();
		OpenShareUtils.shareForQQ(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		OpenShareUtils.shareForWeiChat(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", "http://203.0.113.10/a.jpg");
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		OpenShareUtils.shareForWeiChatCircle(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", null);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("开始分享."));
		assertEquals(4, ShadowToast.shownToastCount());
		OpenShareUtils.shareForSina(screen, service, "我的足迹", null, "山河行", "http://203.0.113.10/");
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(6, ShadowToast.shownToastCount());
	}
}
