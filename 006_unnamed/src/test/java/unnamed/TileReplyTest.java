package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import stubs.navigator.Bits;

/**
 * A map tile reply decoded as ResponseWorker decodes it: the map's format description (MapData) gives
 * each feature level its attribute decoders, ParseResult reads the reply and collectShapes makes the
 * features the renderer draws; a names reply gives the features' names.
 */
public class TileReplyTest {

    /** The bytes written, as the decoders read them. */
    private static BitBuffer buffer(Bits bits) {
        return new BitBuffer(bits.bytes());
    }

    private static final int LAYER = 7;

    /** Levels 0 line (colour, outline, width, points), 1 area (colour, points), 2 point (position, zoom). */
    private static MapData formatDescription() {
        Bits b = new Bits().text("65535").u8(1);
        b.u16(10).u16(10).u16(0).u32(1000).u32(1000).u8(1).u8(LAYER).text("streets").u16(0);
        b.u16(3);
        b.u16(0).u8(4).bits(0, 3).bits(0, 8).bits(24, 5).bits(1, 1)
                .bits(0, 3).bits(1, 8).bits(24, 5).bits(1, 1)
                .bits(0, 3).bits(2, 8).bits(4, 5).bits(1, 1)
                .bits(2, 3).bits(0, 8).bits(0, 4).align();
        b.u16(0).u8(2).bits(0, 3).bits(0, 8).bits(24, 5).bits(1, 1)
                .bits(2, 3).bits(0, 8).bits(0, 4).align();
        b.u16(0).u8(2).bits(1, 3).bits(0, 8).u16(0).u16(0)
                .bits(0, 3).bits(3, 8).bits(8, 5).bits(1, 1).align();
        b.u8(0).u16(0).u16(0).u16(0).u32(5);
        MapData map = new MapData();
        assertTrue(map.load(buffer(b), null));
        return map;
    }

    private static Bits header(int kind) {
        return new Bits().u8(kind).u8(1).u8(LAYER).u8(0).u8(2).u32(3).u32(-2).u32(0xCAFE);
    }

    private static Bits value(Bits b, long v, int width) {
        return b.bits(0, 2).bits(v, width);
    }

    @Test
    public void featuresOfATileReplyComeOutAsShapesInTheTilesPlace() {
        MapData map = formatDescription();
        Bits b = header(1).u16(3);
        b.u8(0).u8(4).bits(0, 1).bits(0, 8);
        value(b, 0xFF8800, 24);
        value(b, 0x444444, 24);
        value(b, 5, 4);
        b.bits(2, 4).bits(3, 2).bits(6, 4).bits(10, 6).bits(20, 6).bits(4, 4).bits(5, 4)
                .bits(5, 4).bits(0, 5).bits(0, 4).bits(10, 5);
        b.u8(1).u8(2).bits(0, 1).bits(1, 8);
        value(b, 0x00AA00, 24);
        b.bits(2, 4).bits(3, 2).bits(4, 4).bits(0, 4).bits(0, 4).bits(4, 4).bits(4, 4)
                .bits(4, 4).bits(0, 4).bits(0, 4).bits(4, 4);
        b.u8(2).u8(15).bits(0, 1).bits(2, 8).u16(100).u16(50);
        value(b, 9, 8);

        ParseResult tile = new ParseResult();
        assertTrue(tile.parse(buffer(b), map));
        assertEquals(0xCAFE, tile.checksum);
        assertEquals(2, tile.getPayload());
        assertEquals(1, tile.scale);
        assertArrayEquals(new long[] {3 * 1071, -2 * 1071}, tile.offsets);

        Vector shapes = tile.collectShapes(map);
        assertEquals(3, shapes.size());
        Shape road = (Shape) shapes.elementAt(0);
        assertEquals(-1, road.type);
        assertEquals(4, road.offset);
        assertEquals(0xFF8800, road.nextSibling);
        assertEquals(0x444444, road.extra);
        assertEquals(5, road.depthLevel);
        assertArrayEquals(new int[] {10, 20, 15, 20, 15, 30}, road.childIndexes);
        assertEquals(15, road.maxX);
        assertEquals(10, road.minX);
        assertEquals(30, road.maxY);
        assertEquals(20, road.minY);

        Shape area = (Shape) shapes.elementAt(1);
        assertEquals(-2, area.type);
        assertEquals(0x00AA00, area.nextSibling);
        assertArrayEquals(new int[] {0, 0, 4, 0, 4, 4}, area.childIndexes);

        Shape place = (Shape) shapes.elementAt(2);
        assertEquals(-3, place.type);
        assertEquals(15, place.offset);
        assertEquals(100 + 3 * 1071, place.lastChild);
        assertEquals(50 - 2 * 1071, place.prevSibling);
        assertEquals(9, place.parentIndex);
    }

    @Test
    public void eachFeatureKeepsItsOwnArrayOrScalarColour() {
        MapData map = formatDescription();
        Bits b = header(1).u16(3);
        long[][] colours = {{11, 12}, {21}, {31}};
        for (int i = 0; i < colours.length; i++) {
            b.u8(0).u8(4).bits(0, 1).bits(0, 8);
            if (i < 2) {
                b.bits(0, 1).bits(1, 1).bits(colours[i].length, 5); // an array of colours
                for (long colour : colours[i]) {
                    b.bits(colour, 24);
                }
            } else {
                value(b, colours[i][0], 24);
            }
            value(b, 0x444444, 24);
            value(b, 5, 4);
            b.bits(2, 4).bits(3, 2).bits(6, 4).bits(10, 6).bits(20, 6).bits(4, 4).bits(5, 4)
                    .bits(5, 4).bits(0, 5).bits(0, 4).bits(10, 5);
        }
        ParseResult tile = new ParseResult();
        assertTrue(tile.parse(buffer(b), map));
        Vector shapes = tile.collectShapes(map);
        assertEquals(3, shapes.size());
        int[] read = new int[3];
        for (int i = 0; i < 3; i++) {
            read[i] = ((Shape) shapes.elementAt(i)).nextSibling;
        }
        assertArrayEquals("the lines' colours", new int[] {11, 21, 31}, read);
    }

    @Test
    public void namesReplyNamesTheFeaturesAndABrokenOrForeignReplyIsRefused() {
        MapData map = formatDescription();
        Bits b = header(0).u16(2).text("Main Street").text("Lake").u16(3).u16(1).u16(0xFFFF).u16(0);
        ParseResult names = new ParseResult();
        assertTrue(names.parse(buffer(b), map));
        assertArrayEquals(new String[] {"Main Street", "Lake"}, names.values);
        assertArrayEquals(new int[] {1, -1, 0}, names.indexes);

        assertFalse(new ParseResult().parse(buffer(header(1).u16(1).u8(0)), map));
        Bits foreign = new Bits().u8(1).u8(1).u8(LAYER + 1).u8(0).u8(0).u32(0).u32(0).u32(0).u16(0);
        assertFalse(new ParseResult().parse(buffer(foreign), map));
    }
}
