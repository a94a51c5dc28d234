// Stand-in for the JPush push SDK's JPushInterface: there is no push service here, so setting
// the alias and tags a user is reached by does nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			Object callback) {
	}
}
