/*
 * Runs a two-stage third-party login through the Umeng social SDK. doOauthVerify obtains a bundle
 * of token fields, then getPlatformInfo fetches the profile map, and both are merged into an
 * OpenLoginInfoBean. That bean is serialized to JSON and handed to OpenLoginTask, which performs
 * the server login. The authorization stages report progress with short toasts. Nothing is sent
 * unless the profile call returns status 200 with a non-null map.
 */
package com.pelvavik.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvavik.base.Constant;
import com.pelvavik.bean.OpenLoginInfoBean;
import com.pelvavik.utils.JsonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

public class OpenLoginUtils {
  public static void loginForUM(final Activity act, final UMSocialService mController,
      final SHARE_MEDIA platForm, final Constant.LoginType loginType) {
    mController.doOauthVerify(act, platForm, new SocializeListeners.UMAuthListener() {

      @Override
      public void onStart(SHARE_MEDIA platform) {
        Toast.makeText(act, "授权开始", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(SocializeException e, SHARE_MEDIA platform) {
        Toast.makeText(act, "授权错误", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete(final Bundle value, SHARE_MEDIA platform) {
        Toast.makeText(act, "授权完成", Toast.LENGTH_SHORT).show();
        // The profile request starts only after authorization completes. The outer bundle value is
        // captured so its token fields can be combined with the profile.
        mController.getPlatformInfo(act, platForm, new SocializeListeners.UMDataListener() {
          @Override
          public void onStart() {

          }

          @Override
          public void onComplete(int status, Map<String, Object> info) {
            // Any other status, or a null map, ends the flow without a toast and without starting
            // the login task.
            if (status == 200 && info != null) {
              OpenLoginInfoBean infoBean = new OpenLoginInfoBean();
              infoBean.setUid(value.getString("uid"));
              infoBean.setOpenid(value.getString("openid"));
              infoBean.setPay_token(value.getString("pay_token"));
              infoBean.setPf(value.getString("pf"));
              infoBean.setPfkey(value.getString("pfkey"));
              infoBean.setAccess_token(value.getString("access_token"));

              // Maps the login type to a type code string: qq gives 1, weichat gives 2 and sina
              // gives 3. Any other login type leaves the type unset.
              if (loginType == Constant.LoginType.qq) {
                infoBean.setType("1");
              }

              if (loginType == Constant.LoginType.weichat) {
                infoBean.setType("2");
              }

              if (loginType == Constant.LoginType.sina) {
                infoBean.setType("3");
              }

              infoBean.setDevice_type("2");

              // Copies the known profile keys and trims each value. Platforms use different key
              // names for the same field, so nickname also fills the screen name and headimgurl
              // also fills the profile image. If a map holds both names for a field, the one
              // visited last in the map's iteration order wins.
              Set<String> keys = info.keySet();
              for (String key : keys) {
                if (key.equals("screen_name")) {
                  infoBean.setScreen_name(info.get(key).toString().trim());
                }

                if (key.equals("province")) {
                  infoBean.setProvince(info.get(key).toString().trim());
                }

                if (key.equals("city")) {
                  infoBean.setCity(info.get(key).toString().trim());
                }

                if (key.equals("gender")) {
                  infoBean.setGender(info.get(key).toString().trim());
                }

                if (key.equals("profile_image_url")) {
                  infoBean.setProfile_image_url(info.get(key).toString().trim());
                }

                if (key.equals("nickname")) {
                  infoBean.setScreen_name(info.get(key).toString().trim());
                }

                if (key.equals("headimgurl")) {
                  infoBean.setProfile_image_url(info.get(key).toString().trim());
                }
              }

              String infoJson = JsonUtils.toJson(infoBean);

              new OpenLoginTask(act, infoJson, loginType).execute();
            }
          }
        });
      }

      @Override
      public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(act, "授权取消", Toast.LENGTH_SHORT).show();
      }
    });
  }
}
