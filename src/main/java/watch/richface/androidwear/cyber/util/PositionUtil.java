package watch.richface.androidwear.cyber.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import watch.richface.androidwear.cyber.model.Position;

/**
 * Named layout positions read from assets/positions.json: a JSON object mapping each name to
 * {"x": float, "y": float}, in base units from the screen centre.
 */
public class PositionUtil {
    /**
     * Asset path of the positions data file.
     */
    public static final String POSITIONS_FILE = "positions.json";

    private static PositionUtil instance;

    /**
     * Empty until init fills it, so getPosition returns null until then.
     */
    private final Map<String, Position> positions = new HashMap<>();

    private PositionUtil() {
    }

    /**
     * Created lazily and empty; init fills it.
     */
    public static PositionUtil getInstance() {
        if (instance == null) {
            instance = new PositionUtil();
        }
        return instance;
    }

    /**
     * Reads the data file, replacing any positions read before.
     */
    public static void init(Context context) {
        PositionUtil util = getInstance();
        // Cleared first, so a failing read leaves only the entries put before the error.
        util.positions.clear();
        try (InputStream in = context.getAssets().open(POSITIONS_FILE)) {
            JSONObject root = new JSONObject(readAll(in));
            Iterator<String> names = root.keys();
            while (names.hasNext()) {
                String name = names.next();
                // A value that is not an object, or that lacks x or y, throws JSONException and
                // makes init fail.
                JSONObject point = root.getJSONObject(name);
                util.positions.put(name, new Position((float) point.getDouble("x"), (float) point.getDouble("y")));
            }
        } catch (IOException | JSONException e) {
            // Any read or parse error becomes unchecked, so init either completes or throws.
            throw new IllegalStateException("cannot read " + POSITIONS_FILE, e);
        }
    }

    public Position getPosition(String name) {
        // null for a name not in the file.
        return positions.get(name);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The file is read as UTF-8.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
