/*
 * Holds one group of a preset: a valve1 value and a list of channels, all stored as text, so a
 * reader parses any number itself. Both classes are Serializable, so a preset that contains groups
 * can be serialized whole.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist;

import java.io.Serializable;
import java.util.List;

/** The valve message and the per-outlet channels of a preset. */
public class PresetGroup implements Serializable {
    private String valve1;
    private List<Channel> channels;

    public String getValve1() { return valve1; }

    public void setValve1(String valve1) { this.valve1 = valve1; }

    public List<Channel> getChannels() { return channels; }

    /**
     * One channel's values. Temperature, flow rate and volume have setters, so they can be changed
     * after the channel is read.
     */
    public static class Channel implements Serializable {
        private String state;
        private String selected;
        private String level;
        private String value;
        private String volume;
        private String temperature;
        private String flowRate;

        public String getState() { return state; }

        public String getSelected() { return selected; }

        public String getLevel() { return level; }

        public String getValue() { return value; }

        public String getVolume() { return volume; }

        public void setVolume(String volume) { this.volume = volume; }

        public String getTemperature() { return temperature; }

        public void setTemperature(String temperature) { this.temperature = temperature; }

        public String getFlowRate() { return flowRate; }

        public void setFlowRate(String flowRate) { this.flowRate = flowRate; }
    }
}
