// Stand-in for the Batmobi ad SDK's Ad (the SDK is not available here). No ad is ever delivered.
package com.batmobi;

import java.util.List;

public abstract class Ad {
    public abstract String getIcon();

    public abstract List<String> getCreatives(String size);

    public abstract String getName();

    public abstract String getDescription();
}
