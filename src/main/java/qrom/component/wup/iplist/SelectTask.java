/*
 * Runnable that passes a selected address result and an index back to the manager's
 * handleSelectedIpPort on whichever thread runs it.
 */
package qrom.component.wup.iplist;

final class SelectTask implements Runnable {
    final int index;
    final SelectedIpPort ipResult;
    final IpListManager owner;

    SelectTask(IpListManager ipListManager, SelectedIpPort selectedIpPort, int i) {
        this.owner = ipListManager;
        this.ipResult = selectedIpPort;
        this.index = i;
    }

    @Override
    public final void run() {
        this.owner.handleSelectedIpPort(this.ipResult, this.index);
    }
}
