/*
 * Runnable that defers an IP list initialization call to its owning manager, passing on the
 * environment and both flags exactly as they were captured at construction.
 */
package qrom.component.wup.iplist;

import qrom.component.wup.base.RunEnvType;

final class InitTask implements Runnable {
    final RunEnvType envType;
    final boolean forceFlag;
    final boolean retryFlag;
    final IpListManager owner;

    InitTask(IpListManager ipListManager, RunEnvType runEnvType, boolean force, boolean retry) {
        this.owner = ipListManager;
        this.envType = runEnvType;
        this.forceFlag = force;
        this.retryFlag = retry;
    }

    @Override
    public final void run() {
        this.owner.initIpList(this.envType, this.forceFlag, this.retryFlag);
    }
}
