/*
 * Tests mudclient's packet handling, menus, login checks, widgets, socket framing and resource
 * loading, mostly in-process; only the socket test opens a local connection. receive packs (value,
 * bit count) pairs after the opcode and calls handlePacket with the byte length, so each update
 * test can give exact bit fields. loggedInClient returns a client with loginState 1 and a bare
 * PacketBuffer, so packets are handled as in game and outgoing requests can be read from
 * stream.buffer. clickRow aims the mouse at a list row the way WidgetSet lays rows out, and sets a
 * click.
 */
package pack5.pack6.pack7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

import pack1.StringTable;
import pack11.EntityTypeCatalog;
import pack11.MessageList;

public class ClientTest {

    /** Packs (value, bit count) pairs after the opcode byte, as the server sends them, and hands the packet to the client. */
    static void receive(mudclient client, int opcode, int... pairs) {
        byte[] data = client.packetData;
        // Clearing comes first because bits are only ORed in, and leftovers from the last packet
        // would corrupt the fields.
        Arrays.fill(data, (byte) 0);
        data[0] = (byte) opcode;
        // Bits count from the start of the array, so starting at 8 skips the opcode byte.
        int bit = 8;
        for (int i = 0; i < pairs.length; i += 2) {
            // Writes the value's low bits with the most significant first. A negative value such
            // as -1 in 5 bits gives five 1 bits, because >> keeps the sign.
            for (int b = pairs[i + 1] - 1; b >= 0; b--, bit++) {
                if ((pairs[i] >> b & 1) != 0) {
                    // bit >> 3 picks the byte and 0x80 >> (bit & 7) picks the bit inside it, high
                    // bit first; bit 19 sets 0x10 of byte 2.
                    data[bit >> 3] |= 0x80 >> (bit & 7);
                }
            }
        }
        // Rounds up to whole bytes: the opcode plus 11 bits is 19 bits, giving 3 bytes.
        client.handlePacket((bit + 7) / 8);
    }

    /** Clicks a row of a list on the game screen, where WidgetSet draws it. */
    public static void clickRow(mudclient client, int list, int row) {
        int h = client.gameBuffer.textHeight(client.gamePanel.fontId[list]);
        int height = client.gamePanel.height[list];
        client.mouseX = client.gamePanel.x[list] + 4;
        // A row's y is the list top, plus h * 5 / 6 for the baseline, plus half the height left
        // after whole rows. With h 14 and height 60, four rows fit, 4 pixels are left and 2 are
        // added. x is moved 4 pixels in from the left edge.
        client.mouseY = client.gamePanel.y[list] + h * 5 / 6 + (height - height / h * h) / 2 + row * h;
        client.lastMouseClick = 1;
    }

    static mudclient loggedInClient() {
        mudclient client = new mudclient();
        client.loginState = 1;
        client.stream = new PacketBuffer();
        return client;
    }

    @Test
    public void playerUpdatesAddMoveTurnAndRemove() {
        mudclient client = loggedInClient();
        // The new player's two 5-bit fields are offsets from the local tile: 219 + 2 = 221 and 438
        // - 1 = 437.
        receive(client, 2, 219, 11, 438, 13, 0, 4, 0, 16, 5, 16, 2, 5, -1, 5, 3, 4, 0, 1);
        assertEquals(219, client.GetX());
        assertEquals(438, client.GetY());
        assertEquals(2, client.playerCount);
        MobEntity other = client.players[1];
        assertEquals(5, other.serverIndex);
        assertEquals(221, client.tileX(other));
        assertEquals(437, client.tileY(other));
        // its appearance is asked for: request 74 with one index
        assertEquals(74, client.stream.buffer[2]);
        assertEquals(1, client.stream.buffer[4]);
        assertEquals(5, client.stream.buffer[6]);

        // For a known player, bits 1 then 0 choose a move with a 3-bit direction; direction 4
        // takes it from y 437 to 438.
        receive(client, 2, 220, 11, 438, 13, 2, 4, 1, 16, 5, 16, 1, 1, 0, 1, 4, 3);
        assertEquals(220, client.GetX());
        assertEquals(438, client.tileY(other));
        assertEquals(4, other.direction);
        // Bits 1 then 1 choose a 4-bit code instead, and 6 only turns the player.
        receive(client, 2, 220, 11, 438, 13, 2, 4, 1, 16, 5, 16, 1, 1, 1, 1, 6, 4);
        assertEquals(6, other.direction);
        assertEquals(2, client.playerCount);
        // In that form, code 12 removes the player and drops playerCount to 1.
        receive(client, 2, 220, 11, 438, 13, 2, 4, 1, 16, 5, 16, 1, 1, 1, 1, 12, 4);
        assertEquals(1, client.playerCount);
    }

    @Test
    public void npcUpdatesAddMoveTurnRemoveAndMapUnknownTypes() {
        mudclient client = loggedInClient();
        receive(client, 2, 239, 11, 438, 13, 0, 4, 0, 16);
        // A new NPC with index 3, offsets 6 and 0, direction 0 and 10-bit type 11 stands at 239 +
        // 6 = 245.
        receive(client, 3, 0, 16, 3, 16, 6, 5, 0, 5, 0, 4, 11, 10);
        MobEntity npc = client.npcs[0];
        assertEquals(1, client.npcCount);
        assertEquals(11, npc.npcType);
        assertEquals(245, client.tileX(npc));
        // Move code 2 steps it one tile along x, from 245 to 246.
        receive(client, 3, 1, 16, 3, 16, 1, 1, 0, 1, 2, 3);
        assertEquals(246, client.tileX(npc));
        receive(client, 3, 1, 16, 3, 16, 1, 1, 1, 1, 9, 4);
        assertEquals(9, npc.direction);
        // a region change keeps a known NPC on its tile
        receive(client, 2, 240, 11, 438, 13, 0, 4, 0, 16);
        // Moving to 240 sets regionBaseX to 192 while GetX reports 240.
        assertEquals(192, client.regionBaseX);
        assertEquals(240, client.GetX());
        assertEquals(246, client.tileX(npc));
        // Code 13 in the flagged form removes the NPC.
        receive(client, 3, 1, 16, 3, 16, 1, 1, 1, 1, 13, 4);
        assertEquals(0, client.npcCount);
        // Type id 1000, which the test treats as unknown, comes back as 24.
        receive(client, 3, 0, 16, 4, 16, 1, 5, 1, 5, 0, 4, 1000, 10);
        assertEquals(24, client.npcs[0].npcType);
    }

    @Test
    public void clickingAMenuOptionAnswersIt() {
        mudclient client = loggedInClient();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // sendBytes is overridden, so every byte the client would send is captured in sent.
        client.stream = new PacketBuffer() {
            @Override
            public void sendBytes(byte[] src, int offset, int length) {
                sent.write(src, offset, length);
            }
        };
        // Menu packet: opcode 11, a count of 3, then the text of each option ended by byte 10.
        byte[] menu = {11, 3, 'n', 'o', 10, 'y', 'e', 's', 10, 'o', 'k', 10};
        System.arraycopy(menu, 0, client.packetData, 0, menu.length);
        client.handlePacket(menu.length);
        // draw lays out the menu list before clickRow aims at it, and the answer appears in sent
        // after a second round of draw and handleInputs.
        client.draw();
        clickRow(client, client.menuList, 1);
        client.handleInputs();
        client.draw();
        client.handleInputs();
        // The answer is a 2-byte length of 2, then opcode 10 and the chosen row 1, and the menu is
        // cleared afterward.
        assertArrayEquals(new byte[] {0, 2, 10, 1}, sent.toByteArray());
        assertEquals(0, client.menuOptions.length);
    }

    @Test
    public void socketPacketBufferFramesBothWaysAndTimesOut() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            SocketPacketBuffer stream = new SocketPacketBuffer(new Socket("localhost", server.getLocalPort()), new mudclient());
            Socket peer = server.accept();
            // An outgoing frame is a 2-byte big-endian length and then the body; here the length
            // is 4 and the body is opcode 3, 'h', 'i' and 10.
            stream.startPacket(3);
            stream.writeString("hi");
            stream.writeByte(10);
            stream.finishPacket();
            stream.flush(0);
            DataInputStream in = new DataInputStream(peer.getInputStream());
            assertEquals(4, in.readUnsignedShort());
            byte[] body = new byte[4];
            in.readFully(body);
            assertArrayEquals(new byte[] {3, 'h', 'i', 10}, body);

            // A header of 0, 2 followed by 9, 1, 2 is read back as the 3-byte packet 9, 1, 2.
            peer.getOutputStream().write(new byte[] {0, 2, 9, 1, 2});
            byte[] dest = new byte[100];
            int length = 0;
            // tryReadPacket returns 0 until a packet is complete, so the loop polls every 10 ms
            // for about 5 seconds at most.
            for (int tries = 0; length == 0 && tries < 500; tries++) {
                Thread.sleep(10);
                length = stream.tryReadPacket(dest);
            }
            assertEquals(3, length);
            assertArrayEquals(new byte[] {9, 1, 2}, Arrays.copyOf(dest, 3));

            // With the limit at 2, three empty reads in a row make the next flush throw with the
            // message at string offset 15219.
            stream.readAttemptLimit = 2;
            for (int i = 0; i < 3; i++) {
                assertEquals(0, stream.tryReadPacket(dest));
            }
            try {
                stream.flush(0);
                fail();
            } catch (Exception e) {
                assertEquals(StringTable.decodeString(15219), e.getMessage());
            }
            stream.close();
        }
    }

    @Test
    public void loginWithoutNameOrPasswordIsRefusedWithoutConnecting() {
        mudclient client = new mudclient();
        // A name of a single space counts as missing, as an empty password does. Both show message
        // entry 5, and no stream is opened.
        for (String[] login : new String[][] {{" ", "secret"}, {"tester", ""}}) {
            client.login(login[0], login[1]);
            assertEquals(client.messageList.getEntry(5), client.loginPanel.getText(client.loginStatusText));
        }
        assertNull(client.stream);
        assertEquals(0, client.loginState);
    }

    @Test
    public void inputFieldIsTypedAndDrawn() {
        Canvas2D canvas = new Canvas2D(200, 40);
        WidgetSet set = new WidgetSet(canvas, 2);
        // The field holds at most 5 characters. After a and b, é is dropped; c goes in and
        // backspace removes it. Then c, d and e fill the field, and f and g are refused.
        int field = set.addInputField(5, 20, 150, 20, 0, 5, false, true);
        set.setFocus(field);
        for (char key : "ab\u00e9c\bcdefg".toCharArray()) {
            set.handleKey(key);
        }
        assertEquals("abcde", set.getText(field));
        // Key 10 sets the field's trigger, and consumeTrigger reports it.
        set.handleKey(10);
        assertTrue(set.consumeTrigger(field));
        set.draw();
        assertTrue(Arrays.stream(canvas.pixels).anyMatch(pixel -> pixel != 0));
    }

    @Test
    public void everyWidgetTypeDrawsOnTheCanvas() {
        Canvas2D canvas = new mudclient().gameBuffer;
        WidgetSet set = new WidgetSet(canvas, 20);
        set.addFrame(60, 60, 80, 60);
        set.addBox(200, 60, 80, 60);
        set.addSprite(300, 60, 2106);
        int list = set.addScrollList(10, 200, 100, 60, 0, 30, true);
        int rows = set.addScrollableOptions(120, 200, 100, 60, 0, 30, true);
        for (int i = 0; i < 30; i++) {
            set.addOption(list, "line " + i, true);
            set.addOption(rows, "row " + i, false);
        }
        set.addCenteredInputField(400, 300, 100, 20, 1, 10, true, true);
        // Each text widget is given another type, so one add call covers five more drawing
        // branches.
        int[] types = {0, 3, 7, 8, 14};
        for (int i = 0; i < types.length; i++) {
            int index = set.addText(350 + i * 30, 150, "text", 0, true);
            set.type[index] = types[i];
            set.width[index] = 20;
            set.height[index] = 10;
            set.options[index] = new String[] {"a", "b"};
        }
        // The click at x 470 = 350 + 4 * 30 lands on the last widget, of type 14, which selects
        // its option 1.
        set.updateMouse(470, 150, 1, 1);
        set.draw();
        assertEquals(1, set.selectedOption[set.widgetCount - 1]);
        // A 60-pixel list shows 60 / textHeight rows and is expected to be scrolled to its end;
        // with 12-pixel text that is 5 rows and an offset of 25.
        assertEquals(30 - 60 / canvas.textHeight(0), set.getScrollOffset(list));
        // Pixels are indexed y * 512 + x, so these check (200, 60), the box's top-left corner, and
        // (21, 31).
        assertTrue(canvas.pixels[60 * 512 + 200] != 0 && canvas.pixels[31 * 512 + 21] != 0);
    }

    @Test
    public void resourceLoadTaskFillsTheCatalogAndReportsAMissingList() {
        // The catalog is static, so it is emptied first to keep the count free of earlier loads.
        EntityTypeCatalog.names.clear();
        EntityTypeCatalog.typeCount = 0;
        new ResourceLoadTask(null, "npcs").run();
        assertEquals(369, EntityTypeCatalog.getTypeCount());
        // Entry 368, the last of the 369, must have a name other than its own number.
        assertFalse(EntityTypeCatalog.getName(368).equals("368"));

        // System.out is swapped to capture the message, and finally restores it even if run
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new ResourceLoadTask(null, "missing").run();
        } finally {
            System.setOut(out);
        }
        assertEquals(StringTable.decodeString(6392), printed.toString().trim());
        // A missing list leaves the catalog as it was.
        assertEquals(369, EntityTypeCatalog.getTypeCount());
    }

    @Test
    public void messageListTextsDecode() {
        MessageList list = new MessageList();
        // Each of the 17 entries, and every text in both groups, must decode to a non-empty
        // string.
        for (int i = 0; i < 17; i++) {
            assertFalse(list.getEntry(i).isEmpty());
        }
        for (String text : MessageList.firstGroup) {
            assertFalse(text.isEmpty());
        }
        for (String text : MessageList.secondGroup) {
            assertFalse(text.isEmpty());
        }
    }
}
