/*
 * Starts the photo picker demo activity through its full setup lifecycle and checks that the view
 * with id saveAndShare is present, which shows the screen's layout was inflated.
 */
package com.miribex.libadphotoselect;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo picker demo screen starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void demoScreenShowsItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.saveAndShare));
    }
}
