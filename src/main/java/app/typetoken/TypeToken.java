/*
 * Captures a full generic Java type, such as List<String>, as a value that can be compared and
 * hashed, using Gson's $Gson$Types helpers. Both constructors canonicalize the type into b, derive
 * its raw class into a and cache b's hash in c, so the three fields agree and never change
 * afterward. The protected constructor takes the type argument from an anonymous subclass, while
 * the factories a and b wrap a Class or Type known only at run time.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T>   {

    private final Type b;
    private final Class<? super T> a;
    /**
     * Hash of b computed once in the constructor, so hashCode never walks the type again.
     */
    private final int c;


    /**
     * Example: new TypeToken<List<String>>() {} gives b = List<String> and a = List.class.
     */
    protected TypeToken() {
        this.b = this.e();
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        this.c = this.b.hashCode();
    }


    private TypeToken(Type type) {
        // A null type fails here with NullPointerException before canonicalize runs.
        Objects.requireNonNull(type);
        this.b = $Gson$Types.canonicalize((Type)type);
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        this.c = this.b.hashCode();
    }

    public static <T> TypeToken<T> a(Class<T> clazz) {
        return new TypeToken<T>(clazz);
    }

    public static TypeToken<?> b(Type type) {
        return new TypeToken<Object>(type);
    }


    // Reads the type argument from the direct anonymous subclass.
    private Type e() {
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType)type;
            // A subclass of a subclass reaches the final throw, because its generic superclass is
            // the intermediate class rather than TypeToken.
            if (parameterizedType.getRawType() == TypeToken.class) {
                return $Gson$Types.canonicalize((Type)parameterizedType.getActualTypeArguments()[0]);
            }
        } else if (type == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    public final Class<? super T> c() {
        return this.a;
    }

    public final Type d() {
        return this.b;
    }

    public final boolean equals(Object object) {
        // Compares canonical types, not raw classes, so List<String> and List<Integer> differ even
        // though both have a equal to List.class.
        return object instanceof TypeToken && $Gson$Types.equals((Type)this.b, (Type)((TypeToken)object).b);
    }

    public final int hashCode() {
        return this.c;
    }

    public final String toString() {
        return $Gson$Types.typeToString((Type)this.b);
    }

}
