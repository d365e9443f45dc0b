/*
 * Starts a local ngircd once for the class and checks a game client's IRC relay against two raw
 * IRC users in #autobots. Irc connects on port 6667, registers a nick, joins, and returns only
 * after reply 366 ends the join. expect reads lines until one contains every given part, and
 * answers each PING along the way. The test then passes lines both ways between the channel and
 * the game chat.
 */
package bot;

import static bot.TestGame.chat;
import static bot.TestGame.until;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class IRCBotTest
{
	static Process ngircd;

	/** A raw IRC client in #autobots. */
	static class Irc implements AutoCloseable
	{
		Socket socket;
		BufferedReader in;
		PrintWriter out;

		Irc(String nick) throws Exception
		{
			socket = new Socket("localhost", 6667);
			// Each readLine gives up after 30 seconds, so a reply that never comes throws instead
			// of hanging the test.
			socket.setSoTimeout(30000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
			send("NICK " + nick);
			send("USER " + nick + " 0 * :" + nick);
			send("JOIN #autobots");
			expect(" 366 ");
		}

		void send(String line)
		{
			out.print(line + "\r\n");
			out.flush();
		}

		String expect(String... parts) throws Exception
		{
			while(true)
			{
				String line = in.readLine();
				// The server's PING must get a PONG with the same token, or the server drops the
				// connection during long waits.
				if(line.startsWith("PING")) send("PONG" + line.substring(4));
				boolean all = true;
				for(String part : parts) all &= line.contains(part);
				if(all) return line;
			}
		}

		public void close() throws Exception
		{
			socket.close();
		}
	}

	@BeforeClass
	public static void startIrcServer() throws Exception
	{
		ngircd = new ProcessBuilder("ngircd", "-n", "-f", TestGame.BASEDIR + "/stubs/ngircd.conf").inheritIO().start();
		// Polls until the server accepts a connection, for up to 20 seconds.
		until(() -> { try(Socket s = new Socket("localhost", 6667)) { return true; } catch(Exception e) { return false; } }, 20);
	}

	@AfterClass
	public static void stopIrcServer()
	{
		ngircd.destroy();
	}

	@Test
	public void relaysOpLinesAndReportsTheGame() throws Exception
	{
		try(TestGame game = new TestGame("start 219 438", "stats 10", "moderator boss");
			Irc op = new Irc("op1"); Irc other = new Irc("other1"))
		{
			Client client = game.client();
			client.irc.useCharName = true;
			op.expect("PRIVMSG #autobots :" + client.version);
			client.login("tester", "secret");
			op.expect("NICK", "tester");
			// A line from a nick that is not an op, addressed to the bot, must never reach game
			// chat.
			other.send("PRIVMSG #autobots :tester nope");
			// An op's line addressed to the bot's nick is relayed into game chat as the nick
			// followed by the text.
			op.send("PRIVMSG #autobots :tester hello");
			op.expect("PRIVMSG #autobots :", "hello");
			until(() -> chat(client).contains("tester: hello"), 10);
			assertFalse(chat(client).stream().anyMatch(line -> line.contains("nope")));
			// Chat from a moderator and from an ordinary player both reach the channel.
			game.login("boss").speak("anyone here");
			op.expect("PRIVMSG #autobots :", "boss", "anyone here");
			game.login("joe").speak("hi all");
			op.expect("PRIVMSG #autobots :", "joe: hi all");
		}
	}
}
