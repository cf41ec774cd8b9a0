/*
 * An id struct and an Integer-keyed token map, at tags 1 and 0.
 */
package SmartService;

import java.util.Map;

public final class QBIdRequest extends SmartStruct {
    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
}
