package bot;

import java.util.Arrays;

import pack5.pack6.pack7.mudclient;

public class Client extends mudclient
{
	public String version = "AutoBot client 1.0";
	public boolean paused = false;
	public boolean dontSleep = false;
	public boolean autologin = false;
	public String lastScript = "";
	public String lastArgs = "";
	public Methods methods;
	public String[] statShorts = {"Att", "Def", "Str", "Hits"};
	public IRCBot irc;
	public boolean fatigueKnown = false;
	public boolean itemUsed = false;
	public long sleepAnswerTime = 0;

	public Client()
	{
		irc = new IRCBot(this);
	}

	public static void main(String[] args)
	{
		Client client = new Client();
		if(args.length > 0) client.host = args[0];
		if(args.length > 1) client.port = Integer.parseInt(args[1]);
		client.startApplication(512, 345, client.version);
	}

	@Override
	public void login(String user, String pass)
	{
		super.login(user, pass);
		if(loggedIn())
		{
			fatigueKnown = false;
			irc.onLogin();
		}
	}

	@Override
	public void connectionLost()
	{
		super.connectionLost();
		if(autologin) login(username, password);
	}

	@Override
	public void handleInputs()
	{
		super.handleInputs();
		if(Methods.inCombat(localPlayer)) logoutTimer = 500; //held while we fight
		else if(logoutTimer > 0) logoutTimer--;
		if(sleepAnswerTime > 0 && System.currentTimeMillis() >= sleepAnswerTime)
		{
			sleepAnswerTime = 0;
			if(sleeping) sendSleepWord(Functions.parseSleepWord(sleepWord));
		}
	}

	@Override
	public void handlePacket(int length)
	{
		int oldFatigue = fatigue;
		boolean wasSleeping = sleeping;
		super.handlePacket(length);
		if(packetData[0] == 6)
		{
			if(fatigueKnown && fatigue - oldFatigue > 10) irc.irrationalFatigueDetected();
			fatigueKnown = true;
		}
		else if(packetData[0] == 13)
		{
			if(wasSleeping) dontSleep = true; //a new word: our answer was rejected
			else if(!itemUsed) irc.irrationalSleepDetected();
			itemUsed = false;
			if(!dontSleep) sleepAnswerTime = System.currentTimeMillis() + 1500;
		}
	}

	@Override
	public void useItem(int slot)
	{
		itemUsed = true;
		super.useItem(slot);
	}

	@Override
	public void handleChatMessage(int type, String sender, String text)
	{
		super.handleChatMessage(type, sender, text);
		if(methods != null && !methods.stopped) methods.onChatMessage(type, sender, text);
		if(type == 3) irc.modChatDetected(sender, text);
		if(type == 1) irc.playerSaid(sender + ": " + text);
	}

	@Override
	public void handleChatInput(String text)
	{
		if(text.startsWith("::run "))
		{
			runScript(text.substring(6).trim().split(" "));
		}
		else if(text.equals("::stop"))
		{
			if(methods != null) methods.stop();
		}
		else super.handleChatInput(text);
	}

	public void runScript(String[] args)
	{
		Methods script;
		try
		{
			script = Class.forName(args[0]).asSubclass(Methods.class).getConstructor(Client.class).newInstance(this);
		}
		catch(Exception e)
		{
			displayMessage("@red@No script named " + args[0]);
			return;
		}
		if(methods != null) methods.stop();
		methods = script;
		lastScript = args[0];
		lastArgs = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
		startThread(() -> {
			script.main(args);
			script.stop();
			script.onStop();
		});
	}

	public boolean loggedIn()
	{
		return loginState == 1;
	}

	public void speak(String s)
	{
		sendChat(s);
	}

	public String getUsername()
	{
		return username;
	}

	public void unstick(String reason)
	{
		debug("Unsticking: " + reason);
		walkTo(GetX() + (int)(Math.random() * 3) - 1, GetY() + (int)(Math.random() * 3) - 1);
	}

	public void shutdown()
	{
		logout();
	}

	public String whereAmI()
	{
		return GetX() + "," + GetY();
	}

	public int noOfStats()
	{
		return statShorts.length;
	}

	public int getStatCurrent(int i)
	{
		return statCurrent[i];
	}

	public int getStatBase(int i)
	{
		return statBase[i];
	}

	public void debug(String s)
	{
		System.out.println(s);
	}
}
