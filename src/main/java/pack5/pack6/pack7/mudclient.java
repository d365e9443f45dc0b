package pack5.pack6.pack7;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.Socket;
import java.util.Arrays;

import filter.WordFilter;
import pack11.EntityTypeCatalog;
import pack11.MessageList;

/**
 * The game client: logs in, keeps the world the server sends, draws the login and game screens
 * and sends the player's actions.
 */
public class mudclient extends GameApplet {

    public String host = "localhost";
    public int port = 43594;
    public PacketBuffer stream;
    public byte[] packetData = new byte[5000];
    public int packetPosition;
    public SceneUpdateDecoder sceneDecoder;
    public EntityUpdateDecoder entityDecoder;
    public MessageList messageList = new MessageList();
    public Canvas2D gameBuffer;
    public WidgetSet loginPanel;
    public int loginUserField;
    public int loginPasswordField;
    public int loginButton;
    public int loginStatusText;
    public WidgetSet gamePanel;
    public int statusList;
    public int menuList;
    public int shopLabel;
    public int shopList;
    public int npcList;
    public int chatList;
    public int chatField;
    public int sleepText;
    public int sleepField;
    public int loginState;
    public int logoutTimer;
    public String username = "";
    public String password = "";
    public int localRegionX;
    public int localRegionY;
    public int localPlayerServerIndex;
    public int regionBaseX;
    public int regionBaseY;
    public MobEntity localPlayer = new MobEntity();
    public MobEntity[] players = new MobEntity[500];
    public MobEntity[] previousPlayers = new MobEntity[500];
    public MobEntity[] serverPlayers = new MobEntity[4000];
    public int playerCount;
    public int previousPlayerCount;
    public MobEntity[] npcs = new MobEntity[500];
    public MobEntity[] previousNpcs = new MobEntity[500];
    public MobEntity[] serverNpcs = new MobEntity[4000];
    public int npcCount;
    public int previousNpcCount;
    public int[] pendingPlayerIndices = new int[500];
    public int[] statCurrent = new int[4];
    public int[] statBase = new int[4];
    public int fatigue;
    // one {id, amount} row per slot
    public int[][] inventory = new int[0][];
    // one {id, x, y} row each
    public int[][] groundItems = new int[0][];
    public int[][] objects = new int[0][];
    public String[] menuOptions = new String[0];
    // one {id, stock} row each
    public int[][] shopItems = new int[0][];
    public boolean sleeping;
    public String sleepWord = "";

    public mudclient() {
        ResourceLoadTask task = new ResourceLoadTask(this, "npcs");
        task.run();
        sceneDecoder = new SceneUpdateDecoder(this, task);
        entityDecoder = new EntityUpdateDecoder(this, task);
        gameBuffer = new Canvas2D(512, 345);
        // blank placeholders: two scroll arrows, four frame corners and the box texture
        for (int id = 2100; id <= 2106; id++) {
            int size = id < 2102 ? 11 : id < 2106 ? 7 : 128;
            gameBuffer.sprites[id] = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        }
        String[] labels = MessageList.secondGroup;
        loginPanel = new WidgetSet(gameBuffer, 20);
        for (int i = 0; i < MessageList.firstGroup.length; i++) {
            loginPanel.addText(256, 40 + i * 18, MessageList.firstGroup[i], 0, true);
        }
        loginPanel.addText(140, 160, labels[1], 1, true);
        loginUserField = loginPanel.addInputField(200, 160, 200, 20, 1, 12, false, true);
        loginPanel.addText(140, 190, labels[2], 1, true);
        loginPasswordField = loginPanel.addInputField(200, 190, 200, 20, 1, 20, true, true);
        loginPanel.addBox(256, 235, 120, 30);
        loginPanel.addText(256, 235, labels[0], 1, true);
        loginButton = loginPanel.addHitArea(256, 235, 120, 30);
        loginStatusText = loginPanel.addText(256, 280, "", 0, true);
        loginPanel.setFocus(loginUserField);

        gamePanel = new WidgetSet(gameBuffer, 20);
        statusList = gamePanel.addScrollList(4, 4, 200, 150, 0, 40, true);
        menuList = gamePanel.addScrollableOptions(208, 4, 100, 60, 0, 10, true);
        shopLabel = gamePanel.addText(258, 74, labels[9], 0, true);
        shopList = gamePanel.addScrollList(208, 82, 100, 74, 0, 20, true);
        gamePanel.addText(410, 10, labels[7], 0, true);
        npcList = gamePanel.addScrollableOptions(312, 18, 196, 136, 0, 100, true);
        chatList = gamePanel.addScrollList(4, 160, 504, 150, 0, 50, true);
        chatField = gamePanel.addInputField(4, 325, 504, 20, 0, 80, false, true);
        sleepText = gamePanel.addText(256, 120, "", 1, true);
        sleepField = gamePanel.addCenteredInputField(256, 140, 200, 20, 1, 20, false, true);
        gamePanel.setFocus(chatField);
    }

    public static int getNpcCount(mudclient client) {
        return client.npcCount;
    }

    public static void setNpcCount(mudclient client, int count) {
        client.npcCount = count;
    }

    public static int getPreviousNpcCount(mudclient client) {
        return client.previousNpcCount;
    }

    public static void setPreviousNpcCount(mudclient client, int count) {
        client.previousNpcCount = count;
    }

    public static MobEntity[] getNpcs(mudclient client) {
        return client.npcs;
    }

    public static MobEntity[] getPreviousNpcs(mudclient client) {
        return client.previousNpcs;
    }

    public static MobEntity getServerNpc(mudclient client, int index) {
        return client.serverNpcs[index];
    }

    public static int nextNpcIndex(mudclient client) {
        return client.npcCount++;
    }

    public static int getPlayerCount(mudclient client) {
        return client.playerCount;
    }

    public static void setPlayerCount(mudclient client, int count) {
        client.playerCount = count;
    }

    public static int getPreviousPlayerCount(mudclient client) {
        return client.previousPlayerCount;
    }

    public static void setPreviousPlayerCount(mudclient client, int count) {
        client.previousPlayerCount = count;
    }

    public static MobEntity[] getPlayers(mudclient client) {
        return client.players;
    }

    public static MobEntity[] getPreviousPlayers(mudclient client) {
        return client.previousPlayers;
    }

    public static MobEntity getServerPlayer(mudclient client, int index) {
        return client.serverPlayers[index];
    }

    public static MobEntity[] getServerPlayers(mudclient client) {
        return client.serverPlayers;
    }

    public static int nextPlayerIndex(mudclient client) {
        return client.playerCount++;
    }

    public static MobEntity getLocalPlayer(mudclient client) {
        return client.localPlayer;
    }

    public static void setLocalPlayer(mudclient client, MobEntity player) {
        client.localPlayer = player;
    }

    public static int[] getPendingPlayerIndices(mudclient client) {
        return client.pendingPlayerIndices;
    }

    public static int getRegionBaseX(mudclient client) {
        return client.regionBaseX;
    }

    public static int getRegionBaseY(mudclient client) {
        return client.regionBaseY;
    }

    public static boolean isPlayerUpdateReady(mudclient client) {
        return client.loginState == 1;
    }

    public static PacketBuffer getFirstRequestStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getFirstRequestCountStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getFirstRequestIndexStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getFirstRequestValueStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getFirstRequestEndStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getSecondRequestStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getSecondRequestCountStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getSecondRequestIndexStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getSecondRequestValueStream(mudclient client) {
        return client.stream;
    }

    public static PacketBuffer getSecondRequestEndStream(mudclient client) {
        return client.stream;
    }

    /**
     * Moves the region base to the 48-tile grid around (x, y). When it changes, every known mob's
     * waypoints shift with it, and true is returned.
     */
    public static boolean loadRegion(mudclient client, int x, int y) {
        int baseX = (x / 48) * 48 - 48;
        int baseY = (y / 48) * 48 - 48;
        if (baseX == client.regionBaseX && baseY == client.regionBaseY) {
            return false;
        }
        int shiftX = (client.regionBaseX - baseX) * 128;
        int shiftY = (client.regionBaseY - baseY) * 128;
        client.regionBaseX = baseX;
        client.regionBaseY = baseY;
        for (MobEntity[] known : new MobEntity[][] {client.serverPlayers, client.serverNpcs}) {
            for (MobEntity mob : known) {
                for (int i = 0; mob != null && i < 10; i++) {
                    mob.waypointX[i] += shiftX;
                    mob.waypointY[i] += shiftY;
                }
            }
        }
        return true;
    }

    public static MobEntity addPlayer(mudclient client, int index, int x, int y, int direction) {
        return client.players[client.playerCount++] = placeMob(client.serverPlayers, index, x, y, direction);
    }

    public static MobEntity addNpc(mudclient client, int index, int x, int y, int direction, int type) {
        MobEntity mob = client.npcs[client.npcCount++] = placeMob(client.serverNpcs, index, x, y, direction);
        mob.npcType = type;
        return mob;
    }

    /**
     * Takes or creates the mob at a server index, pushes (x, y) as its next waypoint if it moved
     * and sets its direction.
     */
    public static MobEntity placeMob(MobEntity[] known, int index, int x, int y, int direction) {
        MobEntity mob = known[index];
        if (mob == null) {
            mob = known[index] = new MobEntity();
            mob.serverIndex = mob.serverX = index;
        }
        if (mob.waypointX[mob.waypointHead] != x || mob.waypointY[mob.waypointHead] != y) {
            mob.waypointHead = (mob.waypointHead + 1) % 10;
            mob.waypointX[mob.waypointHead] = x;
            mob.waypointY[mob.waypointHead] = y;
        }
        mob.direction = direction;
        return mob;
    }

    public int tileX(MobEntity mob) {
        return mob.waypointX[mob.waypointHead] / 128 + regionBaseX;
    }

    public int tileY(MobEntity mob) {
        return mob.waypointY[mob.waypointHead] / 128 + regionBaseY;
    }

    public int GetX() {
        return tileX(localPlayer);
    }

    public int GetY() {
        return tileY(localPlayer);
    }

    public void login(String user, String pass) {
        if (user.trim().length() == 0 || pass.length() == 0) {
            showLoginMessage(5);
            return;
        }
        try {
            stream = new SocketPacketBuffer(new Socket(host, port), this);
            sendPacket(0, user, pass);
            stream.flush(0);
            int length = 0;
            for (int tries = 0; length == 0 && tries < 250; tries++) {
                Thread.sleep(20);
                length = stream.tryReadPacket(packetData);
            }
            // 6: no answer, 13: not a login response
            int code = length == 0 ? 6 : packetData[0] != 1 ? 13 : packetData[1];
            if (code != 0) {
                stream.close();
                showLoginMessage(code);
                return;
            }
            packetPosition = 2;
            localPlayerServerIndex = nextShort();
            Arrays.fill(serverPlayers, null);
            Arrays.fill(serverNpcs, null);
            playerCount = npcCount = regionBaseX = regionBaseY = 0;
            menuOptions = new String[0];
            shopItems = new int[0][];
            sleeping = false;
            localPlayer = serverPlayers[localPlayerServerIndex] = new MobEntity();
            localPlayer.name = username = user;
            password = pass;
            stream.readAttempts = 0;
            stream.readAttemptLimit = 500;
            loginState = 1;
        } catch (Exception e) {
            showLoginMessage(0);
        }
    }

    public void showLoginMessage(int entry) {
        loginPanel.setText(loginStatusText, messageList.getEntry(entry));
    }

    public void logout() {
        if (loginState == 1) {
            sendPacket(1);
            stream.flush(0);
            loginState = 0;
            stream.close();
        }
    }

    public void connectionLost() {
        loginState = 0;
        stream.close();
        showLoginMessage(7);
    }

    @Override
    public void handleInputs() {
        WidgetSet panel = loginState == 1 ? gamePanel : loginPanel;
        panel.updateMouse(mouseX, mouseY, lastMouseClick, mouseButtonDown);
        lastMouseClick = 0;
        if (loginState == 0) {
            if (loginPanel.consumeTrigger(loginUserField)) {
                loginPanel.setFocus(loginPasswordField);
            }
            if (loginPanel.consumeTrigger(loginButton) | loginPanel.consumeTrigger(loginPasswordField)) {
                login(loginPanel.getText(loginUserField), loginPanel.getText(loginPasswordField));
            }
            return;
        }
        if (gamePanel.consumeTrigger(chatField)) {
            String text = gamePanel.getText(chatField);
            gamePanel.setText(chatField, "");
            handleChatInput(text);
        }
        if (gamePanel.consumeTrigger(sleepField)) {
            sendSleepWord(gamePanel.getText(sleepField));
            gamePanel.setText(sleepField, "");
        }
        // the lists were drawn from the state that packets have not changed since
        if (gamePanel.consumeTrigger(npcList)) {
            talkToNpc(npcs[gamePanel.selectedOption[npcList]].serverIndex);
            gamePanel.selectedOption[npcList] = -1;
        }
        if (gamePanel.consumeTrigger(menuList)) {
            answerMenu(gamePanel.selectedOption[menuList]);
            gamePanel.selectedOption[menuList] = -1;
        }
        try {
            synchronized (stream) {
                for (int length; (length = stream.tryReadPacket(packetData)) > 0; ) {
                    handlePacket(length);
                }
                stream.flush(0);
            }
        } catch (Exception e) {
            connectionLost();
        }
    }

    public void handlePacket(int length) {
        int opcode = packetData[0];
        packetPosition = 1;
        if (opcode == 2) {
            sceneDecoder.load(opcode, length, packetData);
        } else if (opcode == 3) {
            entityDecoder.load(opcode, length, packetData);
        } else if (opcode == 4) {
            for (int count = nextShort(); count > 0; count--) {
                MobEntity mob = serverPlayers[nextShort()];
                mob.name = nextString();
                mob.combatLevel = nextByte();
                mob.flag = nextByte();
            }
        } else if (opcode == 5) {
            int[] current = new int[nextByte()];
            int[] base = new int[current.length];
            for (int i = 0; i < current.length; i++) {
                current[i] = nextByte();
                base[i] = nextByte();
            }
            statCurrent = current;
            statBase = base;
        } else if (opcode == 6) {
            fatigue = nextByte();
        } else if (opcode == 7) {
            int[][] items = new int[nextByte()][];
            for (int i = 0; i < items.length; i++) {
                items[i] = new int[] {nextShort(), nextInt()};
            }
            inventory = items;
        } else if (opcode == 8 || opcode == 9) {
            int[][] list = new int[nextShort()][];
            for (int i = 0; i < list.length; i++) {
                list[i] = new int[] {nextShort(), nextShort(), nextShort()};
            }
            if (opcode == 8) {
                groundItems = list;
            } else {
                objects = list;
            }
        } else if (opcode == 10) {
            int type = nextByte();
            String sender = nextString();
            String text = nextString();
            // chat from other players (1 public, 2 private, 3 moderator) goes through the filter
            handleChatMessage(type, sender, type <= 3 ? WordFilter.censor(text) : text);
        } else if (opcode == 11) {
            String[] options = new String[nextByte()];
            for (int i = 0; i < options.length; i++) {
                options[i] = nextString();
            }
            menuOptions = options;
        } else if (opcode == 12) {
            int[][] items = new int[nextByte()][];
            for (int i = 0; i < items.length; i++) {
                items[i] = new int[] {nextShort(), nextShort()};
            }
            shopItems = items;
        } else if (opcode == 13) {
            sleepWord = nextString();
            sleeping = true;
            gamePanel.setFocus(sleepField);
        } else if (opcode == 14) {
            sleeping = false;
            gamePanel.setFocus(chatField);
        }
    }

    public int nextByte() {
        return packetData[packetPosition++] & 0xff;
    }

    public int nextShort() {
        return (nextByte() << 8) | nextByte();
    }

    public int nextInt() {
        return (nextShort() << 16) | nextShort();
    }

    public String nextString() {
        int start = packetPosition;
        while (packetData[packetPosition++] != 10) {
        }
        return new String(packetData, start, packetPosition - start - 1);
    }

    public void handleChatMessage(int type, String sender, String text) {
        displayMessage(sender.length() > 0 ? sender + ": " + text : text);
    }

    public void displayMessage(String message) {
        synchronized (gamePanel) {
            gamePanel.addOption(chatList, message, true);
        }
    }

    public void handleChatInput(String text) {
        sendChat(text);
    }

    /**
     * Writes one packet: an Integer as a short, a Byte as a byte, a String ended by 10.
     */
    public void sendPacket(int opcode, Object... values) {
        synchronized (stream) {
            stream.startPacket(opcode);
            for (Object value : values) {
                if (value instanceof String) {
                    stream.writeString((String) value);
                    stream.writeByte(10);
                } else if (value instanceof Byte) {
                    stream.writeByte((Byte) value);
                } else {
                    stream.writeShort((Integer) value);
                }
            }
            stream.finishPacket();
        }
    }

    public void walkTo(int x, int y) {
        sendPacket(2, x, y);
    }

    public void sendChat(String text) {
        sendPacket(3, text);
    }

    public void sendPm(String name, String text) {
        sendPacket(4, name, text);
    }

    public void pickupItem(int x, int y, int id) {
        sendPacket(5, x, y, id);
    }

    public void useItem(int slot) {
        sendPacket(6, slot);
    }

    public void useObject(int x, int y) {
        sendPacket(7, x, y);
    }

    public void talkToNpc(int index) {
        sendPacket(8, index);
    }

    public void attackNpc(int index) {
        sendPacket(9, index);
    }

    public void answerMenu(int option) {
        sendPacket(10, (byte) option);
        menuOptions = new String[0];
    }

    public void buyItem(int index, int id) {
        sendPacket(11, index, id);
    }

    public void sendSleepWord(String word) {
        sendPacket(12, word);
    }

    @Override
    public void handleKeyPress(int key) {
        (loginState == 1 ? gamePanel : loginPanel).handleKey(key);
    }

    @Override
    public void draw() {
        gameBuffer.fillRect(0, 0, 512, 345, 0);
        if (loginState == 1) {
            synchronized (gamePanel) {
                updateGamePanel();
                gamePanel.draw();
            }
        } else {
            loginPanel.draw();
        }
        Graphics g = getGraphics();
        if (g != null) {
            g.drawImage(gameBuffer.image, 0, 0, this);
            g.dispose();
        }
    }

    public void updateGamePanel() {
        String[] labels = MessageList.secondGroup;
        gamePanel.clearItems(statusList);
        gamePanel.addOption(statusList, labels[3] + GetX() + "," + GetY(), false);
        gamePanel.addOption(statusList, labels[6] + statCurrent[3] + "/" + statBase[3], false);
        gamePanel.addOption(statusList, labels[4] + fatigue + "%", false);
        gamePanel.addOption(statusList, labels[5] + inventory.length + "/30", false);
        for (int[] item : inventory) {
            gamePanel.addOption(statusList, item[0] + " x " + item[1], false);
        }
        gamePanel.clearItems(npcList);
        for (int i = 0; i < npcCount; i++) {
            gamePanel.addOption(npcList, EntityTypeCatalog.getName(npcs[i].npcType) + " " + tileX(npcs[i]) + "," + tileY(npcs[i]), false);
        }
        String[] options = menuOptions;
        show(menuList, options.length > 0);
        gamePanel.clearItems(menuList);
        for (String option : options) {
            gamePanel.addOption(menuList, option, false);
        }
        int[][] items = shopItems;
        show(shopLabel, items.length > 0);
        show(shopList, items.length > 0);
        gamePanel.clearItems(shopList);
        for (int[] item : items) {
            gamePanel.addOption(shopList, item[0] + ": " + item[1], false);
        }
        show(sleepText, sleeping);
        show(sleepField, sleeping);
        gamePanel.setText(sleepText, labels[8] + sleepWord);
    }

    public void show(int index, boolean visible) {
        if (visible) {
            gamePanel.enable(index);
        } else {
            gamePanel.disable(index);
        }
    }
}
