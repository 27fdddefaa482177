package com.umeng.cconfig;

import android.content.res.XmlResourceParser;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config SDK: defaults from an XML resource, values fetched from the
 * config server (here handed in through fetched) and made active on request.
 */
public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> lastFetched;
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private OnConfigStatusChangedListener listener;

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Reads the defaults from an XML resource of {@code <entry><key/><value/></entry>}. */
    public void setDefaults(int xmlId) {
        defaults.clear();
        try (XmlResourceParser parser = UMConfigure.context.getResources().getXml(xmlId)) {
            String key = null;
            String value = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (type == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (type == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    defaults.put(key, value);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad config defaults resource " + xmlId, e);
        }
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    public String getConfigValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    /** Makes the last fetched values active; with nothing fetched it does nothing. */
    public void activeFetchConfig() {
        if (lastFetched == null) {
            return;
        }
        active = lastFetched;
        lastFetched = null;
        if (listener != null) {
            listener.onActiveComplete();
        }
    }

    /** The config server's answer: a completed fetch of these values. */
    public void fetched(Map<String, String> values) {
        lastFetched = new HashMap<>(values);
        if (listener != null) {
            listener.onFetchComplete();
        }
        if (settings.autoUpdate) {
            activeFetchConfig();
        }
    }
}
