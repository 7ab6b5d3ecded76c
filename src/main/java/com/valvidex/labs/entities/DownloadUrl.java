/*
 * Public fields for a URL, uuid, app name and version code.
 */
package com.valvidex.labs.entities;

public class DownloadUrl {
    public String url;
    public String uuid;
    public String app_name;
    public int version_code;
}
