/*
 * Holds a single run environment type in a public, mutable field.
 */
package qrom.component.wup.iplist;

import qrom.component.wup.base.RunEnvType;

public final class EnvConfig {
    public RunEnvType envType;

    public EnvConfig(RunEnvType runEnvType) {
        this.envType = runEnvType;
    }
}
