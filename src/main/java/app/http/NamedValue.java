/*
 * Holds a name and value with a list of items. The no-argument constructor builds an invalid
 * instance with null name and value, while the other two mark the instance valid.
 */
package app.http;

import java.util.ArrayList;

public final class NamedValue {

    public final ArrayList items=new ArrayList();
    public final boolean valid;
    public final String name;
    public final String value;

    public NamedValue() {
        valid = false;
        name = null;
        value = null;
    }
    public NamedValue(String name, String value){
        this.name = name;
        this.value= value;
        this.valid= true;
    }
    public NamedValue(String name, String value, ArrayList items) {
        this.name = name;
        this.value = value;
        // The items are copied into this instance's own list, so a null argument throws
        // NullPointerException.
        this.items.addAll(items);
        this.valid= true;

    }
}
