// Stand-in for the Egret Native engine's handler interface (org.egret.runtime.launcherInterface),
// not the real library: only the nested external-interface handler the app registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
