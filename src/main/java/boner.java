import bot.Client;
import bot.Methods;

public class boner extends Methods{
	
	String stage;
	String myName;
	
	public boner(Client client)
	{
		super(client);
	}
	
	public void main(String[] args)
	{
		try{
		int failedPickups = 0;
		
		int itemID = 20;
		
		int x = myPos()[0]; int y = myPos()[1];
		
		int invCount = inventoryCount();
		printMessage("");
		printMessage(""+x+","+y);

		while(running())
		{
			if(itemCount(itemID) > 0) { stage = "BURY"; }
			else if(itemCount(itemID) < 1) { stage = "PICK"; }
			
			
		
		
			if(stage == "BURY" && !sleeping())
			{
				useItem(getItemSlot(itemID));
				wait(random(500, 700)); modProtection();
			}
			else if(stage == "PICK" && !sleeping())
			{
				int groundItem = getGroundItemById(itemID);
				{
					while(groundItem != -1 && !sleeping() && inventoryCount() < 30 && running())
					{
						x = myPos()[0]; y = myPos()[1];
						
						pickupItemById(itemID);
						wait(random(1000, 1200)); modProtection();
						
						if(x == myPos()[0] && y == myPos()[1] && inventoryCount() == invCount)
						{
							printMessage(""+failedPickups);
							if(++failedPickups >= 10)
							{
								printMessage("");
								walk(x + random(-3, 3), y+ random(-3, 3));
								
								failedPickups = 0;
								
							}
						}
					invCount = inventoryCount();						
						
					groundItem = getGroundItemById(itemID);
						
												
					
					}
				}
			}
		
			if(sleeping())
			{
				wait(1000);
			}
			wait(random(800, 1000));
		}
		}catch(Exception e){printMessage(""); e.printStackTrace();}
	}
	
	public void modProtection()
	{
		if(fatigue() == 100)
		{
			printMessage("@red@ Mod detected!");
			
			stop();
		}
		
		
	}
	
	public void walk(int x, int y){
		while(imAt(x,y) == false && running()){
				walkTo(x,y);
				wait (random(2000, 3000));
			}
		}
	
	public void onStop() { printMessage(""); }
}
