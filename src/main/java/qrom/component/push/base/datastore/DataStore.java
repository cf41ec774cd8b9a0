/*
 * Keeps int-keyed values in one file as a Java-serialised HashMap: the constructor loads the whole
 * map, get reads only memory, and every put rewrites the whole file.
 */
package qrom.component.push.base.datastore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** A file of values under int keys (the whole map, Java-serialised): read when opened, written again on each put. */
public class DataStore {
    private final File file;
    private HashMap<Integer, Object> values = new HashMap<Integer, Object>();

    @SuppressWarnings("unchecked")
    public DataStore(String filePath) throws IOException, ClassNotFoundException {
        file = new File(filePath);
        // A missing or empty file has length 0, so the store starts with an empty map.
        if (file.length() > 0)
            try (FileInputStream fis = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fis)) {
                values = (HashMap<Integer, Object>) in.readObject();
            }
    }

    public void put(int key, Object value) throws IOException {
        values.put(key, value);
        // The map is changed before writing, so if the write throws, get still returns the new
        // value.
        try (FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(fos)) {
            out.writeObject(values);
        }
    }

    public Object get(int key) {
        return values.get(key);
    }
}
