package com.umeng.cconfig;

/**
 * Stand-in for the remote-config SDK's settings: whether fetched values become active at once.
 */
public class RemoteConfigSettings {
    final boolean autoUpdate;

    RemoteConfigSettings(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public static class Builder {
        private boolean autoUpdate;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            autoUpdate = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(autoUpdate);
        }
    }
}
