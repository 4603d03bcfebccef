// Stand-in for the Talbenix ad SDK's AD (the SDK is not available here). No ad is ever delivered.
package com.talbenix.sdk;

public abstract class AD {
    public abstract String getTitle();

    public abstract String getPackage_name();

    public abstract String getDesc();

    public abstract String getIcon_url();

    public abstract String getCover_url();
}
