package bot;

import pack5.pack6.pack7.MobEntity;

/**
 * The script API: a script extends this, is made with the client and run by ::run.
 */
public abstract class Methods
{
	public Client client;
	public boolean stopped = false;

	public Methods(Client client)
	{
		this.client = client;
	}

	public abstract void main(String[] args);

	public void onStop() { }

	public void onChatMessage(int type, String user, String msg) { }

	public String onIrcCommand(String cmd)
	{
		return null;
	}

	public boolean running() //waits while the client is paused
	{
		while(client.paused && !stopped) wait(100);
		return !stopped;
	}

	public void stop()
	{
		stopped = true;
	}

	public void wait(int ms)
	{
		try { Thread.sleep(ms); }
		catch(InterruptedException e) { }
	}

	public int random(int min, int max) //both ends included
	{
		return min + (int)(Math.random() * (max - min + 1));
	}

	public void printMessage(String s)
	{
		client.displayMessage(s);
	}

	public int[] myPos()
	{
		return new int[] {client.GetX(), client.GetY()};
	}

	public boolean imAt(int x, int y)
	{
		return client.GetX() == x && client.GetY() == y;
	}

	public int distanceTo(int x1, int y1, int x2, int y2)
	{
		return (int)Math.hypot(x1 - x2, y1 - y2);
	}

	public void walkTo(int x, int y)
	{
		client.walkTo(x, y);
	}

	public int inventoryCount() //slots used, 30 at most
	{
		return client.inventory.length;
	}

	public int itemCount(int id)
	{
		int count = 0;
		for(int[] item : client.inventory)
		{
			if(item[0] == id) count += item[1];
		}
		return count;
	}

	public int getItemSlot(int id)
	{
		return indexOf(client.inventory, id);
	}

	public int indexOf(int[][] rows, int id) //first row that starts with id, -1 if none
	{
		for(int i = 0; i < rows.length; i++)
		{
			if(rows[i][0] == id) return i;
		}
		return -1;
	}

	public void useItem(int slot)
	{
		client.useItem(slot);
	}

	public int getGroundItemById(int id)
	{
		return nearest(client.groundItems, id)[0];
	}

	public void pickupItemById(int id)
	{
		int[] item = nearest(client.groundItems, id);
		if(item[0] != -1) client.pickupItem(item[1], item[2], id);
	}

	public int[] getObjectIndex(int id)
	{
		return nearest(client.objects, id);
	}

	/**
	 * {index, x, y} of the nearest {id, x, y} row with that id, {-1, -1, -1} if none.
	 */
	public int[] nearest(int[][] rows, int id)
	{
		int[] best = {-1, -1, -1};
		for(int i = 0; i < rows.length; i++)
		{
			if(rows[i][0] == id && (best[0] == -1 || distanceTo(rows[i][1], rows[i][2], client.GetX(), client.GetY()) < distanceTo(best[1], best[2], client.GetX(), client.GetY())))
				best = new int[] {i, rows[i][1], rows[i][2]};
		}
		return best;
	}

	public int[] getNPCIndex(int id) //server index of the nearest NPC of that type
	{
		int[][] rows = new int[client.npcCount][];
		for(int i = 0; i < rows.length; i++)
		{
			MobEntity npc = client.npcs[i];
			rows[i] = new int[] {npc.npcType, client.tileX(npc), client.tileY(npc)};
		}
		int[] best = nearest(rows, id);
		if(best[0] != -1) best[0] = client.npcs[best[0]].serverIndex;
		return best;
	}

	public void useObject(int x, int y)
	{
		client.useObject(x, y);
	}

	public void talkToNPC(int index)
	{
		client.talkToNpc(index);
	}

	public void attackNPC(int index)
	{
		if(index != -1) client.attackNpc(index);
	}

	public boolean questionMenu()
	{
		return client.menuOptions.length > 0;
	}

	public void answerQuestion(int option) //0-based
	{
		client.answerMenu(option);
	}

	public int getStoreIndex(int id) //-1 if no shop is open or it does not sell id
	{
		return indexOf(client.shopItems, id);
	}

	public void buyItem(int index, int id)
	{
		client.buyItem(index, id);
	}

	public boolean sleeping()
	{
		return client.sleeping;
	}

	public int fatigue()
	{
		return client.fatigue;
	}

	public MobEntity ourPlayer()
	{
		return client.localPlayer;
	}

	public static boolean inCombat(MobEntity mob)
	{
		return mob.direction == 8 || mob.direction == 9;
	}

	public int getStatCurrent(int i)
	{
		return client.getStatCurrent(i);
	}

	public int getStatBase(int i)
	{
		return client.getStatBase(i);
	}
}
