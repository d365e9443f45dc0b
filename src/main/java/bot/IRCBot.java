package bot;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.jibble.pircbot.PircBot;
import org.jibble.pircbot.User;

public class IRCBot  extends PircBot
{
	public String username; 
	public String hostname; 
	public Client client;
	BufferedImage buf;
	Graphics2D g2d;
	
	public String screenshotPath = "";
	public String nickPrefix = "rnd";
	public String dropBoxURL = "";
	public String forumuser = "";
	
	public boolean useCharName = false;
	public boolean updateModNearby = false;
	public boolean useDropBox  = false;
	
		
	public IRCBot(Client c)
	{
		Properties settings = new Properties(System.getProperties());
		try
		{
			try(FileInputStream in = new FileInputStream("settings.ini")) { settings.load(in); }
			screenshotPath = settings.getProperty("sspath");
			useCharName = settings.getProperty("useign").equalsIgnoreCase("true");
			nickPrefix = settings.getProperty("nickprefix");
			useDropBox = settings.getProperty("usedropbox").equalsIgnoreCase("true");
			dropBoxURL = settings.getProperty("");
			updateModNearby = settings.getProperty("updatesswhenmodnearby").equalsIgnoreCase("true");
			forumuser = settings.getProperty("forumuser");
			if(forumuser.equals(""))
			{
				System.out.println("Forum username not set in settings.ini");
				System.exit(1);
			}
			else {System.out.println("Successfully authed user!");};
		}
		catch(Exception e)
		{
			System.out.println("Could not load settings.ini:");
			e.printStackTrace();
		}
		
		client = c;
		username = nickPrefix + (int)(Math.random()*1000000+100);
		hostname = settings.getProperty("ircserver", "irc.rizon.net");
		
		try
		{
			debug("Connecting to IRC with nick " + username);
			connect(hostname);
		}
		catch (Exception e)
		{
			debug("Failed to connect to IRC");
		}
		buf = new BufferedImage(512, 345, BufferedImage.TYPE_INT_ARGB);
		g2d = buf.createGraphics();
	}
	
	public void debug(String message)
	{
		System.out.println(""+message);
	}
	
	@Override
	public void onConnect()
	{
		debug("Now connected to IRC...");
		debug("Changing username to: " + username);
		changeNick(username);
		debug("Joining #autobots");
		joinChannel("#autobots", "");
	}
	
	@Override
	public void onJoin(String channel, String sender, String login, String hostname)
	{
		if(sender.equals(username))
		{
			debug("Joined channel #autobots");
			msg(""+client.version+"");
		}
	}
	
	@Override
	public void onMessage(String channel, String sender, String login, String hostname, String message)
	{
		User[] users = getUsers(channel);
		boolean isop = false;
		
		for (int q = 0; q<users.length; q++)
		{
			if (users[q].getNick().equalsIgnoreCase(sender) && users[q].isOp())
			{
				isop = true;
			}
		}
		
		try
		{
			if(!isop) return;

			if(!message.startsWith(username)) return;
			
			debug("Username caught");
			
			if(!client.loggedIn())
			{
				msg("");
				return;
			}


			if(message.substring(username.length(), username.length()+1).equals(""))
				message = message.split("")[0] + message.split("")[1];
			
			String toSay = message.substring(username.length()+1).trim();

			if(!toSay.regionMatches(0, "", 0, 2)) //relay as in-game chat
			{
				client.speak(toSay);
				msg(""+client.getUsername()+""+toSay);
				return;
			}
			
			if(toSay.equals("::view") || toSay.equals("")) //take ss
			{
				g2d.drawImage(client.gameBuffer.image, 0, 0, client);
				writeImageOut();
			}
			
			else if(toSay.equals("::stuck"))
			{
				client.unstick("stuck");
				msg(""+client.getUsername()+"");
			}
			
			else if(toSay.equals("::exit"))
			{
				client.shutdown();
				System.exit(0);
			}
			
			else if(toSay.equals("::pause"))
			{
				client.paused = true;
				msg(""+client.getUsername()+"");
			}
			
			else if(toSay.equals("::resume"))
			{
				client.paused = false;
				msg(""+client.getUsername()+"");
			}
			
			else if(toSay.equals("::username") || toSay.equals("::name"))
			{
				msg(""+client.getUsername());
			}
			else if(toSay.equals("::reset"))
			{
				client.dontSleep = false;
				client.paused = false;
				msg(""+client.getUsername()+"");
			}
			else if(toSay.equals("::where") || toSay.equals("") || toSay.equals("::location"))
			{
				msg(""+client.getUsername()+""+client.whereAmI());
			}
			else if(toSay.equals("::walkn"))
			{
				client.walkTo(client.GetX(), client.GetY()-1);
				msg(""+client.getUsername()+"");
			}
			else if(toSay.equals("::walks"))
			{
				client.walkTo(client.GetX(), client.GetY()+1);
				msg(""+client.getUsername()+"");
			}
			else if(toSay.equals("::walke"))
			{
				client.walkTo(client.GetX()-1, client.GetY());
				msg(""+client.getUsername()+"");
			}
			else if(toSay.equals("::walkw"))
			{
				client.walkTo(client.GetX()+1, client.GetY());
				msg(""+client.getUsername()+"");
			}
			else if(toSay.startsWith("::msg"))
			{
				client.sendPm(toSay.split(" ")[1].replace("", " "), toSay.substring(toSay.split(" ")[1].length()+7));
				msg(""+client.getUsername()+""+toSay.split(" ")[1]+""+toSay.substring(toSay.split(" ")[1].length()+7));
			}
			else if(toSay.equals("::stats"))
			{
				String output = "";
				for(int q=0; q<client.noOfStats(); q++)
				{
					output += ""+client.statShorts[q]+""+""+client.getStatCurrent(q)+""+client.getStatBase(q);
					if(q != client.noOfStats()-1) output += "";
				}
				msg(""+client.getUsername()+""+output);
			}
			else if(toSay.equals("::players"))
			{
				String output = "";
				for(int q=0; q<client.playerCount; q++)
				{
					if(client.players[q].name.equalsIgnoreCase(client.getUsername())) continue;
					output += ""+client.players[q].name+""+client.players[q].combatLevel+(client.players[q].flag==1?"":"")+"";
					if(q != client.playerCount-1) output += "";
				}
				if(output.equals(""))
				{
					msg(""+client.getUsername()+"");
				}
				else
				{
					msg(""+client.getUsername()+""+output);
				}
			}
			else if(toSay.equals("::info"))
			{
				int totalLevels = client.getStatBase(0)+client.getStatBase(1)+client.getStatBase(2)+client.getStatBase(3);
				totalLevels /= 4;
				String output = ""+totalLevels+""+client.lastScript+""+client.lastArgs;
				msg(""+client.getUsername()+""+output);
			}
			else if(toSay.equals("::autologin") || toSay.equals("::autolog"))
			{
				client.autologin = !client.autologin;
				msg(""+client.getUsername()+""+(client.autologin ?"":"off"));
			}
			else if (toSay.equals("::logout")) 
			{
				if (client.loginState == 0) 
				{
					return;
				}
				if (client.logoutTimer > 450) {
					msg("" + client.getUsername() + "");
					return;
				} 
				else if (client.logoutTimer > 0) {
					msg("" + client.getUsername() + "");
					return;
				}
				//we're ok to log out
				msg("" + client.getUsername() + "");
				client.autologin = false;
				client.shutdown();
			}
			else //hand other commands to the running script
			{
				String toShow = client.methods.onIrcCommand(toSay.substring(2));
				if(toShow != null)
				{
					msg(""+client.getUsername()+""+toShow);
				}
			}
						
		}
		catch (Exception e) { }
	}
	
	public void writeImageOut()
	{

		try
		{

			URL url = new URL("http://screenshot-upload.example/view.php");

			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);

			g2d.drawImage(client.gameBuffer.image, 0, 0, client);
			ImageIO.write(buf, "png", connection.getOutputStream());

			BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null)
			{
				if(!line.equals("ERROR"))
				{
					msg(""+client.getUsername()+""+line);
				}
			}
			rd.close();
		}

		catch (Exception e)
		{
			client.debug("Failed to upload ScreenShot");
		}

	}

	
	
	
	public void onLogin()
	{
		if(useCharName)
		{
			username = client.getUsername().replace(" ", "")+"";
			changeNick(username);
		}
	}
	
	public void msg(String line)
	{
		sendMessage("#autobots", line);
	}
	
	public void modChatDetected(String username, String msg)
	{
		msg(""+client.getUsername()+""+client.whereAmI()+""+username+""+msg);
	}
	
	public long backthen = System.currentTimeMillis();

	public void irrationalFatigueDetected()
	{
		msg(""+client.getUsername()+"");
	}
	public void irrationalSleepDetected()
	{
		msg(""+client.getUsername()+"");
	}
	
	public void playerSaid(String msg)
	{
		msg(""+client.getUsername()+""+client.getUsername()+""+msg);
	}

}
