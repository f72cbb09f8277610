/*
 * Base for all reference kinds. It holds the raw ref text and bases equality, hashing and toString
 * on that text alone, so subclasses without their own equals compare equal whenever their text
 * matches.
 */
package com.dorsadex.devtools.ref;

import java.util.Objects;

import lombok.Getter;

public abstract class Ref {

    @Getter
    protected final String ref;

    protected Ref(String ref) {
        this.ref = ref;
    }

    public abstract RefType getRefType();

    @Override
    public int hashCode() {
        return Objects.hashCode(ref);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Ref)) {
            return false;
        }
        Ref that = (Ref) object;
        return Objects.equals(ref, that.ref);
    }

    @Override
    public String toString() {
        return getRef();
    }

}
