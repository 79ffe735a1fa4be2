/*
 * Lets Gson decide per field, using only the field's annotations.
 */
package app.di;

import app.annotation.Exclude;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

// Skips fields marked with Exclude.
public final class GsonExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No class is skipped as a whole, so exclusion is decided field by field.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // A null attribute set counts as not excluded instead of failing.
        return fieldAttributes != null && fieldAttributes.getAnnotation(Exclude.class) != null;
    }

    /**
     * Package-private, so only code in app.di can create it.
     */
    GsonExclusionStrategy() {}
}
