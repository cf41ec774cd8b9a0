/*
 * Three fixed instances, each with an id and a name that toString returns; the private constructor
 * also stores each one in a static array at its index.
 */
package TRom.common;

import java.io.Serializable;

public final class EIPType implements Serializable {
    /**
     * Must stay above the constants, whose constructors write into it during class initialization.
     */
    private static EIPType[] values = new EIPType[3];
    public static final EIPType wupProxy = new EIPType(0, 1, "WUPPROXY");
    public static final EIPType pushSocket = new EIPType(1, 2, "PUSHSOCKET");
    public static final EIPType wupSocket = new EIPType(2, 3, "WUPSOCKET");
    private String name = new String();
    private int id;

   
    private EIPType(int index, int newid,String name) {
        this.name = name;
        this.id = newid;
        values[index] = this;
    }

   
    public final String toString() {
        return name;
    }
}
