// Stand-in for ksoap2-android's SoapObject: an element with child elements, kept as an ordered
// list of (name, value) properties. Values are SoapObjects (elements with children, and empty
// elements) or SoapPrimitives (text leaves). An empty element prints as "anyType{}", which is
// what the app compares with for a missing value. Written from the app's calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds the property unless the value is null. */
    public SoapObject addPropertyIfValue(String name, Object value) {
        if (value != null) {
            addProperty(name, value);
        }
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("anyType{");
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
