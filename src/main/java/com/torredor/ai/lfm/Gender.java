package com.torredor.ai.lfm;

/**
 * Gender values, each with a display label that toString returns instead of the constant name.
 */
public enum Gender {
    UNKNOWN("Unknown"),
    MALE("Male"),
    FEMALE("Female");

    final String description;

    Gender(final String type) {
        description = type;
    }

    @Override
    public String toString() {
        return description;
    }
}
