/*
 * Holds one preset as the server describes it, with every value kept as text, including numbers
 * such as duration, volume, interval and index, so readers must parse them. The class, its nested
 * Outlet and Setting, and the PresetGroup it lists all implement Serializable, so the whole preset
 * can be written by Java serialization, for example with Bundle.putSerializable.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist;

import java.io.Serializable;
import java.util.List;

/** One preset of a Wi-Fi product: a timed (time, interval) or volume-limited run of its groups. */
public class PltPresetsDetail implements Serializable {
    private String id;
    private String presetId;
    private String presetIndex;
    private String name;
    private String duration;
    private String time;
    private String volume;
    private String interval;
    private String power;
    private String state;
    private List<PresetGroup> groups;
    private List<Outlet> outlets;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getPresetId() { return presetId; }

    public String getPresetIndex() { return presetIndex; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /** The preset screen's title: the preset's name. */
    public String getTitle() { return name; }

    public String getDuration() { return duration; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getVolume() { return volume; }

    public void setVolume(String volume) { this.volume = volume; }

    public String getInterval() { return interval; }

    public String getPower() { return power; }

    public void setState(String state) { this.state = state; }

    public List<PresetGroup> getGroups() { return groups; }

    public List<Outlet> getOutlets() { return outlets; }

    /**
     * An outlet's settings, each holding only a flow rate as text.
     */
    public static class Outlet implements Serializable {
        private List<Setting> settings;

        public List<Setting> getSettings() { return settings; }
    }

    public static class Setting implements Serializable {
        private String flowRate;

        public String getFlowRate() { return flowRate; }
    }
}
