/*
 * Reads a whole stream into memory, fails once it goes past 1 MiB, then decodes it as UTF-8 and
 * parses it as one JSON object.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class FFDStructureResources {
    private static final int MAX_JSON_BYTES = 1024 * 1024;

    private FFDStructureResources() {}

    static JsonObject readJson(InputStream input, String oversizedMessage) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int read;
        // Each read asks for at most one byte past the cap, so an oversized input is caught after
        // reading 1 MiB plus one byte at most.
        while ((read = input.read(buffer, 0, Math.min(buffer.length, MAX_JSON_BYTES + 1 - output.size()))) != -1) {
            if (output.size() + read > MAX_JSON_BYTES) {
                throw new IllegalArgumentException(oversizedMessage);
            }
            output.write(buffer, 0, read);
        }
        // getAsJsonObject throws when the top-level value is not a JSON object.
        return new JsonParser().parse(new String(output.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
