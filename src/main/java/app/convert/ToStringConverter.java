/*
 * Renders an object through its toString, returning the thrown exception's string instead when
 * that call fails.
 */
package app.convert;

class ToStringConverter implements StringConverter {
    @Override
    public String convert(Object obj) {
        try{
            return obj.toString();
        } catch(Exception e){
            return e.toString();
        }
    }
}
