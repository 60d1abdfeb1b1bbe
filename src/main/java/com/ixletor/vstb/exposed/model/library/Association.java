package com.ixletor.vstb.exposed.model.library;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Representation of the current user on the current device. The association information is used to make device and/or user specific content selection.
 */
public class Association {

    private final User user;
    private final Mode mode;

    /**
     * Uses the shared "default" user id, so two associations built this way with the same mode are
     * equal and hash alike.
     */
    public Association(Mode mode) {
        this(new User(), mode);
    }

    public Association(User user, Mode mode) {
        if (user == null) {
            throw new RuntimeException("User should not be null.");
        }
        this.user = user;
        this.mode = mode;
    }

    /**
     * @return the current {@link User} associated to the {@link LibraryManager}
     */
    public User getUser() {
        return user;
    }

    /**
     * @return the current {@link Mode} associated to the {@link LibraryManager}
     */
    public Mode getMode() {
        return mode;
    }

    public String toString() {
        return "userId=" + user.getId() + " mode=" + mode.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Association that = (Association) o;

        // The null branch cannot be taken because the constructor rejects a null user. Users
        // compare by id and modes by identity.
        return !(user != null ? !user.equals(that.user) : that.user != null) &&
                mode == that.mode;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires both seeds to be odd. Hashes the id joined to the mode name,
        // for example "default" and Online give "defaultOnline", which matches what equals
        // compares.
        return new HashCodeBuilder(2741,683)
                .append(user.getId() + mode.toString())
                .build();
    }
}
