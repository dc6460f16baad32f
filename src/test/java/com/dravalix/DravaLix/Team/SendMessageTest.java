/*
 * Checks the send-message screen in three cases. The picked people and the typed text must reach
 * the server's messages table. A stopped server must give an alert and leave the screen open. An
 * empty text must give an alert and store nothing. sendTo builds Person objects that carry only an
 * id, passes them as the people extra with team 1, types the text, clicks send and calls runTasks.
 */
package com.dravalix.DravaLix.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;

import com.dravalix.AppTest;
import com.dravalix.DravaLix.R;
import com.dravalix.Objects.Teams.Person;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;

public class SendMessageTest extends AppTest {

	private SendMessage sendTo(String message, String... personIds) {
		ArrayList<Person> people = new ArrayList<Person>();
		for (String id : personIds) {
			Person p = new Person();
			p.personId = id;
			people.add(p);
		}
		Bundle b = extras("team", team("1"));
		b.putSerializable("people", people);
		SendMessage send = start(SendMessage.class, b);
		((EditText) send.findViewById(R.id.etMessage)).setText(message);
		send.findViewById(R.id.btnSend).performClick();
		runTasks();
		return send;
	}

	@Test
	public void theMessageGoesToThePickedPeople() {
		sendTo("Practice moved to 6", "102", "104");
		JsonObject sent = server.where("messages", o -> true).get(0).getAsJsonObject();
		// The ids are joined with commas in the order they were passed, and sent is 2 for the two
		// ids.
		assertEquals("102,104", sent.get("people").getAsString());
		assertEquals("Practice moved to 6", sent.get("message").getAsString());
		assertEquals(2, sent.get("sent").getAsInt());
	}

	@Test
	public void aMessageTheServerDoesNotTakeKeepsTheScreen() {
		server.stop();
		SendMessage send = sendTo("Practice moved to 6", "102");
		assertEquals("The message could not be sent. Please try again.", latestAlertMessage());
		assertFalse(send.isFinishing());
	}

	@Test
	public void anEmptyMessageShowsAnAlertAndSendsNothing() {
		sendTo("", "102");
		assertEquals("Please enter a message", latestAlertMessage());
		// where with an always-true filter returns every stored message, so a size of 0 means the
		// empty text never reached the server.
		assertEquals(0, server.where("messages", o -> true).size());
	}
}
