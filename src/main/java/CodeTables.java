/**
 * The level data that buildLevel, loadLevel and paintMap read: floors 0 to 4 (B2, B1, 1F, 2F,
 * 3F), rooms 0 to 77 and the corridors between them.
 */
public final class CodeTables {
    // Per floor: width, height, inner rectangle, room range, styles, wall markers, corridor range
    // and the tile records.
    public char[][] primaryChars;
    // Per room: x, y, width, height.
    public byte[][] primaryBytes;
    // Per corridor: x, y, width, height, and the flag that opens it.
    public byte[][] secondaryBytes;
    public byte[] flagBytes;
    // Per floor: the room doors.
    public char[][] secondaryChars;
    // Per floor: the stairs.
    public byte[][] tertiaryBytes;
    // Per room: styles, actions, enemies and the furniture along the back and left walls.
    public char[][] rowChars;
}
