package com.rallatec.cartoon.mankan.common.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers: fastjson for the disk and preference caches, Gson elsewhere.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Flattens a JSON object into a mutable map of strings, e.g. {"page":1,"user_id":"7"} gives
     * page=1, user_id=7. Null members are left out; nested objects and arrays stay as JSON text.
     */
    public static Map<String, String> jsonStrToMap(String json) {
        Map<String, String> map = new HashMap<>();
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    public static <T> T json2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T json2BeanByFastJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> json2ArrayByFastJson(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String bean2JsonByFastJson(Object object) {
        return JSON.toJSONString(object);
    }
}
