package com.github.tslamic.dn;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the tslamic device-names library's AndroidDeviceNames: reads the table
 * stubs/device_names.txt (lines "model code&lt;TAB&gt;device name", relative to the working
 * directory) and answers names from it.
 */
public final class AndroidDeviceNames implements DeviceNames {

    static final File TABLE = new File("stubs/device_names.txt");
    final Map<String, String> names = new HashMap<>();

    private AndroidDeviceNames() {
        try {
            for (String line : Files.readAllLines(TABLE.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", 2);
                if (parts.length == 2 && !line.startsWith("#")) names.put(parts[0].trim().toLowerCase(), parts[1].trim());
            }
        } catch (Exception e) {
            // no table: every lookup answers its fallback
        }
    }

    public static DeviceNames deviceNames(Context context) {
        return new AndroidDeviceNames();
    }

    @Override
    public String currentDeviceName(String fallback) {
        String name = Build.MODEL == null ? null : names.get(Build.MODEL.trim().toLowerCase());
        return name != null ? name : fallback;
    }
}
