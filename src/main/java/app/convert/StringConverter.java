/*
 * Declares a single-method contract for rendering any object as a string.
 */
package app.convert;

public interface StringConverter {

    String convert(Object obj);
}
