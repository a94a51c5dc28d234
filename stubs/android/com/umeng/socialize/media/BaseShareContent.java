// Stand-in for the Umeng social SDK's share content: text, title, image and link of a share.
// The stand-in service posts nowhere, so nothing is kept.
package com.umeng.socialize.media;

public class BaseShareContent {
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setTargetUrl(String url) {
	}
}
