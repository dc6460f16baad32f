/*
 * Tests Main's first start and its start with a sport already chosen.
 */
package com.dravalix.DravaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.dravalix.AppTest;
import com.dravalix.Objects.MenuItem;

import org.junit.Test;

public class MainTest extends AppTest {

	@Test
	public void firstStartShowsHeaderAndMenuStoresUrlAndAsksForSport() {
		// Clearing the main preferences removes the url and sport that startServer stored, so Main
		// stores its own url and asks for a sport.
		mainPrefs().edit().clear().commit();
		Main main = start(Main.class, null);

		assertEquals("PLAYHUB", ((TextView) main.findViewById(R.id.tvHeader)).getText().toString());
		ListView lstMenu = main.findViewById(R.id.lstMenu);
		assertEquals(10, lstMenu.getCount());
		assertEquals("Login", ((MenuItem) lstMenu.getItemAtPosition(9)).name);
		assertEquals("http://localhost:8080/", mainPrefs().getString("url", ""));
		assertEquals(SportList.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void chosenSportOpensNothing() {
		// startServer already stored Soccer as mySport, so Main starts no other screen.
		assertNull(nextStarted(start(Main.class, null)));
	}
}
