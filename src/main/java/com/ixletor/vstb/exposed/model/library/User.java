/*
 * Wraps a non-empty string id for a user; instances with the same id are equal and hash alike, and
 * the no-argument constructor uses the fixed default id.
 */
package com.ixletor.vstb.exposed.model.library;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A unique and application defined identifier of the user related to a content associated to a this user.
 */
public class User {

    public static String getDefaultId() {
        return "default";
    }

    private final String id;

    public User() {
        this(getDefaultId());
    }

    public User(String id) {
        // Rejecting null or empty ids here means every instance holds a usable id for equals and
        // hashCode.
        if (id == null || id.isEmpty()) {
            throw new RuntimeException("The user should have a valid Id.");
        }
        this.id = id;
    }


    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        User user = (User) o;

        return !(id != null ? !id.equals(user.id) : user.id != null);

    }

    @Override
    public int hashCode() {
        // The hash is built from the id alone, so it stays consistent with equals.
        return new HashCodeBuilder(593,887)
                .append(id)
                .build();
    }
}
