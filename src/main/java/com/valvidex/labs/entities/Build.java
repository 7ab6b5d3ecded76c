package com.valvidex.labs.entities;

/**
 * One build of an app or module. timestamp is seconds since the epoch, as a string.
 */
public class Build {
    public int build_id;
    /**
     * Boxed, so a build without a version code reads as null, not as 0.
     */
    public Integer version_code;
    public String version_name;
    public String timestamp;
    public String changelog;
    public String description;
    public String size;
    public Integer[] permission_ids;
}
