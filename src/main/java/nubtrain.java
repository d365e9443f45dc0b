import bot.Client;
import bot.Methods;

public class nubtrain extends Methods
{
	
	String stage;
	String myName;
	int mob;
	
	public nubtrain(Client client)
	{
		super(client);
	}
	
	public void main(String[] args)
	{
	try{	
		myName = args[1];
		mob = Integer.parseInt(args[2]);
		printMessage("");
		
		//find spot depending on starting location
		if(distanceTo(myPos()[0], myPos()[1], 122, 647) < 100)
		{
			stage ="";
		}
		else if(itemCount(367) < 1)
		{
			stage = "FOOD";
		}
		else{
			stage = "TRAIN";
		}
		

		while(running())
		{

			if(stage == "")
			{
				printMessage("");
				walk(122, 647);
				walk(131, 639);
				walk(138, 636);
				int[] doorPos = getObjectIndex(1201);
				if(doorPos[0] != -1)
				{
					printMessage("");
					while(questionMenu() == false && distanceTo(myPos()[0], myPos()[1], 138, 636) < 10)
					{
						useObject(doorPos[1], doorPos[2]);
						wait (random(1000, 1500));
					}
					while(distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10 && questionMenu())
					{
						answerQuestion(2);
						wait (1500);
					}
					
					
				stage = "FOOD";
				}							
			}
			
			else if(stage == "FOOD")
			{
				printMessage("");
			if(mob == 65 && distanceTo(myPos()[0], myPos()[1], 220, 438) > 30)
			{
				int[] stairPos = getObjectIndex(6);
				if(stairPos[0] != -1)
				{
					while(myPos()[1] > 1000)
					{
						walk(stairPos[1] - 1, stairPos[2] - 2);
						useObject(stairPos[1], stairPos[2]);
						wait(2000);
					}
				}
				walk(140, 455);
				walk(135, 471);
				walk(131, 488);
				walk(131, 504);
				walk(143, 500);
				int[] doorPos = getObjectIndex(1201);
				if(doorPos[0] != -1)
				{
					printMessage("");
					while(questionMenu() == false && distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10)
					{
						useObject(doorPos[1], doorPos[2]);
						wait (random(1000, 1500));
					}
					while(distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10 && questionMenu())
					{
						answerQuestion(2);
						wait (1500);
					}
					
				}
			}
			else{
			walk(219, 438);
			}
				
				talkToNPC(getNPCIndex(368)[0]);
				while(itemCount(367) < 1)
				{
					wait(random(800, 1000)); talkToNPC(getNPCIndex(368)[0]);
					wait(500);
				}								
				

				if(mob == 11)
				{
					walk(215, 442);
					stage = "TRAIN";
				}
				else if(mob == 65)
				{
					walk(213, 438);
					int[] doorPos = getObjectIndex(1201);
					if(doorPos[0] != -1)
					{
						printMessage("");
						while(questionMenu() == false && distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10)
						{
							useObject(doorPos[1], doorPos[2]);
							wait (2000);
						}
						while(distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10 && questionMenu())
						{
							answerQuestion(1);
							wait (1500);
						}
						walk(131, 504);
						walk(131, 488);
						walk(135, 471);
						walk(140, 455);
						while(distanceTo(myPos()[0], myPos()[1], 140, 455) > 5)
						{
							walk(140, 455);
							wait(1000);
							if(distanceTo(myPos()[0], myPos()[1], 140, 455) < 2){break;}
						}
						
						int[] stairPos = getObjectIndex(5);
						if(stairPos[0] != -1)
						{
							while(myPos()[1] < 1000)
							{
								useObject(stairPos[1], stairPos[2]);
								wait(2000);
							}
							stage = "TRAIN";
						}
					}						
					
				}
				
			}
			else if(stage == "TRAIN")
			{
				int[] target = getNPCIndex(mob);
				
				if (fatigue() == 100 && !sleeping())
				{
				useItem(getItemSlot(1263));
				while (sleeping())
				{
				wait (random(800, 1000));
				}
				}
				
				if (target[0] != -1 && !inCombat(ourPlayer()) )
				{
					attackNPC(target[0]);
					wait(random(500, 800));
				}
				
				if(getStatCurrent(3) <= getStatBase(3)/2)
				{
					while(inCombat(ourPlayer()))
					{
						walkTo(myPos()[0], myPos()[1]);
						wait(800);
					}
					useItem(getItemSlot(367));
					wait(800);
				}
				
				if(itemCount(367) < 1)
				{
					if(mob == 65)
					{
						walk(142, 1399);
						int[] stairPos = getObjectIndex(6);
						
						if(stairPos[0] != -1)
						{
							while(distanceTo(myPos()[0], myPos()[1], stairPos[1], stairPos[2]) < 10 && myPos()[1] > 1000)
							{
								useObject(stairPos[1], stairPos[2]);
								wait(1000);
							}
						}					
					
					walk(140, 455);
					walk(135, 471);
					walk(131, 488);
					walk(131, 504);
					walk(143, 500);
					int[] doorPos = getObjectIndex(1201);
					if(doorPos[0] != -1)
					{
						printMessage("");
						while(questionMenu() == false && distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10)
						{
							useObject(doorPos[1], doorPos[2]);
							wait (random(1000, 1500));
							if(questionMenu())
							{
								answerQuestion(2);
								wait (1500);
								while(distanceTo(myPos()[0], myPos()[1], doorPos[1], doorPos[2]) < 10)
								{
									wait(1500);
								}
							}
							
						}
						
						
					}
					}
					stage = "FOOD";
				}
				
				
			}			
			
			wait(random(500,800));
		}
	}
	catch(Exception e)
	{
		printMessage("@red@Error: @whi@ Wrong arguments. Use ::run nubtrain yourName attGoal defGoal strGoal");
		e.printStackTrace();
	}
	}
	
	public void walk(int x, int y) {
		while(imAt(x,y) == false){
				walkTo(x,y);
				wait (random(2000, 3000));
			}
	}
	
	
	public void onChatMessage(int type, String user, String message)
	{
		if(type != 4 && type != 7)
		{
			printMessage("");
			if(message.toLowerCase().contains(myName.toLowerCase()))
			{
				printMessage("@ran@//////// Warning: A mod is talking to you!! ////////");
			}
			
			stop();
		}
		
	}	
	
	public void onStop() { printMessage(""); }
}
