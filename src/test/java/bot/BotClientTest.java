/*
 * Drives a Client with raw packets and no server, and checks what its IRC bot reports. receive
 * copies the bytes into packetData and calls handlePacket with their count. Reports are captured
 * by overriding msg.
 */
package bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pack5.pack6.pack7.PacketBuffer;

public class BotClientTest
{
	static void receive(Client client, int... bytes)
	{
		for(int i = 0; i < bytes.length; i++) client.packetData[i] = (byte) bytes[i];
		client.handlePacket(bytes.length);
	}

	@Test
	public void reportsIrrationalFatigueAndSleepAndStopsAnsweringWhenRejected()
	{
		Client client = new Client();
		List<String> reports = new ArrayList<>();
		client.irc = new IRCBot(client)
		{
			@Override
			public void msg(String line) { reports.add(line); }
		};
		client.loginState = 1;
		client.stream = new PacketBuffer();
		receive(client, 6, 50); //the first update only sets the baseline
		receive(client, 6, 60);
		assertEquals(0, reports.size());
		// A rise from 60 to 71 is the first change that is reported; the change from 50 to 60 was
		// not.
		receive(client, 6, 71);
		assertEquals(1, reports.size());

		receive(client, 13, 'a', '1', 10); //asleep with no item used
		assertEquals(2, reports.size());
		receive(client, 14);
		// Using an item between sleeps keeps the next sleep word from being reported.
		client.useItem(0);
		receive(client, 13, 'b', '2', 10);
		assertEquals(2, reports.size());
		assertFalse(client.dontSleep);
		receive(client, 13, 'c', '3', 10); //a new word while asleep: the answer was rejected
		assertTrue(client.dontSleep);
	}
}
