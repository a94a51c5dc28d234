/*
 * Builds share content for one target per static method (QZONE, WEIXIN, WEIXIN_CIRCLE and SINA)
 * and posts it with the Umeng social SDK. Each method fills in text, title, target url and image,
 * sets the content on the controller and then calls postShare. The content must be set first,
 * because postShare takes only the activity, the target and a listener. When imageUrl is null, a
 * bundled drawable resource is used as the image. Results arrive in a SnsPostListener that toasts
 * on code 200.
 */
package com.pelvavik.openapi;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class OpenShareUtils {
  public static void shareForQQ(final Activity act, UMSocialService mController, String content,
      String title, String url, String imageUrl) {
    QZoneShareContent qzone = new QZoneShareContent();
    qzone.setShareContent(content);
    qzone.setTitle(title);
    // Only a null imageUrl selects the local drawable; any non-null string is passed to UMImage as
    // a url.
    if (imageUrl != null) {
      qzone.setShareImage(new UMImage(act, imageUrl));
    } else {
      qzone.setShareImage(new UMImage(act, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
    }

    qzone.setTargetUrl(url);

    // This must happen before postShare below, which carries no content argument of its own.
    mController.setShareMedia(qzone);

    mController.postShare(act, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

        // Only code 200 shows a toast; any other code is ignored for the QZONE and WEIXIN shares.
        if (eCode == 200) {
          Toast.makeText(act, "分享成功", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public static void shareForWeiChat(final Activity act, UMSocialService mController,
      String content, String title, String url, String imageUrl) {
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    weixinContent.setShareContent(content);
    weixinContent.setTitle(title);
    weixinContent.setTargetUrl(url);
    if (imageUrl != null) {
      weixinContent.setShareImage(new UMImage(act, imageUrl));
    } else {
      weixinContent.setShareImage(new UMImage(act, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
    }
    mController.setShareMedia(weixinContent);

    mController.postShare(act, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode == 200) {
          Toast.makeText(act, "分享成功.", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public static void shareForWeiChatCircle(final Activity act, UMSocialService mController,
      String content, String title, String url, String imageUrl) {
    CircleShareContent circleMedia = new CircleShareContent();
    circleMedia.setShareContent(content);
    circleMedia.setTitle(title);
    circleMedia.setTargetUrl(url);
    if (imageUrl != null) {
      circleMedia.setShareImage(new UMImage(act, imageUrl));
    } else {
      circleMedia.setShareImage(new UMImage(act, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
    }

    mController.setShareMedia(circleMedia);

    // Unlike the QZONE and WEIXIN methods, this listener also toasts when the share starts and
    // reports failures.
    mController.postShare(act, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
      @Override
      public void onStart() {
        Toast.makeText(act, "开始分享.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode == 200) {
          Toast.makeText(act, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
          String eMsg = "";
          // Code -101 adds a not-authorized note. Any other failure shows only the bracketed code,
          // so a code of 5 toasts the failure text followed by [5] and an empty note.
          if (eCode == -101) {
            eMsg = "没有授权";
          }
          Toast.makeText(act, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * The parameter order differs from the other three methods: imageUrl comes second, before title
   * and url, so callers must not swap them.
   */
  public static void shareForSina(final Activity act, UMSocialService mController, String content,
      String imageUrl, String title, String url) {
    SinaShareContent sinaShare = new SinaShareContent();

    sinaShare.setShareContent(content);
    if (imageUrl != null) {
      sinaShare.setShareImage(new UMImage(act, imageUrl));
    } else {
      sinaShare.setShareImage(new UMImage(act, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
    }
    sinaShare.setTitle(title);
    sinaShare.setTargetUrl(url);

    mController.setShareMedia(sinaShare);
    mController.postShare(act, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

      @Override
      public void onStart() {
        Toast.makeText(act, "开始分享.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode == 200) {
          Toast.makeText(act, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
          String eMsg = "";
          if (eCode == -101) {
            eMsg = "没有授权";
          }
          Toast.makeText(act, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
}
