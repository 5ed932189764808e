/*
 * Calls the mod's static codecs, text decoders and map helpers directly and asserts their results.
 * Payload codecs are encoded into a fresh Netty heap buffer and decoded back from it. The text
 * formats split entries on U+001E and a key from its value on U+001F, and sector labels pair a
 * column letter with a row digit.
 */
package com.obvanor.obvanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvanor.obvanor.client.ui.ObvaNorMapRenderer;
import com.obvanor.obvanor.contract.ContractType;
import com.obvanor.obvanor.contract.PlayerContractData;
import com.obvanor.obvanor.network.BankActionPayload;
import com.obvanor.obvanor.network.CaptureSectorPayload;
import com.obvanor.obvanor.network.ObvaNorPayloadHandlers;
import com.obvanor.obvanor.network.OpenFamilyMenuPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import org.junit.jupiter.api.Test;

/** Rules that need no running game: payload codecs, the menu's string encodings and the map's sector arithmetic. */
class RulesTest {

    /**
     * Fails unless decode reads exactly the bytes encode wrote, which catches a field that is
     * written but never read.
     */
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, value);
        T decoded = codec.decode(buffer);
        assertEquals(0, buffer.readableBytes());
        return decoded;
    }

    @Test
    void lengthPrefixedStringPayloadsCarryUtf8TurnNullIntoEmptyAndRefuseShortBuffers() {
        assertEquals(new CaptureSectorPayload("Сектор ⚔ C3"), roundTrip(CaptureSectorPayload.STREAM_CODEC, new CaptureSectorPayload("Сектор ⚔ C3")));
        assertEquals(new CaptureSectorPayload(""), roundTrip(CaptureSectorPayload.STREAM_CODEC, new CaptureSectorPayload(null)));
        assertEquals(new BankActionPayload("", 7), roundTrip(BankActionPayload.STREAM_CODEC, new BankActionPayload(null, 7)));
        OpenFamilyMenuPayload menu = new OpenFamilyMenuPayload(true, "ок", "Северяне", 2, -5, "Dev", null, "a", "b", "c", "d");
        assertEquals(new OpenFamilyMenuPayload(true, "ок", "Северяне", 2, -5, "Dev", "", "a", "b", "c", "d"),
                roundTrip(OpenFamilyMenuPayload.STREAM_CODEC, menu));

        // A length prefix of 10 with only 3 bytes behind it makes decoding throw rather than
        // return a shorter string.
        ByteBuf truncated = Unpooled.buffer().writeInt(10).writeBytes(new byte[3]);
        assertThrows(IndexOutOfBoundsException.class, () -> CaptureSectorPayload.STREAM_CODEC.decode(truncated));
        // A negative length decodes as an empty string and reads no text, so the next int, 9,
        // becomes the payload's number.
        ByteBuf negative = Unpooled.buffer().writeInt(-4).writeInt(9);
        assertEquals(new BankActionPayload("", 9), BankActionPayload.STREAM_CODEC.decode(negative));
    }

    @Test
    void menuEncodingsRoundTripAndDropMalformedEntries() {
        Map<String, String> roles = Map.of("Dev", "Лидер");
        assertEquals(roles, ObvaNorPayloadHandlers.decodeStringMap(ObvaNorPayloadHandlers.encodeStringMap(roles)));
        // The whitespace-only middle entry is dropped.
        assertEquals(List.of("a", "b"), ObvaNorPayloadHandlers.decodeList("a\u001E \u001Eb"));
        // Only ok=3 survives: bad has a non-numeric value, and the last entry has an empty key and
        // a non-numeric value.
        assertEquals(Map.of("ok", 3), ObvaNorPayloadHandlers.decodeIntMap("ok\u001F3\u001Ebad\u001Fx\u001E\u001Fnokey"));
    }

    @Test
    void sectorLabelsCoverTheFiveByFiveGridOnly() {
        // -640 and 639 are the first and last blocks inside the grid; -641 and 640 fall outside
        // and give an empty label.
        assertEquals("A1", ObvaNorMapRenderer.sectorLabelFromWorld(-640, -640));
        assertEquals("E5", ObvaNorMapRenderer.sectorLabelFromWorld(639, 639));
        assertEquals("C3", ObvaNorMapRenderer.sectorLabelFromWorld(0, 0));
        assertEquals("", ObvaNorMapRenderer.sectorLabelFromWorld(-641, 0));
        assertEquals("", ObvaNorMapRenderer.sectorLabelFromWorld(640, 0));

        // A 240 px map has 20 px sectors in a 100 px grid that starts 70 px in.
        assertEquals("A1", ObvaNorMapRenderer.sectorLabelFromScreen(70, 70, 0, 0, 240));
        // 69 is one pixel left of the grid, which starts at 70; 169 below is its last pixel, 70 +
        // 100 - 1.
        assertEquals("", ObvaNorMapRenderer.sectorLabelFromScreen(69, 70, 0, 0, 240));
        assertEquals("E5", ObvaNorMapRenderer.sectorLabelFromScreen(169, 169, 0, 0, 240));
        assertEquals("", ObvaNorMapRenderer.sectorLabelFromScreen(170, 100, 0, 0, 240));
        // The point is 90,130 into the map, so 20,60 into the grid: column 20 / 20 = 1 gives B and
        // row 60 / 20 = 3 gives 4, so the letter comes from x.
        assertEquals("B4", ObvaNorMapRenderer.sectorLabelFromScreen(1090, 1130, 1000, 1000, 240));
    }

    @Test
    void sectorSyncParsesOwnersWarsAndColours() {
        // Entries after _COLORS_ pair an organization with a colour. The C3 entry ends with a war:
        // attacker, defender and kill counts 2 and 1.
        ObvaNorMapRenderer.updateSectorData(String.join("\u001E",
                "C3\u001FСеверяне\u001F50\u001F0\u001F1\u001FЮжане\u001FСеверяне\u001F2\u001F1",
                "A1\u001F\u001F10\u001F99", "_COLORS_", "Северяне\u001F255", "Южане\u001Fred"));
        assertEquals("Северяне", ObvaNorMapRenderer.getSectorOwner("C3"));
        // An empty owner field means no owner, and the A1 entry's fourth field, 99, is its battle
        // time.
        assertEquals(null, ObvaNorMapRenderer.getSectorOwner("A1"));
        assertEquals(99L, ObvaNorMapRenderer.getSectorBattleTime("A1"));
        assertEquals(255, ObvaNorMapRenderer.getOrgColor("Северяне"));
        assertEquals(null, ObvaNorMapRenderer.getOrgColor("Южане"));
        ObvaNorMapRenderer.WarHudData war = ObvaNorMapRenderer.getActiveWars().get(0);
        assertEquals(List.of("C3", "Южане", 2, 1), List.of(war.sectorLabel, war.attacker, war.attackerKills, war.defenderKills));
    }

    @Test
    void contractProgressStopsAtItsTarget() {
        PlayerContractData.ActiveContract contract = new PlayerContractData.ActiveContract("x", ContractType.KILL_MOBS, 10);
        // 8 then 5 would give 13, but progress stops at the target of 10.
        assertEquals(10, contract.addProgress(8).addProgress(5).progress());
        assertEquals(true, contract.addProgress(10).isCompleted());
    }
}
