// GameServer.java: a plain stand-in for the game's server, not the real one. It keeps a small
// world read from a world file and speaks the client's protocol, so that the client, the bot and
// its scripts can run here. Start it with the JDK's source launcher:
//   java stubs/GameServer.java stubs/world.txt 43594

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameServer {

    // step codes by [dy + 1][dx + 1], as the client's decoders apply them
    static final int[][] STEPS = {{7, 0, 1}, {6, 0, 2}, {5, 4, 3}};

    static class Mob {
        int index, x, y, direction;
    }

    static class Npc extends Mob {
        int type, hits, maxHits, maxHit, respawn;
        Player opponent;
    }

    static class Player extends Mob {
        Socket socket;
        DataOutputStream out;
        String name;
        boolean moderator, walking;
        int targetX, targetY, fatigue;
        int[] current = new int[4], base = new int[4];
        List<int[]> inventory = new ArrayList<>();
        Runnable action;
        int actionX, actionY;
        Npc opponent, shopNpc;
        List<int[]> shop;
        int[] menuDoor;
        String sleepWord;
        Map<Mob, int[]> knownPlayers = new LinkedHashMap<>(), knownNpcs = new LinkedHashMap<>();
        Set<Player> appearanceSent = new HashSet<>();
    }

    /** One packet: opcode, then bytes, shorts, ints, strings ended by 10, or bits. */
    static class Packet {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int bitBuffer, bitCount;

        Packet(int opcode) {
            add(opcode);
        }

        Packet add(int value) {
            bytes.write(value);
            return this;
        }

        Packet add16(int value) {
            return add(value >> 8).add(value);
        }

        Packet add32(int value) {
            return add16(value >> 16).add16(value);
        }

        Packet add(String text) {
            bytes.writeBytes(text.getBytes());
            return add(10);
        }

        Packet bits(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                bitBuffer = bitBuffer << 1 | (value >> i & 1);
                if (++bitCount == 8) {
                    add(bitBuffer);
                    bitBuffer = bitCount = 0;
                }
            }
            return this;
        }
    }

    static int startX, startY, level = 10, startFatigue;
    static List<int[]> startInventory = new ArrayList<>();
    static List<Npc> npcs = new ArrayList<>();
    static List<int[]> items = new ArrayList<>(), objects = new ArrayList<>();
    static Map<Integer, List<int[]>> shops = new LinkedHashMap<>();
    static Set<String> moderators = new HashSet<>();
    static Player[] players = new Player[2000];
    static Random random = new Random();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            int[] v = new int[w.length];
            for (int i = 1; i < w.length; i++) {
                v[i] = w[0].equals("moderator") ? 0 : Integer.parseInt(w[i]);
            }
            switch (w[0]) {
                case "start" -> { startX = v[1]; startY = v[2]; }
                case "stats" -> level = v[1];
                case "fatigue" -> startFatigue = v[1];
                case "inventory" -> startInventory.add(new int[] {v[1], v[2]});
                case "npc" -> {
                    Npc npc = new Npc();
                    npc.index = npcs.size();
                    npc.type = v[1];
                    npc.x = v[2];
                    npc.y = v[3];
                    npc.hits = npc.maxHits = v[4];
                    npc.maxHit = v[5];
                    npcs.add(npc);
                }
                case "item" -> items.add(new int[] {v[1], v[2], v[3]});
                case "object" -> objects.add(Arrays.copyOfRange(v, 1, v.length));
                case "shop" -> {
                    List<int[]> stock = new ArrayList<>();
                    for (int i = 2; i + 1 < v.length; i += 2) {
                        stock.add(new int[] {v[i], v[i + 1]});
                    }
                    shops.put(v[1], stock);
                }
                case "moderator" -> moderators.add(w[1].toLowerCase());
                default -> throw new IllegalArgumentException("Unknown world line: " + line);
            }
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[1]));
        new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(600);
                    tick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        System.out.println("Game server stand-in listening on port " + args[1]);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        Player p = new Player();
        p.socket = socket;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            p.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                synchronized (GameServer.class) {
                    if (!handle(p, ByteBuffer.wrap(frame))) {
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what this stand-in cannot read
        }
        synchronized (GameServer.class) {
            if (p.opponent != null) {
                endFight(p);
            }
            if (p.name != null && players[p.index] == p) {
                players[p.index] = null;
            }
        }
    }

    static String readString(ByteBuffer in) {
        StringBuilder text = new StringBuilder();
        for (int b; (b = in.get() & 0xff) != 10; ) {
            text.append((char) b);
        }
        return text.toString();
    }

    static int u16(ByteBuffer in) {
        return in.getShort() & 0xffff;
    }

    /** Acts on one client packet; false ends the connection. */
    static boolean handle(Player p, ByteBuffer in) {
        int opcode = in.get() & 0xff;
        if (p.name == null) {
            return opcode == 0 && login(p, readString(in));
        }
        switch (opcode) {
            case 1 -> {
                return false;
            }
            case 2 -> {
                p.targetX = u16(in);
                p.targetY = u16(in);
                p.walking = true;
                p.action = null;
                if (p.opponent != null) {
                    endFight(p);
                }
            }
            case 3 -> {
                String text = readString(in);
                for (Player other : online()) {
                    send(other, new Packet(10).add(other == p ? 7 : p.moderator ? 3 : 1).add(p.name).add(text));
                }
            }
            case 4 -> {
                String name = readString(in), text = readString(in);
                for (Player other : online()) {
                    if (other.name.equalsIgnoreCase(name)) {
                        send(other, new Packet(10).add(2).add(p.name).add(text));
                    }
                }
            }
            case 5 -> {
                int x = u16(in), y = u16(in), id = u16(in);
                act(p, x, y, () -> {
                    for (int[] item : items) {
                        if (item[0] == id && item[1] == x && item[2] == y && give(p, id, 1)) {
                            items.remove(item);
                            break;
                        }
                    }
                });
            }
            case 6 -> useItem(p, u16(in));
            case 7 -> {
                int x = u16(in), y = u16(in);
                for (int[] object : objects) {
                    if (object[1] == x && object[2] == y) {
                        act(p, x, y, () -> useObject(p, object));
                    }
                }
            }
            case 8, 9 -> {
                int index = u16(in);
                if (index < npcs.size() && npcs.get(index).respawn == 0) {
                    Npc npc = npcs.get(index);
                    act(p, npc.x, npc.y, () -> {
                        if (opcode == 9) {
                            attack(p, npc);
                        } else if (npc.type == 368) {
                            give(p, 367, 1);
                        } else if (shops.containsKey(npc.type)) {
                            p.shop = shops.get(npc.type);
                            p.shopNpc = npc;
                            sendShop(p);
                        }
                    });
                }
            }
            case 10 -> {
                int option = in.get();
                if (p.menuDoor != null && (option == 1 || option == 2)) {
                    // through the door: to its destination, else to the tile across it
                    boolean leads = p.menuDoor.length > 4;
                    p.x = leads ? p.menuDoor[3] : 2 * p.menuDoor[1] - p.x;
                    p.y = leads ? p.menuDoor[4] : 2 * p.menuDoor[2] - p.y;
                    p.walking = false;
                }
                p.menuDoor = null;
            }
            case 11 -> {
                int index = u16(in), id = u16(in);
                if (p.shop != null && index < p.shop.size() && p.shop.get(index)[0] == id && p.shop.get(index)[1] > 0 && give(p, id, 1)) {
                    p.shop.get(index)[1]--;
                    for (Player other : online()) {
                        if (other.shop == p.shop) {
                            sendShop(other);
                        }
                    }
                }
            }
            case 12 -> {
                String word = readString(in);
                if (p.sleepWord != null && word.equals(p.sleepWord.replaceAll("[^a-z]", ""))) {
                    p.sleepWord = null;
                    p.fatigue = 0;
                    send(p, new Packet(14));
                } else if (p.sleepWord != null) {
                    send(p, new Packet(10).add(4).add("").add("Wrong word, here is a new one"));
                    sleep(p);
                }
            }
            case 74 -> {
                Packet answer = new Packet(4);
                List<Player> asked = new ArrayList<>();
                for (int n = u16(in); n > 0; n--) {
                    Player other = players[u16(in)];
                    u16(in);
                    if (other != null) {
                        asked.add(other);
                        p.appearanceSent.add(other);
                    }
                }
                answer.add16(asked.size());
                for (Player other : asked) {
                    int total = 0;
                    for (int b : other.base) {
                        total += b;
                    }
                    answer.add16(other.index).add(other.name).add(total / 4).add(other.moderator ? 1 : 0);
                }
                send(p, answer);
            }
            default -> {
                // 14 and the rest need no answer here
            }
        }
        flush(p);
        return true;
    }

    static boolean login(Player p, String name) {
        int code = name.isEmpty() ? 1 : 0;
        for (Player other : online()) {
            if (other.name.equalsIgnoreCase(name)) {
                code = 3;
            }
        }
        int index = 1;
        while (players[index] != null) {
            index++;
        }
        if (code == 0) {
            p.name = name;
            p.index = index;
            p.moderator = moderators.contains(name.toLowerCase());
            p.x = startX;
            p.y = startY;
            p.fatigue = startFatigue;
            java.util.Arrays.fill(p.current, level);
            java.util.Arrays.fill(p.base, level);
            for (int[] item : startInventory) {
                give(p, item[0], item[1]);
            }
            players[index] = p;
        }
        send(p, new Packet(1).add(code).add16(index));
        flush(p);
        return code == 0;
    }

    static List<Player> online() {
        List<Player> list = new ArrayList<>();
        for (Player p : players) {
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    /** Walks the player next to (x, y), then runs the action. */
    static void act(Player p, int x, int y, Runnable action) {
        p.action = action;
        p.actionX = x;
        p.actionY = y;
        p.walking = false;
    }

    static boolean give(Player p, int id, int amount) {
        for (int[] item : p.inventory) {
            if (item[0] == id) {
                item[1] += amount;
                return true;
            }
        }
        return p.inventory.size() < 30 && p.inventory.add(new int[] {id, amount});
    }

    static void useItem(Player p, int slot) {
        if (slot >= p.inventory.size()) {
            return;
        }
        int[] item = p.inventory.get(slot);
        if (item[0] == 1263 && p.sleepWord == null) {
            if (p.opponent != null) {
                endFight(p);
            }
            sleep(p);
        } else if (item[0] == 20 || item[0] == 367) {
            if (item[0] == 367) {
                p.current[3] = Math.min(p.base[3], p.current[3] + 4);
            }
            if (--item[1] == 0) {
                p.inventory.remove(slot);
            }
        }
    }

    static void useObject(Player p, int[] object) {
        if (object[0] == 1201) {
            p.menuDoor = object;
            send(p, new Packet(11).add(3).add("Leave it").add("Open the door").add("Knock and go in"));
        } else if (object[0] == 5) {
            p.y += 944;
        } else if (object[0] == 6) {
            p.y -= 944;
        }
    }

    /** A word of letters mixed with digits and marks; its letters are the answer. */
    static void sleep(Player p) {
        String letters = "abcdefghijklmnopqrstuvwxyz", marks = "0123456789!#%&*+-=?";
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            word.append(letters.charAt(random.nextInt(letters.length())));
            word.append(marks.charAt(random.nextInt(marks.length())));
        }
        p.sleepWord = word.toString();
        send(p, new Packet(13).add(p.sleepWord));
    }

    static void sendShop(Player p) {
        Packet packet = new Packet(12).add(p.shop.size());
        for (int[] item : p.shop) {
            packet.add16(item[0]).add16(item[1]);
        }
        send(p, packet);
    }

    static void attack(Player p, Npc npc) {
        if (npc.opponent == null && p.opponent == null) {
            p.opponent = npc;
            npc.opponent = p;
            p.direction = 8;
            npc.direction = 9;
        }
    }

    static void endFight(Player p) {
        p.opponent.opponent = null;
        p.opponent.direction = 0;
        p.opponent = null;
        p.direction = 0;
    }

    static void fight(Player p) {
        Npc npc = p.opponent;
        int hit = random.nextInt(2 + p.current[2] / 4);
        npc.hits -= hit;
        if (hit > 0 && p.fatigue < 100) {
            p.fatigue++;
        }
        if (npc.hits <= 0) {
            npc.respawn = 10;
            endFight(p);
            return;
        }
        p.current[3] -= random.nextInt(npc.maxHit + 1);
        if (p.current[3] <= 0) {
            endFight(p);
            p.x = startX;
            p.y = startY;
            p.current[3] = p.base[3];
        }
    }

    static void step(Player p, int x, int y) {
        int dx = Integer.signum(x - p.x), dy = Integer.signum(y - p.y);
        if (dx != 0 || dy != 0) {
            p.x += dx;
            p.y += dy;
            p.direction = STEPS[dy + 1][dx + 1];
        }
    }

    static boolean near(Mob a, int x, int y, int range) {
        return Math.abs(a.x - x) <= range && Math.abs(a.y - y) <= range;
    }

    static synchronized void tick() {
        for (Npc npc : npcs) {
            if (npc.respawn > 0 && --npc.respawn == 0) {
                npc.hits = npc.maxHits;
            }
        }
        List<Player> online = online();
        for (Player p : online) {
            if (p.action != null && near(p, p.actionX, p.actionY, 1)) {
                Runnable action = p.action;
                p.action = null;
                action.run();
            } else if (p.action != null) {
                step(p, p.actionX, p.actionY);
            } else if (p.walking) {
                step(p, p.targetX, p.targetY);
                p.walking = p.x != p.targetX || p.y != p.targetY;
            }
            if (p.shop != null && !near(p, p.shopNpc.x, p.shopNpc.y, 3)) {
                p.shop = null;
                send(p, new Packet(12).add(0));
            }
            if (p.opponent != null) {
                fight(p);
            }
        }
        for (Player p : online) {
            Packet scene = new Packet(2).bits(p.x, 11).bits(p.y, 13).bits(p.direction, 4);
            List<Mob> near = new ArrayList<>();
            for (Player other : online) {
                if (other != p && near(other, p.x, p.y, 15)) {
                    near.add(other);
                }
            }
            send(p, writeMobs(scene, p, p.knownPlayers, near));
            near.clear();
            for (Npc npc : npcs) {
                if (npc.respawn == 0 && near(npc, p.x, p.y, 15)) {
                    near.add(npc);
                }
            }
            send(p, writeMobs(new Packet(3), p, p.knownNpcs, near));
            Packet stats = new Packet(5).add(4);
            for (int i = 0; i < 4; i++) {
                stats.add(p.current[i]).add(p.base[i]);
            }
            send(p, stats);
            send(p, new Packet(6).add(p.fatigue));
            Packet inventory = new Packet(7).add(p.inventory.size());
            for (int[] item : p.inventory) {
                inventory.add16(item[0]).add32(item[1]);
            }
            send(p, inventory);
            send(p, writeThings(new Packet(8), p, items));
            send(p, writeThings(new Packet(9), p, objects));
            flush(p);
        }
    }

    /**
     * Known mobs first: a step for a one-tile move, a direction change, or 12 (gone) for one that
     * left the view or moved further; then the new ones, relative to the viewer.
     */
    static Packet writeMobs(Packet out, Player viewer, Map<Mob, int[]> known, List<Mob> visible) {
        out.bits(known.size(), 16);
        for (Iterator<Map.Entry<Mob, int[]>> it = known.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Mob, int[]> entry = it.next();
            Mob mob = entry.getKey();
            int[] seen = entry.getValue();
            int dx = mob.x - seen[0], dy = mob.y - seen[1];
            out.bits(mob.index, 16);
            if (!visible.contains(mob) || Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                out.bits(1, 1).bits(1, 1).bits(12, 4);
                it.remove();
            } else if (dx != 0 || dy != 0) {
                entry.setValue(new int[] {mob.x, mob.y, STEPS[dy + 1][dx + 1]});
                out.bits(1, 1).bits(0, 1).bits(STEPS[dy + 1][dx + 1], 3);
            } else if (mob.direction != seen[2]) {
                seen[2] = mob.direction;
                out.bits(1, 1).bits(1, 1).bits(mob.direction, 4);
            } else {
                out.bits(0, 1);
            }
        }
        for (Mob mob : visible) {
            if (!known.containsKey(mob)) {
                known.put(mob, new int[] {mob.x, mob.y, mob.direction});
                out.bits(mob.index, 16).bits(mob.x - viewer.x, 5).bits(mob.y - viewer.y, 5).bits(mob.direction, 4);
                if (mob instanceof Npc) {
                    out.bits(((Npc) mob).type, 10);
                } else {
                    out.bits(viewer.appearanceSent.contains(mob) ? 1 : 0, 1);
                }
            }
        }
        return out;
    }

    static Packet writeThings(Packet out, Player viewer, List<int[]> things) {
        List<int[]> near = new ArrayList<>();
        for (int[] thing : things) {
            if (Math.abs(thing[1] - viewer.x) <= 15 && Math.abs(thing[2] - viewer.y) <= 15) {
                near.add(thing);
            }
        }
        out.add16(near.size());
        for (int[] thing : near) {
            out.add16(thing[0]).add16(thing[1]).add16(thing[2]);
        }
        return out;
    }

    /** Frames a packet as the client reads it: its length less one, then opcode and payload. */
    static void send(Player p, Packet packet) {
        if (packet.bitCount > 0) {
            packet.add(packet.bitBuffer << (8 - packet.bitCount));
            packet.bitCount = 0;
        }
        byte[] data = packet.bytes.toByteArray();
        try {
            p.out.writeShort(data.length - 1);
            p.out.write(data);
        } catch (IOException e) {
            close(p);
        }
    }

    static void flush(Player p) {
        try {
            p.out.flush();
        } catch (IOException e) {
            close(p);
        }
    }

    static void close(Player p) {
        try {
            p.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
