/*
 * A request body that is only ever filled in: callers set each field through its setter, and
 * nothing in the class reads a field back, so any field the caller never sets stays null.
 */
package app.mobile;

import java.util.List;

/** Registers this phone for push notifications: POST /platform/api/v1/mobile/settings. */
public class MobileSettingRequest {
    private String platform;
    private String pushProvider;
    private String userId;
    private String displayName;
    private String fcmToken;
    private String deviceId;
    /**
     * setFeatures stores the caller's own list reference, so later changes to that list show up
     * here.
     */
    private List<String> features;

    public void setPlatform(String platform) { this.platform = platform; }

    public void setPushProvider(String pushProvider) { this.pushProvider = pushProvider; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setFeatures(List<String> features) { this.features = features; }
}
