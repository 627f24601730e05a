/*
 * Converts BooleanInt to and from JSON for Gson. It always writes a JSON boolean. It reads a
 * number, a boolean or a string, and turns any other token into false.
 */
package com.dortevik.android.asl.managers.web.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dortevik.android.asl.models.BooleanInt;

import java.io.IOException;

public class BooleanIntTypeAdapter extends TypeAdapter<BooleanInt> {

    @Override
    public void write(JsonWriter writer, BooleanInt value) throws IOException {
        // A null value is written as false rather than JSON null, so reading it back gives
        // BooleanInt(false), not null.
        if (value != null) {
            writer.value(value.booleanValue());
        } else {
            writer.value(false);
        }
    }

    @Override
    public BooleanInt read(JsonReader reader) throws IOException {
        JsonToken jsonToken = reader.peek();
        if (JsonToken.NUMBER.equals(jsonToken)) {
            // The int is kept as given. For example, 2 reads as true and -1 reads as false,
            // because BooleanInt treats only positive values as true.
            return new BooleanInt(reader.nextInt());
        } else if (JsonToken.BOOLEAN.equals(jsonToken)) {
            return new BooleanInt(reader.nextBoolean());
        } else if (JsonToken.STRING.equals(jsonToken)) {
            // The match is exact and case-sensitive, so "TRUE" or "1" give false.
            return "true".equals(reader.nextString()) ?
                    new BooleanInt(true) :
                    new BooleanInt(false);
        } else {
            // Null, object and array tokens are consumed whole so the reader stays in step, then
            // they count as false.
            reader.skipValue();
            return new BooleanInt(false);
        }
    }
}
