/*
 * Stand-in for the device model of a speaker SDK that no registry here serves. The app only
 * creates an empty one and reads one back from a fragment's arguments, so this is an empty
 * serializable record.
 */
package com.android.wiimu.model;

import java.io.Serializable;

public class DeviceItem implements Serializable {
}
