package com.tencent.ai.tvs.ui;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

/** Told what the user centre did: 0 bound, 1 unbound, 2 token refreshed. */
public interface UserCenterStateListener {
    void onSuccess(ELoginPlatform platform, int type, CommOpInfo info);

    void onError(int type, CommOpInfo info);
}
