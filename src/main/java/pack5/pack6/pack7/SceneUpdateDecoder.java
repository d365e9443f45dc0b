/*
 * Decodes a bit-packed player update packet, which also moves the local region, and asks the
 * server about newly seen players. decodeSceneUpdates snapshots the player list, reads the local
 * player's region and facing, loads the region and makes the coordinates local. It then rebuilds
 * the list with the local player first, then known players, then new ones. Players flagged as not
 * known are queued, and their details are sent in two request packets through streams obtained
 * from the client. The localRegionX and localRegionY it leaves behind also anchor later NPC
 * updates.
 */
package pack5.pack6.pack7;

public class SceneUpdateDecoder {

    public SceneUpdateDecoder(mudclient client) {
        this.client = client;
    }

    public mudclient client;
    public byte[] data;

    public int dataLength;

    public void load(int opcode, int length, byte[] data) {
        dataLength = length;
        this.data = data;
        decodeSceneUpdates();
    }

    public void decodeSceneUpdates() {
        // Nothing is decoded, not even the offset, until the client reports it is ready.
        if (!mudclient.isPlayerUpdateReady(client)) {
            return;
        }
        // The snapshot is taken before setPlayerCount(0) below, because the copy is bounded by the
        // old count.
        mudclient.setPreviousPlayerCount(client, mudclient.getPlayerCount(client));
        for (int i = 0; i < mudclient.getPreviousPlayerCount(client); i++) {
            mudclient.getPreviousPlayers(client)[i] = mudclient.getPlayers(client)[i];
        }

        int offset = 8;
        // Region coordinates are absolute here: 11 bits for X and 13 for Y.
        client.localRegionX = BitReader.readBits(data, offset, 11);
        offset += 11;
        client.localRegionY = BitReader.readBits(data, offset, 13);
        offset += 13;
        int localDirection = BitReader.readBits(data, offset, 4);
        offset += 4;
        boolean regionLoaded = mudclient.loadRegion(client, client.localRegionX, client.localRegionY);
        // After loadRegion, the coordinates become relative to the region base.
        client.localRegionX -= mudclient.getRegionBaseX(client);
        client.localRegionY -= mudclient.getRegionBaseY(client);
        // This is the tile centre in 128-units-per-tile coordinates; e.g. local tile 5 gives 704.
        int originX = client.localRegionX * 128 + 64;
        int originY = client.localRegionY * 128 + 64;
        // When loadRegion returns true, the local player's path collapses to one waypoint at the
        // origin.
        if (regionLoaded) {
            mudclient.getLocalPlayer(client).waypointHead = 0;
            mudclient.getLocalPlayer(client).waypointTail = 0;
            mudclient.getLocalPlayer(client).waypointX[0] = mudclient.getLocalPlayer(client).startX = originX;
            mudclient.getLocalPlayer(client).waypointY[0] = mudclient.getLocalPlayer(client).startY = originY;
        }
        // The list restarts empty, with the local player added first.
        mudclient.setPlayerCount(client, 0);
        mudclient.setLocalPlayer(client,
            mudclient.addPlayer(client, client.localPlayerServerIndex, originX, originY, localDirection));
        int knownCount = BitReader.readBits(data, offset, 16);
        offset += 16;
        // Each entry has the same layout as in the NPC decoder: a 16-bit index, an update bit,
        // then a 3-bit step or a 4-bit facing.
        for (int n = 0; n < knownCount; n++) {
            int serverIndex = BitReader.readBits(data, offset, 16);
            offset += 16;
            MobEntity mob = mudclient.getServerPlayer(client, serverIndex);
            int hasUpdate = BitReader.readBits(data, offset, 1);
            offset++;
            if (hasUpdate != 0) {
                int updateType = BitReader.readBits(data, offset, 1);
                offset++;
                if (updateType == 0) {
                    int step = BitReader
                        .readBits(data, offset, 3);
                    offset += 3;
                    int head = mob.waypointHead;
                    int x = mob.waypointX[head];
                    int y = mob.waypointY[head];
                    // Step 0 moves y down a tile, 2 moves x up, 4 moves y up and 6 moves x down;
                    // odd steps are diagonals, e.g. 7 lowers both.
                    if (step == 2 || step == 1 || step == 3) {
                        x += 128;
                    }
                    if (step == 6 || step == 5 || step == 7) {
                        x -= 128;
                    }
                    if (step == 4 || step == 3 || step == 5) {
                        y += 128;
                    }
                    if (step == 0 || step == 1 || step == 7) {
                        y -= 128;
                    }
                    mob.direction = step;
                    // The ring has ten slots, so head 9 advances to 0.
                    mob.waypointHead = head = (head + 1) % 10;
                    mob.waypointX[head] = x;
                    mob.waypointY[head] = y;
                } else {
                    int newDirection = BitReader.readBits(data,
                        offset, 4);
                    offset += 4;
                    // such values leave the player out of the new list
                    if ((newDirection & 0xc) == 12) {
                        continue;
                    }
                    mob.direction = newDirection;
                }
            }
            // Players reaching this line keep their packet order; those with a facing of 12..15
            // were skipped.
            mudclient.getPlayers(client)[mudclient.nextPlayerIndex(client)] = mob;
        }

        int pendingCount = 0;
        // Each new player takes 16+5+5+4+1 = 31 bits; the loop needs more than 24 bits left.
        while (offset + 24 < dataLength * 8) {
            int serverIndex = BitReader
                .readBits(data, offset, 16);
            offset += 16;
            int dx = BitReader
                .readBits(data, offset, 5);
            offset += 5;
            // The field is 5-bit two's complement, so 17 means -15.
            if (dx > 15) {
                dx -= 32;
            }
            int dy = BitReader
                .readBits(data, offset, 5);
            offset += 5;
            if (dy > 15) {
                dy -= 32;
            }
            int direction = BitReader
                .readBits(data, offset, 4);
            offset += 4;
            // A 0 here queues the index for the requests below.
            int knownFlag = BitReader.readBits(data, offset, 1);
            offset++;
            int x = (client.localRegionX + dx) * 128 + 64;
            int y = (client.localRegionY + dy) * 128 + 64;
            mudclient.addPlayer(client, serverIndex, x, y, direction);
            // Once the array is full, further players are still added but not queued.
            if (knownFlag == 0
                && pendingCount < mudclient.getPendingPlayerIndices(client).length) {
                mudclient.getPendingPlayerIndices(client)[pendingCount++] = serverIndex;
            }
        }
        if (pendingCount > 0) {
            // Request 74 carries the count and, for each queued player, serverX and serverZ as
            // shorts.
            mudclient.getFirstRequestStream(client).startPacket(74);
            mudclient.getFirstRequestCountStream(client).writeShort(pendingCount);
            for (int i = 0; i < pendingCount; i++) {
                MobEntity mob = mudclient.getServerPlayers(client)[mudclient.getPendingPlayerIndices(client)[i]];
                mudclient.getFirstRequestIndexStream(client).writeShort(mob.serverX);
                mudclient.getFirstRequestValueStream(client).writeShort(mob.serverZ);
            }

            mudclient.getFirstRequestEndStream(client).finishPacket();
            // Request 14 has the same layout but sends serverY in place of serverZ.
            mudclient.getSecondRequestStream(client).startPacket(14);
            mudclient.getSecondRequestCountStream(client).writeShort(pendingCount);
            for (int i = 0; i < pendingCount; i++) {
                MobEntity mob = mudclient.getServerPlayers(client)[mudclient.getPendingPlayerIndices(client)[i]];
                mudclient.getSecondRequestIndexStream(client).writeShort(mob.serverX);
                mudclient.getSecondRequestValueStream(client).writeShort(mob.serverY);
            }

            mudclient.getSecondRequestEndStream(client).finishPacket();
            pendingCount = 0;
        }
    }

    /**
     * task is unused; this delegates to the one-argument constructor.
     */
    public SceneUpdateDecoder(mudclient client, ResourceLoadTask task) {
        this(client);
    }
}
