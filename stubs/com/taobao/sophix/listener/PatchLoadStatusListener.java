// Stand-in for the Sophix hot-fix SDK's patch status listener, which can't be had here. The stand-in loads no patch, so
// it is never called.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
