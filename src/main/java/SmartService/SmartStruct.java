package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SmartService structs. Each public instance field goes at the tag of its place in name order
 * (the app and the stand-in server share these classes, so one fixed order is all the wire needs).
 * A null field is left out and keeps its default when read back.
 */
public abstract class SmartStruct extends JceStruct {

    private Field[] fields() {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : getClass().getFields())
            if (!Modifier.isStatic(field.getModifiers()))
                fields.add(field);
        fields.sort(Comparator.comparing(Field::getName));
        return fields.toArray(new Field[0]);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        Field[] fields = fields();
        try {
            for (int tag = 0; tag < fields.length; tag++) {
                Object value = fields[tag].get(this);
                if (value != null)
                    os.write(value, tag);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        Field[] fields = fields();
        try {
            for (int tag = 0; tag < fields.length; tag++) {
                Object value = is.read(proxy(fields[tag].getGenericType()), tag, false);
                if (value instanceof List && !(value instanceof ArrayList))
                    value = new ArrayList<Object>((List<?>) value);
                if (value != null)
                    fields[tag].set(this, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value of the field's type, which tells the reader what to read. */
    private static Object proxy(Type type) throws ReflectiveOperationException {
        if (type == int.class || type == Integer.class)
            return 0;
        if (type == long.class)
            return 0L;
        if (type == String.class)
            return "";
        if (type instanceof Class)
            return ((Class<?>) type).newInstance();
        Type raw = ((ParameterizedType) type).getRawType();
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (raw == Map.class || raw == HashMap.class) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put(proxy(args[0]), proxy(args[1]));
            return map;
        }
        List<Object> list = new ArrayList<Object>();
        list.add(proxy(args[0]));
        return list;
    }
}
