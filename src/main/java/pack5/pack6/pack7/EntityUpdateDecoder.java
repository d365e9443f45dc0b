/*
 * Decodes a bit-packed NPC update packet into the client's NPC list. load stores the payload and
 * its byte length, then calls decodeEntityUpdates. That method copies the current list to the
 * previous list, empties it and rebuilds it in two passes: first the NPCs already known, each
 * kept, stepped one tile or turned, then new NPCs read until the bits run out. Positions use 128
 * units per tile, and new entries are placed relative to the client's localRegionX and
 * localRegionY, which SceneUpdateDecoder sets.
 */
package pack5.pack6.pack7;

import pack11.EntityTypeCatalog;

public class EntityUpdateDecoder {

    public EntityUpdateDecoder(mudclient client) {
        this.client = client;
    }

    public mudclient client;
    public byte[] data;

    /**
     * Payload length in bytes; the loop over new NPCs compares it times 8 against the bit offset.
     */
    public int dataLength;

    /**
     * opcode is accepted but not read here.
     */
    public void load(int opcode, int length, byte[] data) {
        dataLength = length;
        this.data = data;
        decodeEntityUpdates();
    }

    public void decodeEntityUpdates() {
        try {
            // The snapshot must come before the count is reset, since the copy loop below is
            // bounded by the old count.
            mudclient.setPreviousNpcCount(client, mudclient.getNpcCount(client));
            mudclient.setNpcCount(client, 0);
            for (int i = 0; i < mudclient.getPreviousNpcCount(client); i++) {
                mudclient.getPreviousNpcs(client)[i] = mudclient.getNpcs(client)[i];
            }

            // Bit offset into data; the first 8 bits are skipped.
            int offset = 8;
            int knownCount = BitReader
                .readBits(data, offset, 16);
            offset += 16;
            for (int n = 0; n < knownCount; n++) {
                int serverIndex = BitReader
                    .readBits(data, offset, 16);
                MobEntity mob = mudclient.getServerNpc(client, serverIndex);
                offset += 16;
                int hasUpdate = BitReader.readBits(data, offset, 1);
                offset++;
                if (hasUpdate != 0) {
                    int updateType = BitReader
                        .readBits(data, offset, 1);
                    offset++;
                    if (updateType == 0) {
                        int step = BitReader
                            .readBits(data, offset, 3);
                        offset += 3;
                        // A step extends the 10-slot waypoint ring from its newest point by one
                        // tile: 0 is y-128, 2 is x+128, 4 is y+128, 6 is x-128, and odd steps
                        // combine their neighbours, e.g. step 3 adds 128 to both x and y.
                        int head = mob.waypointHead;
                        int x = mob.waypointX[head];
                        int y = mob.waypointY[head];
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
                        // The head wraps, so from slot 9 the new point goes into slot 0.
                        mob.waypointHead = head = (head + 1) % 10;
                        mob.waypointX[head] = x;
                        mob.waypointY[head] = y;
                    } else {
                        int newDirection = BitReader
                            .readBits(data, offset, 4);
                        offset += 4;
                        // such values leave the entity out of the new list
                        if ((newDirection & 0xc) == 12) {
                            continue;
                        }
                        mob.direction = newDirection;
                    }
                }
                // Every kept NPC reaches this line, updated or not, so the rebuilt list keeps the
                // packet's order.
                mudclient.getNpcs(client)[mudclient.nextNpcIndex(client)] = mob;
            }

            // Each new NPC takes 16+5+5+4+10 = 40 bits; the loop runs while more than 34 bits
            // remain.
            while (offset + 34 < dataLength * 8) {
                int serverIndex = BitReader
                    .readBits(data, offset, 16);
                offset += 16;
                int dx = BitReader
                    .readBits(data, offset, 5);
                offset += 5;
                // The field is 5-bit two's complement: 0..15 stay as they are, and 16..31 become
                // -16..-1, so 30 gives -2.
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
                // The tile offset from the local region is scaled by 128, plus 64 to reach the
                // tile centre; e.g. localRegionX 10 and dx -2 give 1088.
                int x = (client.localRegionX + dx) * 128 + 64;
                int y = (client.localRegionY + dy) * 128 + 64;
                int type = BitReader
                    .readBits(data, offset, 10);
                offset += 10;
                // Type ids at or beyond the catalog's count fall back to 24.
                if (type >= EntityTypeCatalog.getTypeCount()) {
                    type = 24;
                }
                mudclient.addNpc(client, serverIndex, x, y, direction, type);
            }
        } catch (Exception e) {
            // Any failure ends decoding and leaves whatever part of the list was already rebuilt.
            e.printStackTrace();
        }
    }

    /**
     * task is not used; this delegates to the one-argument constructor.
     */
    public EntityUpdateDecoder(mudclient client, ResourceLoadTask task) {
        this(client);
    }
}
