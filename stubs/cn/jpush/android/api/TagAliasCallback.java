// Stand-in for the JPush SDK's alias/tags callback, which can't be had here. JPushInterface answers each setAlias/setTags
// through it with code 0 (success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * @param code 0 on success
     * @param alias the alias that was set (setAlias), or null
     * @param tags the tags that were set (setTags), or null
     */
    void gotResult(int code, String alias, Set<String> tags);
}
