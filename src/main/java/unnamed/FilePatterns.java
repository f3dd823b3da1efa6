/*
 * Holds one precompiled pattern, shared so it is compiled only once.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * File name patterns. The code does not say which names PatternFileFilter is for: pattern matches
 * the CPU entries of /sys/devices/system/cpu (cpu0, cpu1, ...).
 */
public final class FilePatterns {
    /**
     * With matches(), cpu0 and cpu12 match, while cpu and cpufreq do not.
     */
    public static final Pattern pattern = Pattern.compile("cpu[0-9]+");
}
