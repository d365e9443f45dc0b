/*
 * Writes the given lines to a temporary world file, picks a free port, and runs
 * stubs/GameServer.java as its own java process serving that world. client and login make Client
 * instances on that port and keep them, so close can stop their scripts, drop IRC, log them out
 * and kill the server. start can be called again after the server is destroyed, because port and
 * world are kept. The static helpers drive a client or look at it: type feeds keys, chat copies
 * the chat list, and until polls a condition.
 */
package bot;

import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import pack5.pack6.pack7.WidgetSet;

/**
 * Runs the game server stand-in on a world of the test's own, and clients logged in to it.
 */
public class TestGame implements AutoCloseable
{
	/**
	 * Set as a system property to the project directory, and falls back to ".." otherwise.
	 */
	public static final String BASEDIR = System.getProperty("project.basedir", "..");
	public Process server;
	public int port;
	public List<Client> clients = new ArrayList<>();

	public Path world;

	public TestGame(String... lines) throws Exception
	{
		world = Files.createTempFile("world", ".txt");
		Files.write(world, Arrays.asList(lines));
		// Binding port 0 makes the OS pick a free port, which is released at once so the server
		// process can bind the same number.
		try(ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
		start();
	}

	public void start() throws Exception
	{
		server = new ProcessBuilder("java", BASEDIR + "/stubs/GameServer.java", world.toString(), "" + port).inheritIO().start();
		// The server counts as ready once a connection succeeds, within 60 seconds.
		until(() -> { try(Socket s = new Socket("localhost", port)) { return true; } catch(Exception e) { return false; } }, 60);
	}

	public Client client()
	{
		Client client = new Client();
		client.port = port;
		clients.add(client);
		client.startThread(client);
		return client;
	}

	public Client login(String name)
	{
		Client client = client();
		client.login(name, "secret");
		// A positive GetX marks the first position update after login.
		until(() -> client.GetX() > 0, 10);
		return client;
	}

	/** Types the keys and Enter, as they reach the client, and waits until the client took the line. */
	public static void type(Client client, String keys)
	{
		// The panel is chosen before typing, because a login line switches the client from
		// loginPanel to gamePanel.
		WidgetSet panel = client.loggedIn() ? client.gamePanel : client.loginPanel;
		for(char c : (keys + "\n").toCharArray()) client.handleKeyPress(c);
		until(() -> !panel.triggered[panel.focusIndex], 10);
	}

	public static List<String> chat(Client client)
	{
		synchronized(client.gamePanel)
		{
			// The copy is made under the panel's lock so the client thread cannot add lines during
			// the read. Only the first optionCount entries are live.
			return new ArrayList<>(Arrays.asList(client.gamePanel.options[client.chatList]).subList(0, client.gamePanel.optionCount[client.chatList]));
		}
	}

	public static void until(BooleanSupplier condition, int seconds)
	{
		// Checks every 20 ms, and fail throws an AssertionError once the deadline has passed.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end) fail("timed out");
			try { Thread.sleep(20); } catch(InterruptedException e) { }
		}
	}

	public void close()
	{
		for(Client client : clients)
		{
			// Scripts are stopped first so they cannot act while the client logs out.
			if(client.methods != null) client.methods.stop();
			if(client.irc.isConnected())
			{
				client.irc.disconnect();
				client.irc.dispose();
			}
			client.logout();
		}
		server.destroy();
	}
}
