// Stand-in for the maker's native-ad container view (its ad library is not available here): an empty
// FrameLayout.
package org.obvivex.view;

import android.content.Context;
import android.widget.FrameLayout;

public class view_native_layout extends FrameLayout {
    public view_native_layout(Context context) {
        super(context);
    }
}
