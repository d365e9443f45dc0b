/*
 * End-to-end tests of the bot's scripts against a game server that TestGame starts for each test.
 * The constructor lines describe the world: start tile, stats, fatigue, inventory, NPCs, ground
 * items, objects and shops. Most tests log in, type commands such as ::run name through the
 * keyboard path, and poll with until for the effect on client state. count adds up the amounts in
 * every inventory slot that holds an item id, where each slot is an {id, amount} pair.
 */
package bot;

import static bot.TestGame.chat;
import static bot.TestGame.type;
import static bot.TestGame.until;
import static pack5.pack6.pack7.ClientTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import filter.WordFilter;
import pack1.StringTable;
import pack5.pack6.pack7.PacketBuffer;

public class ScriptTest
{
	static int count(Client client, int id)
	{
		return Arrays.stream(client.inventory).filter(item -> item[0] == id).mapToInt(item -> item[1]).sum();
	}

	@Test
	public void loginByKeysShowsTheWorld() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 12", "fatigue 7", "inventory 1263 1", "npc 11 222 440 5 1", "item 20 220 441", "object 1201 217 436"))
		{
			Client client = game.client();
			// The tab separates the name from the password, and type adds the Enter that submits
			// them.
			type(client, "tester\tsecret");
			until(() -> client.GetX() == 219 && client.GetY() == 438 && client.npcCount == 1, 10);
			until(() -> client.groundItems.length == 1 && client.objects.length == 1, 5);
			assertEquals(12, client.getStatCurrent(3));
			assertEquals(7, client.fatigue);
			assertEquals(1, count(client, 1263));
			assertEquals(11, client.npcs[0].npcType);
			assertEquals(222, client.tileX(client.npcs[0]));
			assertEquals(440, client.tileY(client.npcs[0]));
			Client twin = game.client();
			// A second login under the same name is refused while the first is still in, and the
			// login status shows message entry 3.
			twin.login("tester", "secret");
			assertFalse(twin.loggedIn());
			assertEquals(twin.messageList.getEntry(3), twin.loginPanel.getText(twin.loginStatusText));
		}
	}

	@Test
	public void autologinLogsInAgainAfterALostConnection() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 10"))
		{
			Client client = game.login("tester");
			client.autologin = true;
			PacketBuffer first = client.stream;
			// The server is killed and a new one is started on the same port and world. A stream
			// other than first proves the client opened a new connection rather than keeping the
			// old one.
			game.server.destroy();
			game.server.waitFor();
			game.start();
			until(() -> client.stream != first && client.loggedIn(), 40);
		}
	}

	@Test
	public void chatFieldSendsChatAndOthersChatIsFiltered() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 10"))
		{
			Client tester = game.login("tester");
			Client other = game.login("other");
			type(tester, "hello there");
			until(() -> chat(other).contains("tester: hello there") && chat(tester).contains("tester: hello there"), 10);
			String word = WordFilter.blockedWords[0];
			type(other, "so " + word);
			// The mask has one copy of the decoded mask text for each character of the blocked
			// word.
			String mask = StringTable.decodeString(8513).repeat(word.length());
			until(() -> chat(tester).contains("other: so " + mask), 10);
			// ::stop is taken as a command and not sent as chat. The done line after it proves
			// that chat still flows.
			type(tester, "::stop");
			type(tester, "done");
			until(() -> chat(other).contains("tester: done"), 10);
			assertFalse(chat(other).stream().anyMatch(line -> line.contains("::stop")));
		}
	}

	@Test
	public void bonerBuriesTheBones() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 10", "item 20 221 439", "item 20 222 441", "item 20 218 440"))
		{
			Client client = game.login("tester");
			type(client, "::run boner");
			until(() -> client.methods != null, 5);
			until(() -> client.groundItems.length == 0, 60);
			until(() -> count(client, 20) == 0, 20);
			// The script must not have stopped on its own after burying everything.
			assertFalse(client.methods.stopped);
		}
	}

	@Test
	public void bonerStopsWalkingToATileItNeverReaches() throws Exception
	{
		Client client = new Client();
		client.stream = new PacketBuffer(); //no server: the player never moves
		// Loaded by reflection because the script class is in the default package, which code in a
		// named package cannot import.
		Methods boner = Class.forName("boner").asSubclass(Methods.class).getConstructor(Client.class).newInstance(client);
		Thread walk = new Thread(() -> {
			try { boner.getClass().getMethod("walk", int.class, int.class).invoke(boner, 5, 5); }
			catch(Exception e) { throw new RuntimeException(e); }
		});
		walk.setDaemon(true);
		walk.start();
		// After half a second walk is running. Following stop, the thread must end within five
		// seconds, so stop ends a walk that would otherwise never arrive.
		Thread.sleep(500);
		boner.stop();
		walk.join(5000);
		assertFalse(walk.isAlive());
	}

	@Test
	public void buyarrowsBuysFromTheShopUntilStockRunsOut() throws Exception
	{
		// The shop line gives NPC 55 a stock of two of item 35 and one each of items 34 to 31, as
		// the asserts below check.
		try(TestGame game = new TestGame("start 219 438", "stats 10", "npc 55 221 438 10 0", "shop 55 35 2 34 1 33 1 32 1 31 1"))
		{
			Client client = game.login("tester");
			until(() -> client.npcCount == 1, 5);
			// Clicking the first row of the NPC list opens that NPC's shop.
			clickRow(client, client.npcList, 0);
			until(() -> client.shopItems.length == 5, 10);
			type(client, "::run buyarrows");
			// The script buys until every stock count is zero, which leaves five distinct item ids
			// in five inventory slots.
			until(() -> Arrays.stream(client.shopItems).allMatch(item -> item[1] == 0), 20);
			until(() -> client.inventory.length == 5, 5);
			assertEquals(2, count(client, 35));
			for(int id = 31; id <= 34; id++) assertEquals(1, count(client, id));
			type(client, "::stop");
			until(() -> client.methods.stopped, 5);
		}
	}

	@Test
	public void nubtrainTrainsEatsSleepsAndFetchesFood() throws Exception
	{
		// Fatigue 99 makes sleep come soon, and the two level-40 NPCs are the training targets.
		try(TestGame game = new TestGame("start 219 438", "stats 10", "fatigue 99", "inventory 1263 1", "npc 368 221 436 10 0", "npc 11 214 443 40 2", "npc 11 216 444 40 2"))
		{
			Client client = game.login("tester");
			type(client, "::run nubtrain tester 11");
			// The flags latch, because sleeping and facing states are brief and a later poll could
			// miss them. A fetch is counted on each rise in the amount of item 367, so eating and
			// fetching again counts twice.
			boolean[] seen = new boolean[3]; //fought, slept, woke rested
			int[] food = {0, 0}; //fetches, last count
			until(() -> {
				seen[0] |= client.localPlayer.direction == 8;
				seen[1] |= client.sleeping;
				seen[2] |= seen[1] && !client.sleeping && client.fatigue < 5;
				int now = count(client, 367);
				if(now > food[1]) food[0]++;
				food[1] = now;
				return seen[0] && seen[2] && food[0] >= 2;
			}, 150);
			assertFalse(client.dontSleep);
			// Another player speaking makes the running script stop.
			game.login("other").speak("hi");
			until(() -> client.methods.stopped, 10);
		}
	}

	@Test
	public void scriptErrorPaths() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 10", "fatigue 100", "item 20 221 439"))
		{
			Client client = game.login("tester");
			// An unknown script name gives a chat line ending with that name, and no Methods is
			// set.
			type(client, "::run nosuch");
			until(() -> chat(client).stream().anyMatch(line -> line.endsWith("nosuch")), 5);
			assertNull(client.methods);
			// nubtrain without arguments reports an error line in red.
			type(client, "::run nubtrain");
			until(() -> chat(client).stream().anyMatch(line -> line.startsWith("@red@Error")), 5);
			type(client, "::run boner");
			until(() -> client.methods != null, 5);
			// At full fatigue, boner is expected to stop by itself, and lastScript keeps its name.
			until(() -> client.methods.stopped, 20);
			assertEquals("boner", client.lastScript);
		}
	}
}
