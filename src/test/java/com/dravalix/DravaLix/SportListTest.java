/*
 * Tests that tapping the first sport stores Baseball and reopens Main, whose second menu row then
 * shows the sport's label.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dravalix.AppTest;

import org.junit.Test;

public class SportListTest extends AppTest {

	@Test
	public void choosingASportStoresItAndTheMenuShowsIt() {
		SportList sportList = start(SportList.class, null);
		// Row 0 is tapped; the stored value is Baseball, while the menu shows a longer label.
		shadowOf((ListView) sportList.findViewById(R.id.lstView)).performItemClick(0);

		assertEquals("Baseball", mainPrefs().getString("mySport", ""));
		assertEquals(Main.class.getName(), nextStarted(sportList).getComponent().getClassName());
		assertEquals("Sport - Baseball & Softball", rows((ListView) start(Main.class, null).findViewById(R.id.lstMenu)).get(1));
	}
}
