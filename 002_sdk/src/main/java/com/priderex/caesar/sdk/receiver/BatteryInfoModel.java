/*
 * An immutable pair of the battery level and scale, turned into strings at construction; "-1"
 * means the broadcast lacked that extra.
 */
package com.priderex.caesar.sdk.receiver;

/**
 * Battery level and scale of the last battery broadcast.
 */
public class BatteryInfoModel {
    private final String level;
    private final String scale;

    public BatteryInfoModel(int level, int scale) {
        this.level = String.valueOf(level);
        this.scale = String.valueOf(scale);
    }

    public String getLevel() {
        return level;
    }

    public String getScale() {
        return scale;
    }
}
