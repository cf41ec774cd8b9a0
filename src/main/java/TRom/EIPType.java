package TRom;

import java.io.Serializable;

/** The JCE enum of WUP/push address kinds (TRom.common.EIPType holds the same constants without accessors). */
public final class EIPType implements Serializable {
    private static final EIPType[] values = new EIPType[3];
    public static final EIPType wupProxy = new EIPType(0, 1, "WUPPROXY");
    public static final EIPType pushSocket = new EIPType(1, 2, "PUSHSOCKET");
    public static final EIPType wupSocket = new EIPType(2, 3, "WUPSOCKET");
    private final int id;
    private final String name;

    private EIPType(int index, int id, String name) {
        this.id = id;
        this.name = name;
        values[index] = this;
    }

    /** The numeric value. */
    public int value() {
        return id;
    }

    /** The kind of that name, or null. */
    public static EIPType convert(String name) {
        for (EIPType type : values)
            if (type.name.equals(name))
                return type;
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
