/*
 * Runs each OpenShareUtils helper with a service that records the platform and hands the post to
 * the screen's own login controller, whose callback makes the helper toast. The checks cover which
 * platform each helper posts to and how many toasts each shows.
 */
package com.pelvavik.openapi;

import static org.junit.Assert.*;

import android.content.Context;

import com.pelvavik.activity.AboutAppActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each sharing helper posts through the screen's Umeng service and toasts the outcome. */
@RunWith(RobolectricTestRunner.class)
public class OpenShareUtilsTest {

	@Test
	public void eachHelperSharesAndToasts() {
		AboutAppActivity screen = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		List<SHARE_MEDIA> platforms = new ArrayList<>();
		// Records the platform each helper asks for, then forwards the post so the listener gets a
		// result.
		UMSocialService service = new UMSocialService() {
			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
				platforms.add(platform);
				screen.getActivityProxy().getLoginController().postShare(context, platform, listener);
			}
		};
		OpenShareUtils.shareForQQ(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		OpenShareUtils.shareForWeiChat(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", "http://203.0.113.10/a.jpg");
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		// The QQ and WeChat helpers each show one toast, with different success texts.
		assertEquals(2, ShadowToast.shownToastCount());
		OpenShareUtils.shareForWeiChatCircle(screen, service, "我的足迹", "山河行", "http://203.0.113.10/", null);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("开始分享."));
		// The WeChat Circle helper also toasts when sharing starts, so it adds two toasts, and so
		// does the Sina one.
		assertEquals(4, ShadowToast.shownToastCount());
		OpenShareUtils.shareForSina(screen, service, "我的足迹", null, "山河行", "http://203.0.113.10/");
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(6, ShadowToast.shownToastCount());
		// The QQ helper posts to QZONE.
		assertEquals(Arrays.asList(SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA), platforms);
	}
}
