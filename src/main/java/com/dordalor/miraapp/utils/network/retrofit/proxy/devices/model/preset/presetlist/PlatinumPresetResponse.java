package com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist;

import java.io.Serializable;
import java.util.List;

/** The presets of a Wi-Fi product, with the outlet of each valve channel ({@code values}). */
public class PlatinumPresetResponse implements Serializable {
    private String deviceId;
    private String tenantId;
    private String sku;
    private String channel;
    private List<Value> values;
    private List<PltPresetsDetail> presets;

    public String getDeviceId() { return deviceId; }

    public String getTenantId() { return tenantId; }

    public String getSku() { return sku; }

    public String getChannel() { return channel; }

    public List<Value> getValues() { return values; }

    public List<PltPresetsDetail> getPresets() { return presets; }

    public void setPresets(List<PltPresetsDetail> presets) { this.presets = presets; }

    /** One valve channel: the outlet type code and its value. */
    public static class Value implements Serializable {
        private String code;
        private String value;

        public String getCode() { return code; }

        public String getValue() { return value; }
    }
}
