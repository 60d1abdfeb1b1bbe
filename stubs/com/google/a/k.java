// Stand-in for the obfuscated Gson class (com.google.a.k = Gson): hands each call on to the real Gson 2.8.9.
package com.google.a;

import com.google.a.a.c_2;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;

public class k {

    private final Gson gson;

    public k() {
        this(new GsonBuilder());
    }

    k(GsonBuilder builder) {
        // fields marked with the obfuscated @SerializedName (c_2) keep the name it gives
        gson = builder.setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                c_2 name = f.getAnnotation(c_2.class);
                return name != null ? name.a() : f.getName();
            }
        }).create();
    }

    /** toJson(Object) */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson(String, Class) */
    public <T> T a(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new ah(e);
        }
    }
}
